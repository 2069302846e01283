/*
 * Keeps one SQLite database holding the room message, user and conversation tables through
 * ORMLite. It creates those three tables on first open. When the stored schema is older, it adds a
 * column and then re-runs table creation. getInstance hands out one shared helper.
 */
package com.obrinex.lib_eco_im.client.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.obrinex.lib_eco_im.model.IMDBConversationModel;
import com.obrinex.lib_eco_im.model.IMDBRoomMessageModel;
import com.obrinex.lib_eco_im.model.IMDBUserModel;
import com.obrinex.lib_eco_im.util.Log;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库帮助类.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "eco_im_database";
    /**
     * At 2, any database created at version 1 makes SQLite call onUpgrade with the old and new
     * numbers.
     */
    private static final int DATABASE_VERSION = 2;

    private static DBHelper sInstance;

    /**
     * 构造DBHelper.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Log.d("DBHelper, onCreate()");
        // Each table has its own try block, so a failure creating one is logged and the other
        // tables are still attempted.
        try {
            TableUtils.createTable(connectionSource, IMDBRoomMessageModel.class);
        } catch (SQLException e) {
            Log.e("DBHelper, create table fail", e);
        }
        try {
            TableUtils.createTable(connectionSource, IMDBUserModel.class);
        } catch (SQLException e) {
            Log.e("DBHelper, create table fail", e);
        }
        try {
            TableUtils.createTable(connectionSource, IMDBConversationModel.class);
        } catch (SQLException e) {
            Log.e("DBHelper, create table fail", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource,
                          int oldVersion, int newVersion) {
        Log.d("DBHelper, onUpgrade(), oldVersion=" + oldVersion + ", newVersion=" + newVersion);
        try {
            // Only databases older than version 2 get the column, and the raw SQL sets it to 0 on
            // existing rows.
            if (oldVersion < 2) {
                Dao<IMDBConversationModel, Integer> dao = getDao(IMDBConversationModel.class);
                dao.executeRaw("ALTER TABLE `eco_im_private_chat` ADD COLUMN lastUnreadMessageId LONG DEFAULT 0;");
            }
            // Re-running onCreate adds any of the three tables that are missing; createTable on an
            // existing table throws, and onCreate logs that and goes on.
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e("DBHelper, update table fail", e);
        }
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * 获取该数据库的单例映射.
     */
    public static synchronized DBHelper getInstance(Context context) {
        // The helper is created lazily under the class lock, so concurrent first calls share one
        // instance; the Context passed on later calls is ignored.
        if (sInstance == null) {
            sInstance = new DBHelper(context);
        }
        return sInstance;
    }
}
