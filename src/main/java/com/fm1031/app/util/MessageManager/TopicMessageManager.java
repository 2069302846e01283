package com.fm1031.app.util.MessageManager;

import android.app.Application;

import com.fm1031.app.event.RefreshRedPointEvent;
import com.fm1031.app.model.JsonHolder;
import com.fm1031.app.model.TopicMessage;
import com.fm1031.app.util.Log;
import com.fm1031.app.util.RedHint;
import com.fm1031.app.util.account.AccountManager;
import com.fm1031.app.util.request.RequestFactory;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lx.af.manager.GlobalThreadManager;
import lx.af.request.DataHull;
import lx.af.request.RequestCallback;

public class TopicMessageManager {
    static String TAG = TopicMessageManager.class.getSimpleName();

    /**
     * The number of messages for each page loaded from the local db.
     */
    private static final int REQUEST_PAGE_SIZE = 20;
    private static final int SERVER_PAGE_SIZE = 60;

    /* 消息的类型 */
    public static final int TYPE_ALL = -1; // API未收未读含义 查询所有类型
    public static final int TYPE_INTERACT = 1; // 帖子中 回复
    public static final int TYPE_PROGRAM = 2; // 节目帖 回复
    public static final int TYPE_NOTE = 3; // 站内信（与 @【用户名】)
    public static final int TYPE_CAR_REPUTATION = 4; // 车务声望变化消息
    private static DBTopicMessageDao sDao;

    private static TopicMessageManager sInstance;

    public static TopicMessageManager getInstance() {
        return sInstance;
    }

    public static void init(Application app){
        sInstance = new TopicMessageManager(app);
    }

    public TopicMessageManager(Application app) {
        try {
            sDao = DBTopicMessageDao.getInstance(app);
        } catch (SQLException e) {
            Log.e(TAG, "get dao instance fail", e);
        }
    }

    public interface UnreadCountCallback {
        void onGetUnreadCount(DataHull d, int type, int unreadCount);
    }

    public interface TopicMessageCallback {
        void onGetTopicMessages(List<TopicMessage> messages);
    }

