/*
 * Keeps the UI-side message store for one kind of conversation. Each instance registers itself
 * with IM as a socket message receiver when it is built, holds one UI receiver per conversation,
 * and sends messages through IM.getInstance(). The send path wraps the caller's callback: a server
 * response first updates the message's status and id and stores it through addSentMessage, and
 * only then is the caller notified through LocalThreadManager.runInUiThread. Subclasses supply the
 * storage by implementing the abstract read, update, add and delete methods.
 */
package com.obrinex.lib_eco_im.client.data;

import android.app.Application;

import com.obrinex.lib_eco_im.client.IM;
import com.obrinex.lib_eco_im.client.callback.IMSendMessageCallback;
import com.obrinex.lib_eco_im.client.callback.IMSocketMessageReceiver;
import com.obrinex.lib_eco_im.core.protocol.MsgBaseRsp;
import com.obrinex.lib_eco_im.core.protocol.message.MsgMessageRsp;
import com.obrinex.lib_eco_im.core.protocol.room.MsgRoomMessageRsp;
import com.obrinex.lib_eco_im.model.IMUiConversation;
import com.obrinex.lib_eco_im.model.IMUiMessage;
import com.obrinex.lib_eco_im.util.LocalThreadManager;

import java.util.HashMap;
import java.util.List;

/**
 * im consumer ui layer, responsible for message save, retrieve
 */
public abstract class IMUiMessageManager implements IMSocketMessageReceiver
{
    public static final int MSG_COUNT = 15;
    /**
     * One receiver per conversation; registering again for an equal conversation replaces the
     * earlier receiver, so lookups depend on how IMUiConversation defines equality and hashing.
     */
    protected HashMap<IMUiConversation, IMUiMessageReceiver> mReceivers = new HashMap<>();
    protected Application mApp;

    /**
     * Package-private, so only classes in this package can construct a manager; registration with
     * IM happens here, so every instance starts receiving socket messages as soon as it exists.
     */
    IMUiMessageManager(Application application)
    {
        mApp = application;
        IM.registerMsgReceiver(this);
    }

    public void registerUiMessageReceiver(IMUiConversation conversation, IMUiMessageReceiver receiver)
    {
        mReceivers.put(conversation, receiver);
    }

    public void unregisterUiMessageReceiver(IMUiConversation conversation)
    {
        mReceivers.remove(conversation);
    }

    public void sendMessage(final IMUiMessage message, final IMSendMessageCallback callback)
    {
        IMSendMessageCallback c = new IMSendMessageCallback() {
            @Override
            public void onResult(final MsgBaseRsp msg) {
                // Stays 0 when the response is neither a private nor a room response, which falls
                // through to the 101 failure below.
                long msgId = 0;
                if (msg instanceof MsgMessageRsp)
                {
                    MsgMessageRsp mmr = (MsgMessageRsp)msg;
                    msgId = mmr.messageId;
                }
                else if (msg instanceof MsgRoomMessageRsp)
                {
                    MsgRoomMessageRsp mrmr = (MsgRoomMessageRsp) msg;
                    // A room response with id 0 and result 1 marks the message SEND_FAIL and is
                    // reported as 105, taking precedence over the generic 101 path.
                    if(mrmr.messageId == 0 && mrmr.result == 1)
                    {
                        message.setStatus(IMUiMessage.Status.SEND_FAIL);
                        if(callback != null)
                            LocalThreadManager.runInUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFail(105);
                                }
                            });
                        return;
                    }
                    msgId = mrmr.messageId;
                }

                // Example: a MsgMessageRsp carrying messageId 42 skips this branch, sets the
                // message SENT with id 42 and stores it; an id of 0 reports 101 and returns before
                // anything is stored.
                if(msgId == 0)
                {
                    if(callback != null)
                        LocalThreadManager.runInUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(101);
                            }
                        });
                    return;
                }

                // Status and id are set before addSentMessage, so the subclass receives the
                // message with its server id already in place.
                message.setStatus(IMUiMessage.Status.SENT);
                message.setMessageId(msgId);
                addSentMessage(message);

                if (callback != null)
                {
                    LocalThreadManager.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(msg);
                        }
                    });
                }
            }

            @Override
            public void onFail(final int errCode) {
                message.setStatus(IMUiMessage.Status.SEND_FAIL);
                if (callback != null)
                {
                    LocalThreadManager.runInUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(errCode);
                        }
                    });
                }
            }
        };

        IM.getInstance().sendMessage(message.getConversationType(),
                message.getTargetId(), message.getContent(), c);
    }

    void retrieveMessages(int targetId, int count)
    {
        // optional implementation
    }

    public abstract void updateAllAsRead(int targetId);

    public abstract void updateReadStatus(long messageId, IMUiMessage.Status newStatus);

    public abstract List<IMUiMessage> getMessages(int targetId, long startTime);

    protected abstract void addSentMessage(IMUiMessage message);

    public abstract void deleteMessage(IMUiMessage message);
}
