/*
 * Singleton that ties the current user to one socket connection and routes messages both ways.
 * init registers this object with SocketManager as message receiver and state listener, so
 * everything from the socket arrives in onMsgReceived and onSocketStateChanged. connect stores the
 * user, then on a pool thread saves the profile, fetches the server address over HTTP and
 * connects. On each move into the connected state, a login is sent for the stored user.
 * sendMessage numbers each request and keeps its callback in mPending until the matching response
 * arrives or the socket drops, which fails it with 103. Pushed messages go to the static
 * receivers.
 */
package com.obrinex.lib_eco_im.client;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obrinex.lib_eco_im.client.callback.IMSendMessageCallback;
import com.obrinex.lib_eco_im.client.callback.IMSocketMessageReceiver;
import com.obrinex.lib_eco_im.client.data.IMUiConversationManager;
import com.obrinex.lib_eco_im.client.data.IMUiMessageManagerFactory;
import com.obrinex.lib_eco_im.client.data.IMUserProvider;
import com.obrinex.lib_eco_im.core.MsgReceiver;
import com.obrinex.lib_eco_im.core.SocketManager;
import com.obrinex.lib_eco_im.core.SocketStateListener;
import com.obrinex.lib_eco_im.core.protocol.MsgBase;
import com.obrinex.lib_eco_im.core.protocol.MsgBaseRcv;
import com.obrinex.lib_eco_im.core.protocol.MsgBaseReq;
import com.obrinex.lib_eco_im.core.protocol.MsgBaseRsp;
import com.obrinex.lib_eco_im.core.protocol.MsgLoginReq;
import com.obrinex.lib_eco_im.core.protocol.MsgLoginRsp;
import com.obrinex.lib_eco_im.core.protocol.message.MsgMessageReq;
import com.obrinex.lib_eco_im.core.protocol.room.MsgRoomMessageReq;
import com.obrinex.lib_eco_im.http.IMHttpFactory;
import com.obrinex.lib_eco_im.http.IMHttpResult;
import com.obrinex.lib_eco_im.model.IMDBConversationModel;
import com.obrinex.lib_eco_im.model.IMDBUserModel;
import com.obrinex.lib_eco_im.model.IMHttpJsonHolder;
import com.obrinex.lib_eco_im.model.IMHttpMsgContent;
import com.obrinex.lib_eco_im.model.IMHttpServerInfo;
import com.obrinex.lib_eco_im.model.IMUiConversation;
import com.obrinex.lib_eco_im.model.IMUserInfo;
import com.obrinex.lib_eco_im.ui.IMConversationActivity;
import com.obrinex.lib_eco_im.util.LocalThreadManager;
import com.obrinex.lib_eco_im.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * IM 入口: 当前用户, socket 连接 (地址取自服务器, 连上后先登录), 发送与收到的报文分发.
 */
public class IM implements MsgReceiver, SocketStateListener {
    private static IM sInstance;
    /**
     * Static and copy-on-write, so receivers can register before getInstance and be iterated on
     * the socket thread while others are added.
     */
    private static final List<IMSocketMessageReceiver> sReceivers = new CopyOnWriteArrayList<>();

    /**
     * Callbacks waiting for a response, keyed by request seq. An entry leaves either in
     * onMsgReceived or on disconnect, and because both paths use remove, a callback fires at most
     * once.
     */
    private final Map<Integer, IMSendMessageCallback> mPending = new ConcurrentHashMap<>();
    /**
     * Starts at 0, so incrementAndGet hands out 1, 2, 3 and so on, unique within this process
     * until the int wraps past Integer.MAX_VALUE.
     */
    private final AtomicInteger mSeq = new AtomicInteger();
    private Application mApp;
    /**
     * volatile because connect writes it on the caller's thread, while the pool thread and socket
     * callbacks read it.
     */
    private volatile IMUserInfo mUser;

    private IM() {}

    public static synchronized IM getInstance() {
        if (sInstance == null) {
            sInstance = new IM();
        }
        return sInstance;
    }

    /** 收到服务器推送的消息时回调 (socket 线程). */
    public static void registerMsgReceiver(IMSocketMessageReceiver receiver) {
        sReceivers.add(receiver);
    }

    /** 只有第一次调用生效. */
    public synchronized void init(Application app) {
        if (mApp != null) {
            return;
        }
        mApp = app;
        SocketManager.getInstance().registerMsgReceiver(this);
        SocketManager.getInstance().registerSocketStateListener(this);
        IMUiMessageManagerFactory.init(app);
    }

    public Application getApplication() {
        return mApp;
    }

    /** 未登录为 null. */
    public IMUserInfo getUser() {
        return mUser;
    }

