/*
 * Serves private chat history to the UI from the per-peer local tables. It fills those tables from
 * the HTTP API when a peer has no table yet, or when paging reaches the oldest stored message.
 * Reads and server syncs run under mDataLock, so concurrent callers cannot fetch and insert at the
 * same time. Socket-received and sent messages are stored and then passed to the conversation
 * manager, which updates the conversation's last message. Deletes go to the local table and then
 * to the server.
 */
package com.obrinex.lib_eco_im.client.data;

import android.app.Application;

import com.obrinex.lib_eco_im.client.IM;
import com.obrinex.lib_eco_im.core.protocol.MsgBaseRcv;
import com.obrinex.lib_eco_im.core.protocol.message.MsgMessageRcv;
import com.obrinex.lib_eco_im.http.IMHttpFactory;
import com.obrinex.lib_eco_im.http.IMHttpResult;
import com.obrinex.lib_eco_im.model.IMDBPrivateMessageModel;
import com.obrinex.lib_eco_im.model.IMDBUserModel;
import com.obrinex.lib_eco_im.model.IMHttpJsonHolder;
import com.obrinex.lib_eco_im.model.IMHttpMessageInfo;
import com.obrinex.lib_eco_im.model.IMUiConversation;
import com.obrinex.lib_eco_im.model.IMUiMessage;
import com.obrinex.lib_eco_im.model.IMUserInfo;
import com.obrinex.lib_eco_im.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 管理 Private Message 的相关查询、删除、添加, 同时处理本地与服务器的同步.
 */
class IMPrivateMessageManager extends IMUiMessageManager {

    /**
     * This is the size of the first server fetch for a peer with no local table, which takes three
     * requests.
     */
    private static final int RETRIEVE_MAX_COUNT = 45;

    private DBPrivateMessageDaoWrapper mMessageDao;

    private final Object mDataLock = new Object();

    IMPrivateMessageManager(Application application) {
        super(application);
        mMessageDao = DBPrivateMessageDaoWrapper.getInstance(application);
    }

    @Override
    public List<IMUiMessage> getMessages(int peerId, long lastMessageId) {
        IMUserInfo user = IM.getInstance().getUser();
        if (user == null) {
            return null;
        }
        int userId = user.getId();
        List<IMUiMessage> messageList;
        synchronized (mDataLock) { // 同步
            // A missing table is taken to mean this peer was never synced; the fetched rows are
            // inserted, so the local page read below already includes them.
            if (!mMessageDao.isTableExist(userId, peerId)) {
                // 本地无记录时, 先从服务器拉取
                getMessagesFromServer(peerId, 0, RETRIEVE_MAX_COUNT);
            }
            List<IMDBPrivateMessageModel> modelList =
                    mMessageDao.getMessages(peerId, lastMessageId, 15L);
            // 若未找到并不是第一页, 则尝试到服务器请求
            if ((modelList == null || modelList.size() == 0) && lastMessageId != 0) {
                if (mMessageDao.isLastMessage(peerId, lastMessageId)) {
                    modelList = getMessagesFromServer(peerId, lastMessageId, 15);
                }
            }
            messageList = convertList(modelList);
        }
        return messageList;
    }

    @Override
    void retrieveMessages(int peerId, int unreadCount) {
        IMUserInfo user = IM.getInstance().getUser();
        if (user == null) {
            return;
        }
        int userId = user.getId();
        synchronized (mDataLock) { // 同步
            // Without a local table, unreadCount becomes 45 so a first sync loads a full window;
            // otherwise unreadCount 20 gives 19 / 15 + 1 = 2 requests.
            if (!mMessageDao.isTableExist(userId, peerId)) {
                unreadCount = RETRIEVE_MAX_COUNT;
            }
            getMessagesFromServer(peerId, 0, unreadCount);
        }
    }

    @Override
    public void addSentMessage(IMUiMessage message) {
        // Only messages marked SENT are stored; anything else is logged and dropped without
        // touching the conversation.
        if (message.getStatus() != IMUiMessage.Status.SENT) {
            Log.w("IMPrivateMessageManager, addSentMessage(), status incorrect: " + message);
            return;
        }
        mMessageDao.insert(IMDBPrivateMessageModel.obtain(message));
        // 更新会话的最后一条消息
        IMUiConversationManager.getInstance().onUiMessage(message);
    }

    @Override
    public void updateReadStatus(long messageId, IMUiMessage.Status status) {}

    @Override
    public void updateAllAsRead(int targetId) {
        // Only the conversation's unread counter is cleared; stored rows keep their msgStatus.
        IMUiConversationManager.getInstance().clearUnreadCount(targetId);
    }

    @Override
    public void deleteMessage(IMUiMessage message) {
        // 不管数据库中是否存在, 均尝试删除
        mMessageDao.deleteMessage(message.getPeerUserId(), message.getMessageId());
        // 告知服务器
        IMHttpFactory.deleteMessage(
                message.getMessageId(), message.getPeerUserId()).requestAsync(null);
    }

