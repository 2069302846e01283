/*
 * Keeps one row per conversation between the current user and a peer, holding the last message and
 * the unread count. Each row is keyed by an id built from TYPE_MSG, the user id and the peer id.
 * The instance methods are all synchronized, so a refreshing getConversationList, which waits on a
 * network request, holds off message updates until it returns. Local changes are mirrored to the
 * server with async requests that pass no callback.
 */
package com.obrinex.lib_eco_im.client.data;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.obrinex.lib_eco_im.client.IM;
import com.obrinex.lib_eco_im.http.IMHttpFactory;
import com.obrinex.lib_eco_im.http.IMHttpResult;
import com.obrinex.lib_eco_im.model.IMDBConversationModel;
import com.obrinex.lib_eco_im.model.IMHttpChatInfo;
import com.obrinex.lib_eco_im.model.IMHttpJsonHolder;
import com.obrinex.lib_eco_im.model.IMUiMessage;
import com.obrinex.lib_eco_im.model.IMUserInfo;
import com.obrinex.lib_eco_im.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/** 会话列表: 每个会话记最后一条消息与未读数, 存于 eco_im_private_chat. */
public class IMUiConversationManager {
    private static IMUiConversationManager sInstance;
    private final Dao<IMDBConversationModel, Integer> mDao;

    private IMUiConversationManager() {
        try {
            // Reads the application from IM; a DAO failure becomes an IllegalStateException.
            mDao = OpenHelperManager.getHelper(IM.getInstance().getApplication(), DBHelper.class)
                    .getDao(IMDBConversationModel.class);
        } catch (SQLException e) {
            throw new IllegalStateException("conversation dao", e);
        }
    }

    public static synchronized IMUiConversationManager getInstance() {
        if (sInstance == null) {
            sInstance = new IMUiConversationManager();
        }
        return sInstance;
    }

    /** 新消息 (收到或发出) 成为会话的最后一条. */
    synchronized void onUiMessage(IMUiMessage msg) {
        // Requires a logged-in user, since getUser() is dereferenced directly. The first message
        // for a peer creates the row through obtain, and later ones go through update.
        int userId = IM.getInstance().getUser().getId();
        try {
            IMDBConversationModel model = mDao.queryForId(IMDBConversationModel.generateId(
                    IMDBConversationModel.TYPE_MSG, userId, msg.getPeerUserId()));
            if (model == null) {
                model = IMDBConversationModel.obtain(userId, msg);
            } else {
                model.update(msg);
            }
            mDao.createOrUpdate(model);
        } catch (SQLException e) {
            Log.e("conversation manager, save fail", e);
        }
    }

    /** 清零本地未读数并告知服务器. */
    synchronized void clearUnreadCount(int targetId) {
        int userId = IM.getInstance().getUser().getId();
        try {
            IMDBConversationModel model = mDao.queryForId(IMDBConversationModel.generateId(
                    IMDBConversationModel.TYPE_MSG, userId, targetId));
            // Skips the write when the count is already zero. The server request below is sent
            // either way, even if the local update failed.
            if (model != null && model.unreadCount != 0) {
                model.unreadCount = 0;
                mDao.update(model);
            }
        } catch (SQLException e) {
            Log.e("conversation manager, clear unread fail", e);
        }
        IMHttpFactory.clearUnreadMessage(targetId).requestAsync(null);
    }

    /** 删除会话行与消息表中的消息, 并告知服务器. */
    public synchronized void deleteConversation(int targetId) {
        int userId = IM.getInstance().getUser().getId();
        try {
            mDao.deleteById(IMDBConversationModel.generateId(IMDBConversationModel.TYPE_MSG, userId, targetId));
        } catch (SQLException e) {
            Log.e("conversation manager, delete fail", e);
        }
        // Message rows are removed through the private-message DAO wrapper even if deleting the
        // conversation row failed.
        DBPrivateMessageDaoWrapper.getInstance(IM.getInstance().getApplication()).deleteMessagesForTargetId(targetId);
        IMHttpFactory.deleteChat(targetId).requestAsync(null);
    }

    /**
     * 当前用户的会话, 最近的在前. refresh 时先同步拉取服务器会话列表并合并 (保留本地未读数),
     * 须在工作线程调用. 未登录返回 null.
     */
    public synchronized List<IMDBConversationModel> getConversationList(boolean refresh) {
        IMUserInfo user = IM.getInstance().getUser();
        if (user == null) {
            return null;
        }
        try {
            if (refresh) {
                // A blocking request. A failed request or empty data skips the merge, and the
                // local list is still returned.
                IMHttpResult result = IMHttpFactory.getChatList().request();
                IMHttpJsonHolder<ArrayList<IMHttpChatInfo>> holder =
                        result.isSuccess() ? (IMHttpJsonHolder) result.getParsedData() : null;
                if (holder != null && holder.data != null) {
                    for (IMHttpChatInfo info : holder.data) {
                        IMDBConversationModel model = IMDBConversationModel.obtain(user.getId(), info);
                        IMDBConversationModel old = mDao.queryForId(model.id);
                        // Server data replaces the stored row, but the local unread count and last
                        // unread id are carried over, so a refresh does not reset them.
                        if (old != null) {
                            model.unreadCount = old.unreadCount;
                            model.lastUnreadMessageId = old.lastUnreadMessageId;
                        }
                        // Conversations absent from the server list are not deleted and stay in
                        // the returned list.
                        mDao.createOrUpdate(model);
                    }
                }
            }
            // Returns only the current user's rows, newest time first.
            return mDao.queryBuilder().orderBy("time", false).where().eq("userId", user.getId()).query();
        } catch (SQLException e) {
            Log.e("conversation manager, query fail", e);
            return null;
        }
    }
}
