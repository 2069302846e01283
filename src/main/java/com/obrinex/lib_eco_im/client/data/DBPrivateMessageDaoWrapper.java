/*
 * Stores private chat messages in one SQLite table per pair of local user and peer, and caches one
 * ORMLite DAO per table name. Every operation resolves its DAO through getDao. getDao builds a
 * config carrying the computed name, creates the DAO, and creates the table when sqlite_master
 * lacks it. Operations that take only a peer id read the local user's id from the IM singleton, so
 * a user must be set before calling them. Database failures are logged and reported as false or
 * null.
 */
package com.obrinex.lib_eco_im.client.data;

import android.content.Context;
import android.database.Cursor;

import com.obrinex.lib_eco_im.client.IM;
import com.obrinex.lib_eco_im.model.IMDBPrivateMessageModel;
import com.obrinex.lib_eco_im.model.IMUiMessage;
import com.obrinex.lib_eco_im.util.Log;
import com.j256.ormlite.android.DatabaseTableConfigUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableInfo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * DAO 类.
 *
 * 每对 userId 与 peerId 对应一个表.
 */
class DBPrivateMessageDaoWrapper {

    private static final String TAG = DBPrivateMessageDaoWrapper.class.getSimpleName();

    /**
     * A table name is this prefix, the local user id, an underscore and the peer id; user 12 with
     * peer 34 gives eco_im_private_message_12_34, and (34, 12) is a different table.
     */
    private static final String PREFIX = "eco_im_private_message_";
    /**
     * Entries are keyed by full table name and only ever added, so a DAO built successfully is
     * reused for the life of the wrapper.
     */
    private Map<String, Dao<IMDBPrivateMessageModel, Integer>> mDaoMap;
    private DBHelper mHelper;
    private static DBPrivateMessageDaoWrapper instance;

    private DBPrivateMessageDaoWrapper(Context context) {
        mDaoMap = new HashMap<>();
        mHelper = OpenHelperManager.getHelper(context, DBHelper.class);
    }

    public static synchronized DBPrivateMessageDaoWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new DBPrivateMessageDaoWrapper(context);
        }
        return instance;
    }

    /**
     * 获取 userId 与 peerId 对应表的 dao.
     */
    private Dao<IMDBPrivateMessageModel, Integer> getDao(int myUserId, int peerId) {
        // A pair of the same id twice, or peer 0, throws IllegalArgumentException; every caller
        // invokes getDao outside its try block, so the exception reaches the caller.
        if (myUserId == peerId || peerId == 0) {
            throw new IllegalArgumentException("private message table, userId == peerId : "
                    + myUserId);
        }
        String tableName = PREFIX + myUserId + "_" + peerId;
        Log.d("private message dao wrapper, get dao for table: " + tableName);
        Dao<IMDBPrivateMessageModel, Integer> dao = null;
        // A cache hit returns without touching the database. On a miss, the config is read from
        // the model class and only its table name is replaced before the DAO is built.
        if (mDaoMap.containsKey(tableName)) {
            dao = mDaoMap.get(tableName);
        } else {
            try {
                DatabaseTableConfig<IMDBPrivateMessageModel> config =
                        DatabaseTableConfigUtil.fromClass(
                                mHelper.getConnectionSource(), IMDBPrivateMessageModel.class);
                config.setTableName(tableName); // 动态设置表名
                dao = DBRenameTableDaoManager.createDao(
                        mHelper.getConnectionSource(), config); // 构造新dao(每张表的name不一样)

                // The DAO's TableInfo carries the renamed table and the column definitions that
                // createTableIfNotExist turns into SQL.
                TableInfo tableInfo = ((BaseDaoImpl) dao).getTableInfo();
                createTableIfNotExist(tableInfo);
            } catch (SQLException e) {
                Log.e("private message dao wrapper, getDao() fail ", e);
            }
            // If building the config or DAO threw, null is returned and nothing is cached, so the
            // next call for the same pair tries again.
            if (dao != null) {
                mDaoMap.put(tableName, dao);
            }
        }
        return dao;
    }

    /**
     * 表不存在则创建表.
     */
    private void createTableIfNotExist(TableInfo tableInfo) {
        // Each column is written with its persister's SqlType name, and only the id field gets
        // PRIMARY KEY. An id field id and a string field body give CREATE TABLE name (id INTEGER
        // PRIMARY KEY , body STRING ), with no other constraints or indexes.
        if (!isTableExist(tableInfo.getTableName())) {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ").append(tableInfo.getTableName()).append(" (");
            FieldType[] fieldTypes = tableInfo.getFieldTypes();
            for (int i = 0; i < fieldTypes.length; i++) {
                FieldType f = fieldTypes[i];
                sb.append(f.getColumnName()).append(" ").append(
                        f.getDataPersister().getSqlType()).append(" ");
                if (f.isId()) {
                    sb.append("PRIMARY KEY ");
                }
                if (i != fieldTypes.length - 1) { // 尾部增加逗号
                    sb.append(", ");
                }
            }
            sb.append(")");
            String sql = sb.toString();
            Log.d("private message dao wrapper, create table: " + sql);
            mHelper.getWritableDatabase().execSQL(sql);
        }
    }

    /**
     * 检查表是否存在.
     */
    private boolean isTableExist(String tableName) {
        boolean result = false;
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            // Counts sqlite_master rows of type table with the trimmed name. A count above 0 means
            // the table exists; a query failure is logged and reported as not existing.
            String sql = "select count(*) as c from Sqlite_master where type ='table' and name ='"
                    + tableName.trim() + "' ";
            cursor = mHelper.getReadableDatabase().rawQuery(sql, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            Log.e("private message dao wrapper, query table exist fail ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d("private message dao wrapper, table exists - " + tableName + " : " + result);
        return result;
    }

    /**
     * Builds the same name as getDao but does no argument check and creates nothing, so it can
     * probe for a table without side effects.
     */
    boolean isTableExist(int userId, int peerId) {
        String tableName = PREFIX + userId + "_" + peerId;
        return isTableExist(tableName);
    }

    /**
     * 插入消息.
     *
     * @param model 消息实体.
     * @return 是否成功.
     */
    boolean insert(IMDBPrivateMessageModel model) {
        Dao<IMDBPrivateMessageModel, Integer> dao = getDao(model.userId, model.peerId);
        try {
            // createIfNotExists looks the row up by the model's id field and inserts only when
            // none is found, so inserting a stored message again leaves it unchanged.
            dao.createIfNotExists(model);
        } catch (SQLException e) {
            printException(e);
            return false;
        }
        return true;
    }

    /**
     * 批量插入消息.
     *
     * @param list 消息列表.
     * @return 是否成功.
     */
    boolean insert(final List<IMDBPrivateMessageModel> list) {
        // The list must be non-empty. Every element goes to the table of the first element's
        // userId and peerId, whatever its own ids are.
        IMDBPrivateMessageModel model = list.get(0);
        final Dao<IMDBPrivateMessageModel, Integer> dao = getDao(model.userId, model.peerId);
        try {
            // All inserts run inside one callBatchTasks call; an exception from any insert ends it
            // and the method returns false.
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (IMDBPrivateMessageModel model : list) {
                        dao.createIfNotExists(model);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            printException(e);
            return false;
        }
        return true;
    }

    /**
     * 修改消息实体.
     *
     * @param model 消息实体.
     * @return 是否成功.
     */
    boolean update(IMDBPrivateMessageModel model) {
        Dao<IMDBPrivateMessageModel, Integer> dao = getDao(model.userId, model.peerId);
        try {
            // createOrUpdate inserts when the model's id is not stored yet and otherwise
            // overwrites that row.
            dao.createOrUpdate(model);
        } catch (SQLException e) {
            printException(e);
            return false;
        }
        return true;
    }

    /**
     * 更新消息的已读状态.
     *
     * @param peerUserId 对端的userId.
     * @param messageId 消息id.
     * @return 是否成功.
     */
    boolean updateReadStatus(int peerUserId, long messageId, IMUiMessage.Status status) {
        int userId = IM.getInstance().getUser().getId();
        Dao<IMDBPrivateMessageModel, Integer> dao = getDao(userId, peerUserId);
        // Only receive-side statuses are written; a status whose isSend() is true returns false,
        // after the DAO and table have already been set up.
        if (status.isSend()) {
            Log.w(TAG, "private message dao wrapper, updateReadStatus(), status incorrect: "
                    + status);
            return false;
        }
        try {
            UpdateBuilder<IMDBPrivateMessageModel, Integer> builder = dao.updateBuilder();
            // Sets msgStatus on each row whose messageId matches, comparing decimal strings from
            // n2s; a match on no rows still returns true.
            builder.updateColumnValue("msgStatus",
                    n2s(status.getValue())).where().eq("messageId",
                    n2s(messageId));
            builder.update();
        } catch (SQLException e) {
            printException(e);
            return false;
        }
        return true;
    }

    /**
     * 更新 peerId 的所有消息的已读.
     *
     * @param peerId 对端的userId.
     * @return 是否成功.
     */
    boolean updateAllAsRead(int peerId) {
        int userId = IM.getInstance().getUser().getId();
        Dao<IMDBPrivateMessageModel, Integer> dao = getDao(userId, peerId);
        try {
            UpdateBuilder<IMDBPrivateMessageModel, Integer> builder =
                    dao.updateBuilder();
            // Only rows that are currently UNREAD become READ; rows with any other status are
            // untouched.
            builder.updateColumnValue("msgStatus",
                    n2s(IMUiMessage.Status.READ.getValue())).where().
                    eq("msgStatus",
                            n2s(IMUiMessage.Status.UNREAD.getValue()));
            builder.update();
        } catch (SQLException e) {
            printException(e);
            return false;
        }
        return true;
    }

    /**
     * 获取消息的具体内容.
     *
     * @param peerId 对端的userId.
     * @param messageId 消息的messageId.
     * @return 消息实体.
     */
    IMDBPrivateMessageModel getMessage(int peerId, long messageId) {
        int userId = IM.getInstance().getUser().getId();
        Dao<IMDBPrivateMessageModel, Integer> dao = getDao(userId, peerId);
        QueryBuilder<IMDBPrivateMessageModel, Integer> builder = dao.queryBuilder();
        IMDBPrivateMessageModel message = null;
        try {
            builder.where().eq("messageId",
                    n2s(messageId));
            // queryForFirst yields null when no row has this messageId, and the method also
            // returns null when the query fails.
            message = builder.queryForFirst();
        } catch (SQLException e) {
            printException(e);
        }
        return message;
    }

    /**
     * 判断 lastMessageId 是否为本地 messageId 最小的消息.
     */
    boolean isLastMessage(int peerId, long lastMessageId) {
        int userId = IM.getInstance().getUser().getId();
        Dao<IMDBPrivateMessageModel, Integer> dao = getDao(userId, peerId);
        QueryBuilder<IMDBPrivateMessageModel, Integer> builder =  dao.queryBuilder();
        try {
            // Ascending order with limit 1 picks the smallest stored messageId. For local ids 5, 8
            // and 12, only 5 returns true, and an empty table returns false.
            builder.limit(1L).orderBy("messageId", true);
            IMDBPrivateMessageModel model = builder.queryForFirst();
            return model != null && model.messageId == lastMessageId;
        } catch (SQLException e) {
            printException(e);
        }
        return false;
    }

    /**
     * 获取 peerId 的消息列表.
     *
     * @param peerId 对端的userId.
     * @param lastMessageId 最后的消息 id 值. 查询小于此 id 的消息. 若为0, 则查询最新的消息.
     * @param pageSize 查询的记录数量.
     * @return 消息列表.
     */
    List<IMDBPrivateMessageModel> getMessages(int peerId, long lastMessageId, long pageSize) {
        int userId = IM.getInstance().getUser().getId();
        Log.d("private message dao wrapper, getMessages(), userId=" + userId
                + ", peerId=" + peerId);
        Dao<IMDBPrivateMessageModel, Integer> dao = getDao(userId, peerId);
        QueryBuilder<IMDBPrivateMessageModel, Integer> builder = dao.queryBuilder();
        try {
            // Both branches sort by messageId descending, so the newest eligible rows come first.
            // With 0 they take the newest pageSize rows; otherwise they take only ids strictly
            // below lastMessageId. For ids 1..30, pageSize 15 and lastMessageId 16, the result
            // runs from 15 down to 1.
            if (lastMessageId == 0) {
                builder.limit(pageSize)
                        .orderBy("messageId", false);
            } else {
                builder.limit(pageSize)
                        .orderBy("messageId", false)
                        .where().lt("messageId",
                        n2s(lastMessageId));
            }
            return builder.query();
        } catch (SQLException e) {
            printException(e);
        }
        // null signals a failed query, while an empty table yields an empty list.
        return null;
    }

    /**
     * 删除单条消息.
     *
     * @param peerId 对端的userId.
     * @param messageId 消息id.
     * @return 是否成功.
     */
    boolean deleteMessage(int peerId, long messageId) {
        int userId = IM.getInstance().getUser().getId();
        Dao<IMDBPrivateMessageModel, Integer> dao = getDao(userId, peerId);
        DeleteBuilder<IMDBPrivateMessageModel, Integer> builder = dao.deleteBuilder();
        try {
            // Here the id is passed as a long rather than through n2s; deleting an id that is not
            // stored still returns true.
            builder.where().eq("messageId", messageId);
            builder.delete();
        } catch (SQLException e) {
            printException(e);
            return false;
        }
        return true;
    }

    /**
     * 清空与 peerId 的会话.
     *
     * @param peerId 对端的userId.
     * @return 是否成功.
     */
    boolean deleteMessagesForTargetId(int peerId) {
        int userId = IM.getInstance().getUser().getId();
        Dao<IMDBPrivateMessageModel, Integer> dao = getDao(userId, peerId);
        DeleteBuilder<IMDBPrivateMessageModel, Integer> builder = dao.deleteBuilder();
        try {
            // With no where clause every row is deleted but the table stays, so isTableExist still
            // finds it afterwards.
            builder.delete();
        } catch (SQLException e) {
            printException(e);
            return false;
        }
        return true;
    }

    private static void printException(Exception e) {
        Log.e(TAG, "operation fail", e);
    }

    /**
     * Turns ids and status values into decimal strings for column comparisons; 42L becomes "42".
     */
    private static String n2s(int i) {
        return Integer.toString(i);
    }

    private static String n2s(long i) {
        return Long.toString(i);
    }
}
