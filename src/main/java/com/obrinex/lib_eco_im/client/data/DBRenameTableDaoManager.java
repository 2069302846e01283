/*
 * Instantiates the DAO class declared on an entity's @DatabaseTable, passing it a caller-supplied
 * table config, and returns a new instance on every call; any reflection failure is reported as
 * SQLException.
 */
package com.obrinex.lib_eco_im.client.data;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

/**
 * 按给定表配置 (改过表名) 新建 DAO, 不经 DaoManager 的缓存, 以免同一实体类的 DAO 互相顶替.
 * DAO 类取自实体的 @DatabaseTable(daoClass), 需有 (ConnectionSource, DatabaseTableConfig) 构造.
 */
final class DBRenameTableDaoManager {
    private DBRenameTableDaoManager() {}

    @SuppressWarnings("unchecked")
    static <D extends Dao<T, ?>, T> D createDao(ConnectionSource connectionSource,
                                                DatabaseTableConfig<T> config) throws SQLException {
        // The entity class must carry @DatabaseTable, and its daoClass element names the DAO type
        // to build.
        Class<?> daoClass = config.getDataClass().getAnnotation(DatabaseTable.class).daoClass();
        try {
            return (D) daoClass.getConstructor(ConnectionSource.class, DatabaseTableConfig.class)
                    .newInstance(connectionSource, config);
        } catch (Exception e) {
            // Reflection errors, including a missing two-argument constructor, are wrapped with
            // the table name.
            throw new SQLException("create dao fail for table " + config.getTableName(), e);
        }
    }
}
