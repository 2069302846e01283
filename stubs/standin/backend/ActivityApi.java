/*
 * Stand-in for the app's backend, station activities, discovery, focus info and info comments (Activity/*,
 * Index/discovery, Discovery/*, Jiaodian/lists, Announce/lists, Announce/CommentAdd, Jiaodian/commentAdd), kept in
 * memory. Announcements come from the station: tests add them with addNotice.
 * Activities, discovery entries and focus info can't be made from the app: tests add them with addActivity /
 * addDiscover / addFocusInfo, and pick an enrolled user with select.
 * A user's sign-up state follows the app's codes: 1 may enrol, 2 enrolled, 3 selected, 5 confirmed, 7 closed.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActivityApi {
    private final Backend mBackend;
    private final List<Map<String, Object>> mActivities = new ArrayList<>(); // newest first
    private final Map<String, Map<Integer, Integer>> mSignUps = new HashMap<>(); // activity -> user -> state
    private final Map<String, String> mMobiles = new HashMap<>(); // "activity/user" -> contact number
    private final List<Map<String, Object>> mDiscover = new ArrayList<>();
    private final List<Map<String, Object>> mFocusInfo = new ArrayList<>(); // newest first
    private final List<Map<String, Object>> mNotices = new ArrayList<>(); // announcements, newest first
    private final Map<Integer, Set<String>> mRead = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> mComments = new LinkedHashMap<>(); // "Announce/1" -> comments

    ActivityApi(Backend backend) {
        mBackend = backend;
        Backend.Route r = new Backend.Route() {
            public Object handle(Backend.Call c) {
                return ActivityApi.this.handle(c);
            }
        };
        for (String p : new String[]{"/Activity/ListsWithUnit", "/Activity/Detail", "/Activity/Enroll",
                "/Activity/Cancel", "/Activity/Ensure", "/Index/discovery", "/Discovery/Config", "/Discovery/Record",
                "/Jiaodian/lists", "/Announce/CommentAdd", "/Jiaodian/commentAdd", "/Announce/lists"}) {
            backend.route(p, r);
        }
    }

    /** an activity with places places; status 1 open, 0 ended, 2 stopped */
    public synchronized Map<String, Object> addActivity(String title, String address, String date, int places,
                                                        int status) {
        int id = Data.nextId();
        Map<String, Object> a = Data.obj("id", id, "title", title, "address", address, "date", date,
                "number", String.valueOf(places), "status", status, "hits", 0, "pic", new ArrayList<>());
        mActivities.add(0, a);
        mSignUps.put(String.valueOf(id), new LinkedHashMap<Integer, Integer>());
        return a;
    }

    /** the station picks an enrolled user, who may then confirm */
    public synchronized boolean select(String activityId, int userId) {
        Map<Integer, Integer> s = mSignUps.get(activityId);
        if (s == null || !Integer.valueOf(2).equals(s.get(userId))) {
            return false;
        }
        s.put(userId, 3);
        return true;
    }

    /** the open activities as suggestion entries (type 2) of the shop's activity list */
    synchronized List<Object> suggestions() {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> a : mActivities) {
            if ((Integer) a.get("status") == 1) {
                list.add(Data.obj("id", String.valueOf(a.get("id")), "type", 2, "title", a.get("title"), "url", "",
                        "shareUrl", "", "pic", "", "arg1", a.get("date"), "arg2", ""));
            }
        }
        return list;
    }

    /** the contact number a user signed up to an activity with, or null */
    public synchronized String enrolled(String activityId, int userId) {
        Map<Integer, Integer> s = mSignUps.get(activityId);
        return s != null && s.containsKey(userId) ? mMobiles.get(activityId + "/" + userId) : null;
    }

    /** whether the user's tap on a discovery entry was recorded */
    public synchronized boolean opened(int userId, String discoverId) {
        return mRead.containsKey(userId) && mRead.get(userId).contains(discoverId);
    }

    /** a discovery entry; newTag marks it new until the user has opened it */
    public synchronized Map<String, Object> addDiscover(String name, int type, String url, String icon, String newTag) {
        Map<String, Object> d = Data.obj("id", String.valueOf(Data.nextId()), "type", type, "name", name, "url", url,
                "icon", icon, "describe", "", "newTag", newTag);
        mDiscover.add(d);
        return d;
    }

    /** a focus info page of a type (tab), opened at url */
    public synchronized Map<String, Object> addFocusInfo(int type, String title, String url, String pic, String tag) {
        Map<String, Object> n = Data.obj("id", String.valueOf(Data.nextId()), "type", type, "title", title,
                "pic", pic, "url", url, "createtime", Data.seconds(), "view", 0, "extendWord", tag);
        mFocusInfo.add(0, n);
        return n;
    }

    /** an announcement of the station (traffic notices): type 0 opens its page at url */
    public synchronized Map<String, Object> addNotice(int type, String title, String url, String pic) {
        Map<String, Object> n = Data.obj("id", String.valueOf(Data.nextId()), "type", type, "title", title,
                "pic", pic, "url", url, "createtime", Data.seconds(), "view", 0);
        mNotices.add(0, n);
        return n;
    }

    /** the comments on an announcement ("Announce") or a focus item ("Jiaodian"), newest first */
    public synchronized List<Map<String, Object>> comments(String kind, String id) {
        List<Map<String, Object>> l = mComments.get(kind.toLowerCase() + "/" + id);
        return l == null ? new ArrayList<Map<String, Object>>() : new ArrayList<>(l);
    }

    private Object handle(Backend.Call c) {
        SessionApi.Account me = Data.who(mBackend, c);
        synchronized (this) {
            switch (c.path) {
                case "/activity/listswithunit": {
                    List<Object> list = new ArrayList<>();
                    for (Map<String, Object> a : mActivities) {
                        list.add(Data.obj("id", a.get("id"), "title", a.get("title"), "date", a.get("date"),
                                "number", a.get("number"), "status", a.get("status"), "pic_cover", a.get("pic")));
                    }
                    return Backend.ok(Data.page(list, c));
                }
                case "/activity/detail": {
                    Map<String, Object> a = activity(c.get("id"));
                    if (a == null) {
                        return Backend.fail("活动不存在");
                    }
                    a.put("hits", (Integer) a.get("hits") + 1);
                    Map<Integer, Integer> s = mSignUps.get(c.get("id"));
                    return Backend.ok(Data.obj("id", String.valueOf(a.get("id")), "name", a.get("title"),
                            "address", a.get("address"), "number", a.get("number"), "date", a.get("date"),
                            "hits", String.valueOf(a.get("hits")), "status", String.valueOf(state(a, me)),
                            "total", String.valueOf(s.size()), "pic", a.get("pic"), "comment_total", "0"));
                }
                case "/activity/enroll": {
                    Map<String, Object> a = activity(c.get("id"));
                    if (me == null) {
                        return Backend.envelope(Backend.FAIL, "请先登录", "请先登录");
                    }
                    String why = a == null ? "活动不存在" : state(a, me) != 1 ? "不能报名"
                            : mSignUps.get(c.get("id")).size() >= Integer.parseInt((String) a.get("number")) ? "名额已满"
                            : c.get("mobile") == null || !c.get("mobile").matches("1\\d{10}") ? "请填写正确的手机号" : null;
                    if (why != null) {
                        return Backend.envelope(Backend.FAIL, why, why);
                    }
                    mSignUps.get(c.get("id")).put(me.userId, 2);
                    mMobiles.put(c.get("id") + "/" + me.userId, c.get("mobile"));
                    return Backend.ok("报名成功");
                }
                case "/activity/cancel":
                case "/activity/ensure": {
                    Map<String, Object> a = activity(c.get("id"));
                    boolean cancel = c.path.equals("/activity/cancel");
                    if (a == null || me == null || state(a, me) != (cancel ? 2 : 3)) {
                        return Backend.fail("请求失败");
                    }
                    if (cancel) {
                        mSignUps.get(c.get("id")).remove(me.userId);
                    } else {
                        mSignUps.get(c.get("id")).put(me.userId, 5);
                    }
                    return Backend.ok(cancel ? "已取消报名" : "已确定参加");
                }
                case "/index/discovery":
                case "/discovery/config": {
                    List<Object> list = new ArrayList<>();
                    Set<String> read = me == null ? null : mRead.get(me.userId);
                    for (Map<String, Object> d : mDiscover) {
                        boolean isNew = d.get("newTag") != null && (read == null || !read.contains(d.get("id")));
                        Map<String, Object> v = new LinkedHashMap<>(d);
                        v.put("isNew", isNew);
                        if (!isNew) {
                            v.put("newTag", null);
                        }
                        list.add(v);
                    }
                    return Backend.ok(list);
                }
                case "/discovery/record":
                    if (me == null) {
                        return mBackend.sessions.authError(c);
                    }
                    if (!mRead.containsKey(me.userId)) {
                        mRead.put(me.userId, new HashSet<String>());
                    }
                    mRead.get(me.userId).add(c.get("appId"));
                    return Backend.ok(null);
                case "/jiaodian/lists": {
                    List<Object> list = new ArrayList<>();
                    for (Map<String, Object> n : mFocusInfo) {
                        if (c.getInt("type") == 0 || c.getInt("type") == (Integer) n.get("type")) {
                            list.add(n);
                        }
                    }
                    return Backend.ok(Data.page(list, c));
                }
                case "/announce/lists":
                    return Backend.ok(Data.page(mNotices, c));
                case "/announce/commentadd":
                case "/jiaodian/commentadd": {
                    if (me == null) {
                        return mBackend.sessions.authError(c);
                    }
                    String content = c.get("content") == null ? "" : c.get("content").trim();
                    if (content.isEmpty() || c.get("announceId") == null) {
                        return Backend.fail("请输入评论内容");
                    }
                    String key = c.path.substring(1, c.path.lastIndexOf('/')) + "/" + c.get("announceId");
                    if (!mComments.containsKey(key)) {
                        mComments.put(key, new ArrayList<Map<String, Object>>());
                    }
                    mComments.get(key).add(0, Data.obj("id", String.valueOf(Data.nextId()), "userInfo", Data.user(me),
                            "content", content, "createtime", Data.now()));
                    return Data.done("评论成功", null);
                }
                default:
                    return Backend.fail("not found");
            }
        }
    }

    /** the caller's sign-up state of an activity */
    private int state(Map<String, Object> a, SessionApi.Account me) {
        Integer s = me == null ? null : mSignUps.get(String.valueOf(a.get("id"))).get(me.userId);
        return s != null ? s : (Integer) a.get("status") == 1 ? 1 : 7;
    }

    private Map<String, Object> activity(String id) {
        for (Map<String, Object> a : mActivities) {
            if (String.valueOf(a.get("id")).equals(id)) {
                return a;
            }
        }
        return null;
    }
}
