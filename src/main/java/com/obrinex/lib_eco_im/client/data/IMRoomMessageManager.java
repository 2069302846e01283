/*
 * Stores chat-room messages in a local table, serves them in pages, and updates read status or
 * deletes them by message id. Incoming room pushes arrive through onSocketMessageReceived and are
 * offered to the receiver registered for that room's conversation. If that receiver accepts a
 * push, it is saved as READ. Sent messages go through the same save path. Database errors are
 * logged and swallowed, and getMessages returns null when that happens.
 */
package com.obrinex.lib_eco_im.client.data;

import android.app.Application;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.obrinex.lib_eco_im.core.protocol.MsgBaseRcv;
import com.obrinex.lib_eco_im.core.protocol.room.MsgRoomMessageRcv;
import com.obrinex.lib_eco_im.model.IMDBRoomMessageModel;
import com.obrinex.lib_eco_im.model.IMUiConversation;
import com.obrinex.lib_eco_im.model.IMUiMessage;
import com.obrinex.lib_eco_im.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 聊天室消息, 只存本地 (eco_im_room_message), targetId 为房间 id. */
class IMRoomMessageManager extends IMUiMessageManager {
    private final Dao<IMDBRoomMessageModel, Long> mDao;

    /**
     * A DAO lookup failure is rethrown unchecked, so the manager is never built without a DAO.
     */
    IMRoomMessageManager(Application application) {
        super(application);
        try {
            mDao = OpenHelperManager.getHelper(application, DBHelper.class)
                    .getDao(IMDBRoomMessageModel.class);
        } catch (SQLException e) {
            throw new IllegalStateException("room message dao", e);
        }
    }

    /**
     * Pages backwards through a room's history. A lastMessageId of 0 starts at the newest message;
     * otherwise only ids below it qualify. Rows come newest first, up to MSG_COUNT, and are
     * reversed so the caller gets them oldest first. For example, with ids 1..10, lastMessageId 6
     * and MSG_COUNT 3, the query yields 5,4,3 and the result is 3,4,5.
     */
    @Override
    public List<IMUiMessage> getMessages(int roomId, long lastMessageId) {
        try {
            QueryBuilder<IMDBRoomMessageModel, Long> builder = mDao.queryBuilder();
            builder.limit((long) MSG_COUNT).orderBy("messageId", false);
            if (lastMessageId == 0) {
                builder.where().eq("targetId", roomId);
            } else {
                builder.where().eq("targetId", roomId).and().lt("messageId", lastMessageId);
            }
            List<IMUiMessage> result = new ArrayList<>();
            for (IMDBRoomMessageModel model : builder.query()) {
                result.add(IMUiMessage.obtain(model));
            }
            Collections.reverse(result);
            return result;
        } catch (SQLException e) {
            Log.e("room message manager, query fail", e);
            return null;
        }
    }

    @Override
    protected void addSentMessage(IMUiMessage message) {
        save(message);
    }

    @Override
    public void updateReadStatus(long messageId, IMUiMessage.Status newStatus) {
        try {
            UpdateBuilder<IMDBRoomMessageModel, Long> builder = mDao.updateBuilder();
            builder.updateColumnValue("msgStatus", newStatus.getValue()).where().eq("messageId", messageId);
            builder.update();
        } catch (SQLException e) {
            Log.e("room message manager, update fail", e);
        }
    }

    /**
     * Only rows still UNREAD are switched to READ; rows in any other status keep it.
     */
    @Override
    public void updateAllAsRead(int roomId) {
        try {
            UpdateBuilder<IMDBRoomMessageModel, Long> builder = mDao.updateBuilder();
            builder.updateColumnValue("msgStatus", IMUiMessage.Status.READ.getValue()).where()
                    .eq("targetId", roomId).and().eq("msgStatus", IMUiMessage.Status.UNREAD.getValue());
            builder.update();
        } catch (SQLException e) {
            Log.e("room message manager, update fail", e);
        }
    }

    @Override
    public void deleteMessage(IMUiMessage message) {
        try {
            // Deletes by message id, which serves as the row id here.
            mDao.deleteById(message.getMessageId());
        } catch (SQLException e) {
            Log.e("room message manager, delete fail", e);
        }
    }

    @Override
    public void onSocketMessageReceived(MsgBaseRcv msg) {
        // Other push types are ignored.
        if (!(msg instanceof MsgRoomMessageRcv)) {
            return;
        }
        IMUiMessage message;
        // A push that IMUiMessage.obtain rejects is logged and dropped without being stored.
        try {
            message = IMUiMessage.obtain(msg);
        } catch (IllegalArgumentException e) {
            Log.w("room message manager, malformed msg", e);
            return;
        }
        // The open room is found through a ROOM conversation keyed on the message target, which
        // for room pushes is the room id.
        IMUiMessageReceiver receiver = mReceivers.get(
                new IMUiConversation(IMUiConversation.ConversationType.ROOM, message.getTargetId()));
        if (receiver != null && receiver.onUiMessageReceived(message)) {
            message.setStatus(IMUiMessage.Status.READ);
        }
        // Saved whether or not a receiver is open, so an unviewed message keeps the status obtain
        // gave it.
        save(message);
    }

    private void save(IMUiMessage message) {
        try {
            // createIfNotExists leaves an existing row with the same id untouched, so saving a
            // message twice does not overwrite it.
            mDao.createIfNotExists(IMDBRoomMessageModel.obtain(message));
        } catch (SQLException e) {
            Log.e("room message manager, save fail", e);
        }
    }
}
