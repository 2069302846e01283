/*
 * Declares a DAO for private message rows with Integer ids whose constructor takes a
 * DatabaseTableConfig, so a table name set on the config at runtime is the one it works on.
 */
package com.obrinex.lib_eco_im.client.data;

import com.obrinex.lib_eco_im.model.IMDBPrivateMessageModel;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

/**
 * 私聊消息表的 DAO 实现.
 */
public class DBPrivateMessageDaoImpl extends BaseDaoImpl<IMDBPrivateMessageModel, Integer> {

    public DBPrivateMessageDaoImpl(ConnectionSource connectionSource,
                                   DatabaseTableConfig<IMDBPrivateMessageModel>
                                           tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }
}