    @Override
    public void onSocketMessageReceived(MsgBaseRcv msg) {
        if (msg instanceof MsgMessageRcv) {
            Log.d("IMPrivateMessageManager, receive msg: " + msg);
            IMUiMessage message;
            try {
                message = IMUiMessage.obtain(msg);
            } catch (Exception e) {
                Log.w("IMPrivateMessageManager, receive msg malformed", e);
                return;
            }
            boolean saveAsRead = false;
            // Receivers are looked up by conversation type and sender id; a registered receiver
            // returning true makes the message be stored as READ.
            IMUiConversation conversation = new IMUiConversation(
                    message.getConversationType(), message.getSenderId());
            IMUiMessageReceiver receiver = mReceivers.get(conversation);
            if (receiver != null) {
                saveAsRead = receiver.onUiMessageReceived(message);
            }
            if (saveAsRead) {
                message.setStatus(IMUiMessage.Status.READ);
            }
            mMessageDao.insert(IMDBPrivateMessageModel.obtain(message));
            // 更新会话的最后一条消息
            IMUiConversationManager.getInstance().onUiMessage(message);
        }
    }

    /**
     * 更新列表中首条消息的用户及首个不同用户的信息.
     */
    private void updateUserByMessageList(List<IMHttpMessageInfo> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        // The first entry's user is always updated, then only the first entry with a different
        // userId. For userIds 7, 7, 9, 4, users 7 and 9 are updated.
        int selfId = data.get(0).userId;
        IMUserProvider.getInstance().updateUser(IMDBUserModel.obtain(data.get(0)));
        for (IMHttpMessageInfo messageInfo : data) {
            if (messageInfo.userId != selfId) {
                IMUserProvider.getInstance().updateUser(IMDBUserModel.obtain(messageInfo));
                break;
            }
        }
    }


    /**
     * 向服务器请求消息列表.
     * @return 消息列表.
     */
    private List<IMDBPrivateMessageModel> getMessagesFromServer(int peerId, long lastMessageId,
                                                                int maxCount) {
        ArrayList<IMHttpMessageInfo> result = new ArrayList<>();
        // The request count assumes pages of 15. maxCount 45 gives 44 / 15 + 1 = 3 and maxCount 15
        // gives 1; maxCount 0 also gives 1 because of the absolute value.
        int requestTime = Math.abs(maxCount - 1) / 15 + 1;
        long pivot = lastMessageId;
        for (int i = 0; i < requestTime; i++) {
            IMHttpResult httpResult = IMHttpFactory.getChatMessage(peerId, pivot).request();
            Log.d("IMPrivateMessageManager, request messages from server: " + httpResult);
            if (!httpResult.isSuccess()) {
                Log.d("IMPrivateMessageManager, request messages from server fail. " + httpResult);
                break;
            }
            IMHttpJsonHolder<ArrayList<IMHttpMessageInfo>> holder =
                    (IMHttpJsonHolder) httpResult.getParsedData();
            if (holder.data == null || holder.data.size() == 0) {
                break;
            }
            result.addAll(holder.data);
            // The first item's messageId becomes the next pivot. The loop stops early on a failed
            // request or an empty page and keeps what it has gathered.
            pivot = holder.data.get(0).messageId;
        }

        Log.d("IMPrivateMessageManager, request messages from server, size: " + result.size());
        // Gathered rows are inserted locally and their users refreshed; null means nothing came
        // back.
        if (result.size() != 0) {
            List<IMDBPrivateMessageModel> list = convertList(peerId, result);
            mMessageDao.insert(list);
            updateUserByMessageList(result);
            return list;
        }
        return null;
    }

    private static List<IMDBPrivateMessageModel> convertList(int peerId,
                                                             List<IMHttpMessageInfo> httpList) {
        if (httpList == null || httpList.size() == 0) {
            return null;
        }
        List<IMDBPrivateMessageModel> result = new ArrayList<>(httpList.size());
        for (IMHttpMessageInfo httpMessage : httpList) {
            IMDBPrivateMessageModel model = IMDBPrivateMessageModel.obtain(peerId, httpMessage);
            // Entries the model factory cannot convert are skipped, so the result can be shorter
            // than the input.
            if (model == null) { // 丢弃
                Log.d("IMPrivateMessageManager, null message from http, ignore");
                continue;
            }
            result.add(model);
        }
        return result;
    }

    private static List<IMUiMessage> convertList(List<IMDBPrivateMessageModel> data) {
        if (data == null || data.size() == 0) {
            return null;
        }
        List<IMUiMessage> result = new ArrayList<>(data.size());
        for (IMDBPrivateMessageModel model : data) {
            result.add(IMUiMessage.obtain(model));
        }
        // Local pages come back newest first, so reversing puts the oldest first; ids 30..16
        // become 16..30 for the UI.
        Collections.reverse(result);
        return result;
    }
}
