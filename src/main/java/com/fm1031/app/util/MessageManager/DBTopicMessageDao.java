package com.fm1031.app.util.MessageManager;

import android.content.Context;

import com.fm1031.app.model.TopicMessage;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.account.AccountManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

class DBTopicMessageDao {
    private static final String TAG = TopicMessageManager.TAG;

    private static DBTopicMessageDao sInstance;
    private Dao<TopicMessage, Integer> mDao;


    public static synchronized DBTopicMessageDao getInstance(Context context) throws SQLException {
        if (sInstance == null)
            sInstance = new DBTopicMessageDao(context);
        return sInstance;
    }

    private DBTopicMessageDao(Context context) throws SQLException {
        if (mDao == null) {
            mDao = DBHelper.getInstance(context).getDao(TopicMessage.class);
        }
    }

    public TopicMessage getLastMessage(int userId, int type) {
        TopicMessage message = null;
        QueryBuilder<TopicMessage, Integer> builder = mDao.queryBuilder();
        try {
            if (type == TopicMessageManager.TYPE_ALL) {
                message = builder.orderBy("id", false)
                        .where()
                        .eq("userId", n2s(userId))
                        .queryForFirst();
            } else {
                message = builder.orderBy("id", false)
                        .where().eq("userId", n2s(userId))
                        .and().eq("type", type)
                        .queryForFirst();
            }
        } catch (SQLException e) {
            printException(e);
        }
        return message;
    }

    public TopicMessage getMessage(long id) {
        TopicMessage message = null;
        QueryBuilder<TopicMessage, Integer> builder = mDao.queryBuilder();
        try {
            builder.where()
                    .eq("id", n2s(id));
            message = builder.queryForFirst();
        } catch (SQLException e) {
            printException(e);
        }
        return message;
    }

    /**
     * @param lastId         最后已保存的一条消息id，用于分页，从db获取该id之前的消息列表
     * @param type           消息的类型，-1 表示全部类型
     * @param serverPageSize 每页的消息数量，用来获取消息
     */
    public List<TopicMessage> getMessages(long lastId, int type, long serverPageSize) {
        List<TopicMessage> result = null;
        int userId = AccountManager.getInstance().getUserId();
        Log.d(TAG, "DAO.getMessages, lastId=" + lastId + ", type=" + type + ", userId=" + userId);
        if (userId != 0) {
            try {
                if (lastId == 0) {
                    // 如果没有lastId，就直接拉取一页
                    QueryBuilder<TopicMessage, Integer> builder = mDao.queryBuilder();
                    if (type == TopicMessageManager.TYPE_ALL) {
                        result = builder.limit(serverPageSize)
                                .orderBy("createTime", false) // createTime倒序
                                .where().eq("userId", n2s(userId))
                                .query();
                    } else {
                        result = builder.limit(serverPageSize)
                                .orderBy("createTime", false) // createTime倒序
                                .where().eq("userId", n2s(userId))
                                .and().eq("type", type)
                                .query();
                    }

                } else {
                    QueryBuilder<TopicMessage, Integer> builder = mDao.queryBuilder();
                    if (type == TopicMessageManager.TYPE_ALL) {
                        result = builder.limit(serverPageSize)
                                .orderBy("createTime", false)
                                .where().eq("userId", n2s(userId))
                                .and().lt("id", lastId)
                                .query();
                    } else {
                        result = builder.limit(serverPageSize)
                                .orderBy("createTime", false)
                                .where().eq("userId", n2s(userId))
                                .and().eq("type", type)
                                .and().lt("id", lastId)
                                .query();
                    }

                }
            } catch (SQLException e) {
                printException(e);
                return result;
            }
            Log.d(TAG, "DAO.getMessages, result=" + result);
        }
        return result;
    }

    public boolean addMessages(final List<TopicMessage> list) {
        boolean success = false;
        final int userId = AccountManager.getInstance().getUserId();
        if (userId != 0)
            try {
                mDao.callBatchTasks(new Callable<Void>() {
                    public Void call() throws Exception {
                        for (TopicMessage model : list) {
                            model.userId = userId;
                            TopicMessage ret = mDao.createIfNotExists(model);
                            Log.d(TAG, "DAO.addMessages, insert result: " + ret);
                        }
                        return null;
                    }
                });
                success = true;
            } catch (Exception e) {
                printException(e);
            }
        return success;
    }


    public boolean deleteBeforeTime(long time) {
        boolean success = false;
        int userId = AccountManager.getInstance().getUserId();
        if (userId != 0) {
            DeleteBuilder<TopicMessage, Integer> builder = mDao.deleteBuilder();
            try {
                builder.where().eq("userId", n2s(userId)).and().lt("createTime", n2s(time));
                builder.delete();
                success = true;
            } catch (SQLException e) {
                printException(e);
            }
        }
        return success;
    }

    public boolean delete(long id) {
        boolean success;
        DeleteBuilder<TopicMessage, Integer> builder = mDao.deleteBuilder();
        try {
            builder.where().eq("id", n2s(id));
            builder.delete();
            success = true;
        } catch (SQLException e) {
            printException(e);
            success = false;
        }
        return success;
    }

    private static void printException(Exception e) {
        Log.e(TAG, "operation fail", e);
    }

    private static String n2s(int i) {
        return Integer.toString(i);
    }

    private static String n2s(long i) {
        return Long.toString(i);
    }
}
