/*
 * Stand-in for the app's backend, car friends circle (Question/*, Answer/*), car friends (Nearby/*, Friend/Add,
 * Friend/Delete; the verified users and the search by name are MemberApi's), and comperes (Emcee/android_lists),
 * kept in memory; an answer tells the asker as an interaction message. A user's place
 * is the one their last nearby request named (tests may set it with locate); "active" friends are the users with
 * the most posts and replies. Comperes can't be made from the app: tests add them with addCompere and name the
 * programme on air in onAir.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CircleApi {
    /** the programme on air: its comperes are listed first */
    public volatile String onAir;

    private final Backend mBackend;
    private final List<Map<String, Object>> mPosts = new ArrayList<>(); // newest first
    private final Map<String, List<Map<String, Object>>> mAnswers = new HashMap<>(); // post -> oldest first
    private final Map<String, Set<Integer>> mPraises = new HashMap<>();
    private final Map<String, Set<Integer>> mReports = new HashMap<>();
    private final Map<Integer, double[]> mPlaces = new HashMap<>();
    private final Map<Integer, Integer> mActivity = new HashMap<>(); // user -> posts and replies
    private final Map<Integer, Set<Integer>> mFollows = new HashMap<>();
    private final List<Map<String, Object>> mComperes = new ArrayList<>();

    CircleApi(Backend backend) {
        mBackend = backend;
        Backend.Route r = new Backend.Route() {
            public Object handle(Backend.Call c) {
                return CircleApi.this.handle(c);
            }
        };
        for (String p : new String[]{"/Question/Add", "/Question/questionsIndex", "/Question/search", "/Question/detail",
                "/Answer/lists", "/Answer/add", "/Question/Praise", "/Question/CancelPraise", "/Question/accusation",
                "/Question/delete", "/Answer/delete", "/Nearby/Index", "/Nearby/Active", "/Nearby/My", "/Friend/Add",
                "/Friend/Delete", "/Emcee/android_lists"}) {
            backend.route(p, r);
        }
    }

    /** a compere (role 2) or a service member (role 1) of a programme */
    public synchronized Map<String, Object> addCompere(String id, int role, String name, String program, String head) {
        Map<String, Object> m = Data.obj("id", id, "role", role, "name", name, "note", program, "head", head);
        mComperes.add(m);
        return m;
    }

    public synchronized boolean follows(int userId, int friendId) {
        return mFollows.containsKey(userId) && mFollows.get(userId).contains(friendId);
    }

    /** for tests: a question another user asked in a circle tab (type from 1) */
    public synchronized String addQuestion(int userId, int type, String content) {
        SessionApi.Account a = mBackend.sessions.user(userId);
        String id = String.valueOf(Data.nextId());
        mPosts.add(0, Data.obj("id", id, "userInfo", Data.user(a), "content", content, "createtime", Data.now(),
                "type", type, "is_public", 1, "status", 0));
        mAnswers.put(id, new ArrayList<Map<String, Object>>());
        mPraises.put(id, new HashSet<Integer>());
        active(a);
        return id;
    }

    /** for tests: another user's answer to a question; the asker is told as by /Answer/add */
    public synchronized void addAnswer(String questionId, int userId, String content) {
        SessionApi.Account a = mBackend.sessions.user(userId);
        mAnswers.get(questionId).add(Data.obj("id", String.valueOf(Data.nextId()), "userInfo", Data.user(a),
                "content", content, "createtime", Data.seconds()));
        active(a);
        tell(find(mPosts, questionId), a, null, content);
    }

    /** the stored questions, newest first, each with its answers' contents under "answers" */
    public synchronized List<Map<String, Object>> questions() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : mPosts) {
            Map<String, Object> q = new java.util.LinkedHashMap<>(p);
            List<Object> answers = new ArrayList<>();
            for (Map<String, Object> a : mAnswers.get(p.get("id"))) {
                answers.add(a.get("content"));
            }
            q.put("answers", answers);
            q.put("praiseCount", mPraises.get(p.get("id")).size());
            list.add(q);
        }
        return list;
    }

    /** for tests: a user follows another */
    public synchronized void follow(int userId, int friendId) {
        if (!mFollows.containsKey(userId)) {
            mFollows.put(userId, new LinkedHashSet<Integer>());
        }
        mFollows.get(userId).add(friendId);
    }

    /** the users a user follows */
    public synchronized Set<Integer> follows(int userId) {
        return mFollows.containsKey(userId) ? new LinkedHashSet<>(mFollows.get(userId)) : new LinkedHashSet<Integer>();
    }

    /** where a user is */
    public synchronized void locate(int userId, double lat, double lng) {
        mPlaces.put(userId, new double[]{lat, lng});
    }

    /** the users who reported a post */
    public synchronized Set<Integer> reports(String postId) {
        return mReports.containsKey(postId) ? new HashSet<>(mReports.get(postId)) : new HashSet<Integer>();
    }

    private Object handle(Backend.Call c) {
        SessionApi.Account me = Data.who(mBackend, c);
        boolean login = c.path.matches("/(question/(add|praise|cancelpraise|accusation|delete)|answer/(add|delete)"
                + "|nearby/my|friend/(add|delete))");
        if (login && me == null) {
            return c.get("token") != null ? mBackend.sessions.authError(c) : Backend.fail("请先登录");
        }
        synchronized (this) {
            Map<String, Object> post = find(mPosts, c.get(c.get("questionId") != null ? "questionId" : "id"));
            switch (c.path) {
                case "/question/add": {
                    if (c.get("content") == null || c.get("content").trim().isEmpty()) {
                        return Backend.fail("请输入内容");
                    }
                    String id = String.valueOf(Data.nextId());
                    mPosts.add(0, Data.obj("id", id, "userInfo", Data.user(me), "content", c.get("content"),
                            "createtime", Data.now(), "street", c.get("street"), "type", c.getInt("type"),
                            "is_public", c.getInt("is_public"), "status", 0, "pic", json(c.get("pic")),
                            "audio", json(c.get("audio")), "video", json(c.get("video"))));
                    mAnswers.put(id, new ArrayList<Map<String, Object>>());
                    mPraises.put(id, new HashSet<Integer>());
                    active(me);
                    return Data.done("发布成功", id);
                }
                case "/question/questionsindex":
                case "/question/search": {
                    List<Object> list = new ArrayList<>();
                    String kw = c.get("keywords");
                    for (Map<String, Object> p : mPosts) {
                        if ((c.getInt("type") == 0 || c.getInt("type") == (Integer) p.get("type"))
                                && (kw == null || String.valueOf(p.get("content")).contains(kw))) {
                            list.add(view(p, me, 3));
                        }
                    }
                    return Backend.ok(Data.page(list, c));
                }
                case "/question/detail":
                    return post == null ? Backend.fail("帖子不存在") : Backend.ok(view(post, me, Math.max(c.getInt("pagesize"), 0)));
                case "/answer/lists": {
                    if (post == null) {
                        return Backend.fail("帖子不存在");
                    }
                    List<Map<String, Object>> answers = mAnswers.get(post.get("id"));
                    return Backend.ok(Data.page(answers, c));
                }
                case "/answer/add": {
                    if (post == null) {
                        return Backend.fail("帖子不存在");
                    }
                    if (c.get("content") == null || c.get("content").trim().isEmpty()) {
                        return Backend.fail("请输入回复内容");
                    }
                    List<Map<String, Object>> answers = mAnswers.get(post.get("id"));
                    Map<String, Object> to = find(answers, c.get("toId"));
                    Map<String, Object> a = Data.obj("id", String.valueOf(Data.nextId()), "userInfo", Data.user(me),
                            "toUserInfo", to == null ? null : to.get("userInfo"), "content", c.get("content"),
                            "createtime", Data.seconds(), "street", c.get("street"));
                    answers.add(a);
                    active(me);
                    tell(post, me, to, c.get("content"));
                    return Data.done("回复成功", a.get("id"));
                }
                case "/question/praise":
                case "/question/cancelpraise": {
                    if (post == null) {
                        return Backend.fail("帖子不存在");
                    }
                    Set<Integer> praised = mPraises.get(post.get("id"));
                    boolean praise = c.path.equals("/question/praise");
                    if (praise == praised.contains(me.userId)) {
                        return Backend.fail(praise ? "已经赞过了" : "还没有赞过");
                    }
                    if (praise) {
                        praised.add(me.userId);
                    } else {
                        praised.remove(me.userId);
                    }
                    return Data.done(praise ? "点赞成功" : "已取消", String.valueOf(praised.size()));
                }
                case "/question/accusation": {
                    if (post == null) {
                        return Backend.fail("帖子不存在");
                    }
                    if (!mReports.containsKey(post.get("id"))) {
                        mReports.put((String) post.get("id"), new HashSet<Integer>());
                    }
                    return mReports.get(post.get("id")).add(me.userId) ? Data.done("举报成功", null) : Backend.fail("您已举报过");
                }
                case "/question/delete":
                    if (post == null || !owner(post, me)) {
                        return Backend.fail("不能删除该帖子");
                    }
                    mPosts.remove(post);
                    return Data.done("删除成功", null);
                case "/answer/delete": {
                    List<Map<String, Object>> answers = post == null ? null : mAnswers.get(post.get("id"));
                    Map<String, Object> a = answers == null ? null : find(answers, c.get("answerId"));
                    if (a == null || !owner(a, me) && !owner(post, me)) {
                        return Backend.fail("不能删除该回复");
                    }
                    answers.remove(a);
                    return Data.done("删除成功", null);
                }
                case "/nearby/index":
                case "/nearby/active":
                case "/nearby/my":
                    return Backend.ok(Data.page(friends(me, c), c));
                case "/friend/add":
                case "/friend/delete": {
                    SessionApi.Account f = mBackend.sessions.user(c.getInt("friendId"));
                    if (f == null || f.userId == me.userId) {
                        return Backend.fail("用户不存在");
                    }
                    if (!mFollows.containsKey(me.userId)) {
                        mFollows.put(me.userId, new LinkedHashSet<Integer>());
                    }
                    boolean add = c.path.equals("/friend/add");
                    if (add != mFollows.get(me.userId).contains(f.userId)) {
                        if (add) {
                            mFollows.get(me.userId).add(f.userId);
                        } else {
                            mFollows.get(me.userId).remove(f.userId);
                        }
                    }
                    return Data.done(add ? "关注成功" : "已取消关注", null);
                }
                case "/emcee/android_lists": {
                    List<Object> now = new ArrayList<>(), emcee = new ArrayList<>(), service = new ArrayList<>();
                    for (Map<String, Object> m : mComperes) {
                        if ((Integer) m.get("role") != 2) {
                            service.add(m);
                        } else if (onAir != null && onAir.equals(m.get("note"))) {
                            now.add(m);
                        } else {
                            emcee.add(m);
                        }
                    }
                    return Backend.ok(Data.obj("nowEmcee", now, "emcee", emcee, "service", service));
                }
                default:
                    return Backend.fail("not found");
            }
        }
    }

    /** the car friends of a list: nearby by distance, active by activity, mine followed */
    private List<Object> friends(SessionApi.Account me, Backend.Call c) {
        final double lat = Data.num(c.get("latitude")), lng = Data.num(c.get("longitude"));
        if (me != null && (lat != 0 || lng != 0)) {
            locate(me.userId, lat, lng);
        }
        List<SessionApi.Account> users = new ArrayList<>();
        Set<Integer> follows = me == null || !mFollows.containsKey(me.userId)
                ? new HashSet<Integer>() : mFollows.get(me.userId);
        for (SessionApi.Account a : users()) {
            boolean in = c.path.equals("/nearby/index") ? mPlaces.containsKey(a.userId)
                    : c.path.equals("/nearby/active") ? mActivity.containsKey(a.userId)
                    : follows.contains(a.userId);
            if (in && (me == null || a.userId != me.userId)) {
                users.add(a);
            }
        }
        final boolean byPlace = c.path.equals("/nearby/index");
        final boolean byActivity = c.path.equals("/nearby/active");
        Collections.sort(users, new Comparator<SessionApi.Account>() {
            public int compare(SessionApi.Account a, SessionApi.Account b) {
                return byPlace ? Double.compare(distance(a, lat, lng), distance(b, lat, lng))
                        : byActivity ? mActivity.get(b.userId) - mActivity.get(a.userId) : 0;
            }
        });
        List<Object> list = new ArrayList<>();
        for (SessionApi.Account a : users) {
            double d = distance(a, lat, lng);
            list.add(Data.obj("userInfo", Data.user(a), "distance",
                    d < 0 ? "" : d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000)));
        }
        return list;
    }

    /** metres from the place a request named to a user; -1 when either is unknown */
    private double distance(SessionApi.Account a, double lat, double lng) {
        double[] p = mPlaces.get(a.userId);
        return p == null || lat == 0 && lng == 0 ? -1 : Data.distance(p[0], p[1], lat, lng);
    }

    /** every registered user (the session area numbers them from 10001 on) */
    private List<SessionApi.Account> users() {
        List<SessionApi.Account> list = new ArrayList<>();
        for (int id = 10001; mBackend.sessions.user(id) != null; id++) {
            list.add(mBackend.sessions.user(id));
        }
        return list;
    }

    private Map<String, Object> view(Map<String, Object> p, SessionApi.Account me, int answers) {
        Map<String, Object> v = new java.util.LinkedHashMap<>(p);
        List<Map<String, Object>> all = mAnswers.get(p.get("id"));
        Set<Integer> praised = mPraises.get(p.get("id"));
        v.put("count", all.size());
        v.put("praiseCount", praised.size());
        v.put("isPraise", me != null && praised.contains(me.userId) ? 1 : 0);
        v.put("answer", new ArrayList<>(all.subList(0, Math.min(answers, all.size()))));
        if (!all.isEmpty()) {
            v.put("answercontent", all.get(all.size() - 1).get("content"));
        }
        return v;
    }

    /** the asker (and the one answered) hear of an answer as an interaction message */
    private void tell(Map<String, Object> post, SessionApi.Account from, Map<String, Object> to, String content) {
        Set<Integer> told = new LinkedHashSet<>();
        told.add((Integer) ((Map<?, ?>) post.get("userInfo")).get("userId"));
        if (to != null) {
            told.add((Integer) ((Map<?, ?>) to.get("userInfo")).get("userId"));
        }
        told.remove(from.userId);
        Map<String, Object> q = view(post, null, 0);
        q.put("userInfo", Data.user(from));
        q.put("answercontent", content);
        for (int u : told) {
            mBackend.messages.notify(u, MessageApi.INTERACT, (String) post.get("id"), null, q);
        }
    }

    private void active(SessionApi.Account me) {
        mActivity.put(me.userId, mActivity.containsKey(me.userId) ? mActivity.get(me.userId) + 1 : 1);
    }

    private static Object json(String s) {
        return s == null || s.isEmpty() ? null : Backend.GSON.fromJson(s, Object.class);
    }

    private static boolean owner(Map<String, Object> record, SessionApi.Account me) {
        return me.userId == (Integer) ((Map<?, ?>) record.get("userInfo")).get("userId");
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> m : list) {
            if (String.valueOf(m.get("id")).equals(id)) {
                return m;
            }
        }
        return null;
    }
}