    /**
     * 以 user 登录: 记下用户, 在工作线程取 socket 地址并连接. 已连接则只更新用户资料.
     * 连上后 onConnected (可为 null) 在该工作线程执行.
     */
    public void connect(final IMUserInfo user, final Runnable onConnected) {
        // The previous user is captured before the swap, so the worker can tell a change of user
        // from a repeat login.
        final IMUserInfo old = mUser;
        mUser = user;
        LocalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                IMDBUserModel self = new IMDBUserModel();
                self.userId = user.getId();
                self.name = user.getName();
                self.avatar = user.getAvatar();
                IMUserProvider.getInstance().updateUser(self);

                SocketManager sm = SocketManager.getInstance();
                // A different user id forces a disconnect, so the new connection logs in as the
                // new user. The same id keeps the live connection.
                if (old != null && old.getId() != user.getId()) {
                    sm.disconnect();
                }
                // Only an unconnected socket asks the server for an address. If the request fails
                // or carries no data, the worker logs and returns without running onConnected.
                if (!sm.isConnected()) {
                    IMHttpResult result = IMHttpFactory.getServerAddress().request();
                    IMHttpJsonHolder<IMHttpServerInfo> holder =
                            result.isSuccess() ? (IMHttpJsonHolder) result.getParsedData() : null;
                    if (holder == null || holder.data == null) {
                        Log.d("IM, get server address fail: " + result);
                        return;
                    }
                    sm.connect(holder.data.host, holder.data.port);
                }
                // onConnected runs only if the socket reports connected here; otherwise it is
                // skipped without any signal to the caller.
                if (sm.isConnected() && onConnected != null) {
                    onConnected.run();
                }
            }
        });
    }

    /** 断开 socket; logout 时同时忘掉当前用户. */
    public void disconnect(boolean logout) {
        // Without logout the user is kept, so getUser still returns it.
        SocketManager.getInstance().disconnect();
        if (logout) {
            mUser = null;
        }
    }

    /** 结果在 socket 线程回调; 未连接时立即 onFail(102). */
    public void sendMessage(IMUiConversation.ConversationType type, int targetId,
                            IMHttpMsgContent content, IMSendMessageCallback callback) {
        SocketManager sm = SocketManager.getInstance();
        // When offline no seq is taken and nothing is stored; the callback gets 102 at once, on
        // the caller's thread.
        if (!sm.isConnected()) {
            callback.onFail(102);
            return;
        }
        // ROOM builds a room request and every other type a direct message; both carry the content
        // as JSON.
        MsgBaseReq req = type == IMUiConversation.ConversationType.ROOM
                ? new MsgRoomMessageReq(targetId, content.toJsonString())
                : new MsgMessageReq(targetId, content.toJsonString());
        req.seq = mSeq.incrementAndGet();
        // Stored before sendMsg, so a quick response on the socket thread finds the callback.
        mPending.put(req.seq, callback);
        sm.sendMsg(req);
    }

    /** 见 IMUiConversationManager.getConversationList. */
    public List<IMDBConversationModel> getConversationList(boolean refresh) {
        return IMUiConversationManager.getInstance().getConversationList(refresh);
    }

    /** 删除与 peerId 的会话及其消息 (本地与服务器). */
    public void deleteConversation(int peerId) {
        IMUiConversationManager.getInstance().deleteConversation(peerId);
    }

    /** 打开与 userId 的私聊界面. */
    public void startPrivateConversation(Context context, int userId) {
        Intent intent = new Intent(context, IMConversationActivity.class);
        intent.putExtra(IMConversationActivity.EXTRA_PEER_ID, userId);
        // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onMsgReceived(MsgBase msg) {
        // Checked first, so a login response is only logged and never looked up in mPending.
        if (msg instanceof MsgLoginRsp) {
            Log.d("IM, login result " + ((MsgLoginRsp) msg).result);
        } else if (msg instanceof MsgBaseRsp) {
            // A response whose seq has no waiting callback, e.g. one already failed by a
            // disconnect, is dropped.
            IMSendMessageCallback callback = mPending.remove(msg.seq);
            if (callback != null) {
                callback.onResult((MsgBaseRsp) msg);
            }
        } else if (msg instanceof MsgBaseRcv) {
            for (IMSocketMessageReceiver r : sReceivers) {
                r.onSocketMessageReceived((MsgBaseRcv) msg);
            }
        }
    }

    @Override
    public void onSocketStateChanged(int newState, int oldState, int err) {
        IMUserInfo user = mUser;
        // Logs in only when the state moves into connected and a user is set; a repeated connected
        // report sends nothing.
        if (newState == SocketManager.STATE_CONNECTED && oldState != SocketManager.STATE_CONNECTED
                && user != null) {
            SocketManager.getInstance().sendMsg(new MsgLoginReq(user.getId(), user.getToken()));
        } else if (newState == SocketManager.STATE_NOT_CONNECTED) {
            // Each key is removed as it is visited, so every waiting send fails once with 103 and
            // a response arriving later finds nothing.
            for (Integer seq : mPending.keySet()) {
                IMSendMessageCallback callback = mPending.remove(seq);
                if (callback != null) {
                    callback.onFail(103);
                }
            }
            // 连接意外断开 (非主动断开, 非重试失败) 时重新连接
            if (user != null && (err == SocketManager.DISCONNECT_UNKNOWN
                    || err == SocketManager.DISCONNECT_CAUGHT_EXCEPTION)) {
                // Reconnects as the same user with no completion action. Since the id is
                // unchanged, connect does not force another disconnect first.
                connect(user, null);
            }
        }
    }
}
