package com.fm1031.app.util.MessageManager;

import com.obrinex.lib_eco_im.client.IM;
import com.obrinex.lib_eco_im.model.IMDBConversationModel;
import com.fm1031.app.event.RefreshRedPointEvent;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.SystemNotice;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.RequestFactory;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import lx.af.manager.GlobalThreadManager;
import lx.af.manager.KV;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

public final class SystemMessageManager {
    private static String TAG = SystemMessageManager.class.getSimpleName();

    private static final String PREF_LAST_UNREAD_ID_PREFIX = "system_message_last_unread_id_";

    /**
     * 获取当前用户的系统消息
     *
     * @param c
     */
    public static void getSystemMessage(final int page, final SystemMessageCallback c) {
        if (!AccountManager.getInstance().isLogin()){
            if (c != null) c.onGetSystemMessages(null);
            return;
        }
        RequestFactory.Message.systemMessageList(page).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull d) {

                List<SystemNotice> messages = null;
                if (d.isRequestSuccess()) {
                    @SuppressWarnings("unchecked")
                    JsonHolder<ArrayList<SystemNotice>> json =
                            (JsonHolder<ArrayList<SystemNotice>>) d.getParsedData();
                    messages = json.data;
                    if (messages != null && messages.size() > 0) {
                        SystemMessageManager.setLastUnreadId(messages.get(0).id);
                        notifyUnread(0);
                    }
                } else {
                    Log.e(TAG, "getSystemMessage from server fail, " + d);
                }
                if (c != null) c.onGetSystemMessages(messages);
            }
        });
    }

    /**
     * 获取当前用户在APP中首次收到的系统消息id后收到的系统消息数量
     *
     * @param c
     * @see #getLastUnreadId()
     */
    public static void getUnreadCount(final SystemUnreadCountCallback c) {
        if (!AccountManager.getInstance().isLogin()){
            if (c != null) c.onGetSystemUnreadCount(0);
            return;
        }
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                long lastUnreadId = getLastUnreadId();
                if (lastUnreadId == 0) {
                    if (c != null) c.onGetSystemUnreadCount(0);
                    return;
                }

                DataHull d = RequestFactory.Message.systemUnreadCount(lastUnreadId).request();
                int count = 0;
                if (d.isRequestSuccess()) {
                    @SuppressWarnings("unchecked")
                    JsonHolder<Integer> json = (JsonHolder<Integer>) d.getParsedData();
                    count = json.data;
                    notifyUnread(count);
                } else {
                    Log.e(TAG, "get unread count from server fail. " + d);
                }
                if (c != null) c.onGetSystemUnreadCount(count);
            }
        });
    }

    private static void setLastUnreadId(long lastId) {
        int id = AccountManager.getInstance().getUserId();
        String prefKey = PREF_LAST_UNREAD_ID_PREFIX + id;
        long lastUnreadId = KV.getLong(prefKey, 0);
        if (lastUnreadId < lastId) {
            KV.put(prefKey, lastId);
        }
    }

    private static long getLastUnreadId() {
        int id = AccountManager.getInstance().getUserId();
        String prefKey = PREF_LAST_UNREAD_ID_PREFIX + id;
        long lastUnreadId = KV.getLong(prefKey, 0);
        if (lastUnreadId == 0) {
            // 第一次
            // 直接拿最后一个系统消息id
            IMDBConversationModel con = getSystemConversation();
            if (con != null) {
                lastUnreadId = con.lastMessageId;
            }
        }
        return lastUnreadId;
    }

    private static IMDBConversationModel getSystemConversation() {
        // 查找类型为系统消息的会话
        List<IMDBConversationModel> conversations = IM.getInstance().getConversationList(false);
        if (conversations != null && conversations.size() != 0) {
            for (IMDBConversationModel model : conversations) {
                if (model.type == 1) return model;
            }
        }
        return null;
    }

    private static void notifyUnread(int count) {
        int stale = RedHint.getInstance().systemMessageCount;
        RedHint.getInstance().systemMessageCount = count;
        if (stale != count) {
            EventBus.getDefault().post(new RefreshRedPointEvent(true));
        }
    }

    public interface SystemMessageCallback {
        void onGetSystemMessages(List<SystemNotice> messages);
    }

    public interface SystemUnreadCountCallback {
        void onGetSystemUnreadCount(int count);
    }
}