    public static void getTotalUnreadCount(final UnreadCountCallback c) {
        RequestFactory.Message.totalUnreadNum().requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull d) {
                int count = 0;
                if (d.isRequestSuccess()) {
                    @SuppressWarnings("unchecked")
                    JsonHolder<Integer> json = (JsonHolder<Integer>) d.getParsedData();
                    count = json.data;
                }
                c.onGetUnreadCount(d, TYPE_ALL, count);
            }
        });
    }

    public static void updateTotalEvent() {
        getTotalUnreadCount(new UnreadCountCallback() {
            @Override
            public void onGetUnreadCount(DataHull d, int type, int unreadCount) {
                if (unreadCount > 0) {
                    RedHint.getInstance().postMsgNum = unreadCount;
                    EventBus.getDefault().postSticky(new RefreshRedPointEvent(true));
                }
            }
        });
    }

    public static void getInteractUnreadCount(final UnreadCountCallback c) {
        RequestFactory.Message.faqUnreadNum().requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull d) {
                int count = 0;
                if (d.isRequestSuccess()) {
                    @SuppressWarnings("unchecked")
                    JsonHolder<Integer> json = (JsonHolder<Integer>) d.getParsedData();
                    count = json.data;
                }
                c.onGetUnreadCount(d, TYPE_INTERACT, count);
            }
        });
    }

    public static void getReputationUnreadCount(final UnreadCountCallback c) {
        RequestFactory.Message.reputationUnreadNum().requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull d) {
                int count = 0;
                if (d.isRequestSuccess()) {
                    @SuppressWarnings("unchecked")
                    JsonHolder<Integer> json = (JsonHolder<Integer>) d.getParsedData();
                    count = json.data;
                }
                c.onGetUnreadCount(d, TYPE_CAR_REPUTATION, count);
            }
        });
    }

    public static void getProgramUnreadCount(String programId, final UnreadCountCallback c) {
        RequestFactory.Message.pgmUnreadNum(programId).requestAsync(new RequestCallback() {
            @Override
            public void onRequestComplete(DataHull d) {
                int count = 0;
                if (d.isRequestSuccess()) {
                    @SuppressWarnings("unchecked")
                    JsonHolder<Integer> json = (JsonHolder<Integer>) d.getParsedData();
                    count = json.data;
                }
                c.onGetUnreadCount(d, TYPE_PROGRAM, count);
            }
        });
    }

    /**
     * 获得未收 消息列表  ，先检查本地，再去服务器找
     *
     * @param lastId the last loaded message id of last request
     */
    public List<TopicMessage> getMessages(long lastId) {
        if (lastId == 0) {
            // 第一页请求，重新请求服务器
            List<TopicMessage> serverList = getMessagesFromServer();
            if (serverList != null && serverList.size() != 0) {
                // 如果不为空则更新DB
                sDao.addMessages(serverList);
            }
        } else {
            TopicMessage msg = sDao.getMessage(lastId);
            if (msg == null) {
                // 本地找不到lastId的信息了，请从服务器取
                List<TopicMessage> serverList = getMessagesFromServer();
                sDao.addMessages(serverList);
                // 再去拉一次db里
            }
        }
        // 如果本地能找到lastId的消息，直接请求db里lastId前REQUEST_PAGE_SIZE个
        // 服务器返回的消息保存进DB后，还是调用DAO判断
        return sDao.getMessages(lastId, TYPE_ALL, REQUEST_PAGE_SIZE);
    }

    /**
     * 获得急救帖回复 消息列表  ，先检查本地，再去服务器找
     *
     * @param lastId the last loaded message id of last request
     */
    public List<TopicMessage> getProgramMessages(String programId, long lastId, int count) {
        if (count <= 0)
            count = REQUEST_PAGE_SIZE;

        if (lastId == 0) {
            // 第一页请求，重新请求服务器
            List<TopicMessage> serverList = getProgramMessagesFromServer(programId);
            if (serverList != null && serverList.size() != 0) {
                // 如果不为空则更新DB
                sDao.addMessages(serverList);
            }
        } else {
            TopicMessage msg = sDao.getMessage(lastId);
            if (msg == null) {
                // 本地找不到lastId的信息了，请从服务器取
                List<TopicMessage> serverList = getProgramMessagesFromServer(programId);
                sDao.addMessages(serverList);
                // 再去拉一次db里
            }
        }
        // 如果本地能找到lastId的消息，直接请求db里lastId前count个
        // 服务器返回的消息保存进DB后，还是调用DAO判断
        return sDao.getMessages(lastId, TYPE_PROGRAM, count);
    }

    /**
     * 获得帖子评论回复 消息列表  ，先检查本地，再去服务器找
     *
     * @param lastId the last loaded message id of last request
     * @param count the count of this request you want
     */
    public List<TopicMessage> getInteractMessages(long lastId, int count) {
        if (count <= 0)
            count = REQUEST_PAGE_SIZE;
        List<TopicMessage> serverList;
        if (lastId == 0) {
            // 第一页请求，重新请求服务器
            serverList = getInteractMessagesFromServer();
            if (serverList != null && serverList.size() != 0) {
                // 如果不为空则更新DB
                sDao.addMessages(serverList);
            }
        } else {
            TopicMessage msg = sDao.getMessage(lastId);
            if (msg == null) {
                // 本地找不到lastId的信息了，请从服务器取
                serverList = getMessagesFromServer();
                sDao.addMessages(serverList);
                // 再去拉一次db里
            }
        }
        // 如果本地能找到lastId的消息，直接请求db里lastId前count个
        // 服务器返回的消息保存进DB后，还是调用DAO判断
        return sDao.getMessages(lastId, TYPE_INTERACT, count);
    }

    /**
     * 获得声望变化 消息列表  ，先检查本地，再去服务器找
     *
     * @param lastId the last loaded message id of last request
     * @param count the count of this request you want
     */
    public List<TopicMessage> getReputationMessages(long lastId, int count) {
        if (count <= 0)
            count = REQUEST_PAGE_SIZE;
        List<TopicMessage> serverList;
        if (lastId == 0) {
            // 第一页请求，重新请求服务器
            serverList = getReputationMessagesFromServer();
            if (serverList != null && serverList.size() != 0) {
                // 如果不为空则更新DB
                sDao.addMessages(serverList);
            }
        } else {
            TopicMessage msg = sDao.getMessage(lastId);
            if (msg == null) {
                // 本地找不到lastId的信息了，请从服务器取
                serverList = getMessagesFromServer();
                sDao.addMessages(serverList);
                // 再去拉一次db里
            }
        }
        // 如果本地能找到lastId的消息，直接请求db里lastId前count个
        // 服务器返回的消息保存进DB后，还是调用DAO判断
        return sDao.getMessages(lastId, TYPE_CAR_REPUTATION, count);
    }

    /**
     * 异步按分页方式获取未收未读ta消息
     *
     * @param lastId   the last loaded message id of last request
     * @param c the callback when messages get come
     */
    public void getMessages(final long lastId, final TopicMessageCallback c) {
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                final List<TopicMessage> list = getMessages(lastId);
                GlobalThreadManager.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        c.onGetTopicMessages(list);
                    }
                });
            }
        });
    }

    /**
     * 异步按分页方式获取未收未读急救帖消息
     *
     * @param lastId   the last loaded message id of last request
     * @param c the callback when messages get come
     */
    public void getProgramMessages(final String programId, final long lastId, final int count, final TopicMessageCallback c) {
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                final List<TopicMessage> list = getProgramMessages(programId, lastId, count);
                GlobalThreadManager.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        c.onGetTopicMessages(list);
                    }
                });
            }
        });
    }

    /**
     * 异步按分页方式获取帖子评论回复未收消息
     *  @param lastId   the last loaded message id of last request
     * @param count the count of this request you want
     * @param c the callback when messages get come
     */
    public void getInteractMessages(final long lastId, final int count, final TopicMessageCallback c) {
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                final List<TopicMessage> list = getInteractMessages(lastId, count);
                GlobalThreadManager.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        c.onGetTopicMessages(list);
                    }
                });
            }
        });
    }

    /**
     * 异步按分页方式获取声望变化 未收消息
     *  @param lastId   the last loaded message id of last request
     * @param c the callback when messages get come
     */
    public void getReputationMessages(final long lastId, final int count, final TopicMessageCallback c) {
        GlobalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                final List<TopicMessage> list = getReputationMessages(lastId, count);
                GlobalThreadManager.runInUiThread(new Runnable() {
                    @Override
                    public void run() {
                        c.onGetTopicMessages(list);
                    }
                });
            }
        });
    }

    public void deleteMessage(long id) {
        sDao.delete(id);
    }

    /**
     * @param beforeTime only the messages created before this should be deleted.
     */
    public void clear(long beforeTime) {
        if (beforeTime <= 0)
            beforeTime = System.currentTimeMillis();
        beforeTime /= 1000;
        sDao.deleteBeforeTime(beforeTime);
    }

    private List<TopicMessage> getMessagesFromServer() {
        List<TopicMessage> list = new ArrayList<>();
        int userId = AccountManager.getInstance().getUserId();
        if (userId != 0) {
            int pageSize = SERVER_PAGE_SIZE;
            do {
                DataHull d = RequestFactory.Message.totalUnreadList(pageSize).request();
                Log.d(TAG, "getMessagesFromServer, " + d);
                if (d.isRequestSuccess()) {
                    JsonHolder<ArrayList<TopicMessage>> json =
                            (JsonHolder<ArrayList<TopicMessage>>) d.getParsedData();
                    List<TopicMessage> result = json.data;
                    if (result == null) {
                        break;
                    }
                    list.addAll(result);
                    if (result.size() < pageSize)
                        break;
                    // else 有可能还有更多页
                } else {
                    Log.e(TAG, "get message list from server fail. " + d);
                    break;
                }
            } while (true);
        }
        return list;
    }

    private List<TopicMessage> getInteractMessagesFromServer() {
        List<TopicMessage> list = new ArrayList<>();
        int userId = AccountManager.getInstance().getUserId();
        if (userId != 0) {
            int pageSize = SERVER_PAGE_SIZE;
            do {
                // TODO: 去掉分页查询
                DataHull d = RequestFactory.Message.faqUnreadList(pageSize).request();
                Log.d(TAG, "getInteractMessagesFromServer, " + d);
                if (d.isRequestSuccess()) {
                    JsonHolder<ArrayList<TopicMessage>> json =
                            (JsonHolder<ArrayList<TopicMessage>>) d.getParsedData();
                    List<TopicMessage> result = json.data;
                    if (result == null) {
                        break;
                    }
                    list.addAll(result);
                    if (result.size() < pageSize)
                        break;
                    // else 有可能还有更多页
                } else {
                    Log.e(TAG, "get interact message list from server fail. " + d);
                    break;
                }
            } while (true);
        }
        return list;
    }

    private List<TopicMessage> getProgramMessagesFromServer(String programId) {
        List<TopicMessage> list = new ArrayList<>();
        int userId = AccountManager.getInstance().getUserId();
        if (userId != 0) {
            int pageSize = SERVER_PAGE_SIZE;
            do {
                // TODO: 去掉分页查询
                DataHull d = RequestFactory.Message.pgmUnreadList(programId, pageSize).request();
                Log.d(TAG, "getProgramMessagesFromServer, " + d);
                if (d.isRequestSuccess()) {
                    JsonHolder<ArrayList<TopicMessage>> json =
                            (JsonHolder<ArrayList<TopicMessage>>) d.getParsedData();
                    List<TopicMessage> result = json.data;
                    if (result == null) {
                        break;
                    }
                    for (TopicMessage message : result) {
                        message.programId = programId;
                    }
                    list.addAll(result);
                    if (result.size() < pageSize)
                        break;
                    // else 有可能还有更多页
                } else {
                    Log.e(TAG, "get topic message list from server fail. " + d);
                    break;
                }
            } while (true);
        }
        return list;
    }

    private List<TopicMessage> getReputationMessagesFromServer() {
        List<TopicMessage> list = new ArrayList<>();
        int userId = AccountManager.getInstance().getUserId();
        if (userId != 0) {
            int pageSize = SERVER_PAGE_SIZE;
            do {
                DataHull d = RequestFactory.Message.reputationUnreadList(pageSize).request();
                Log.d(TAG, "getReputationMessagesFromServer, " + d);
                if (d.isRequestSuccess()) {
                    JsonHolder<ArrayList<TopicMessage>> json =
                            (JsonHolder<ArrayList<TopicMessage>>) d.getParsedData();
                    List<TopicMessage> result = json.data;
                    if (result == null) {
                        break;
                    }
                    list.addAll(result);
                    if (result.size() < pageSize)
                        break;
                    // else 有可能还有更多页
                } else {
                    Log.e(TAG, "get interact message list from server fail. " + d);
                    break;
                }
            } while (true);
        }
        return list;
    }
}
