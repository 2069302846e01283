/*
 * Stand-in for the app's backend, complaints area (Complain/*, Focus/*, tag/*, Fours/*, Insurer/*): complaints
 * posted by users against 4S stores, insurers or others, their replies and their handling progress, kept in
 * memory. Stores and tags can't be made from the app: tests add them with addStore / addTag, and record a
 * handler's step with addProgress (auth 1 user, 2 store, 3 staff; dealflag 1 asks the author to confirm contact, 2 to accept the result);
 * the author's answer moves the complaint on (4 solved, 0 back to handling, 5 withdrawn); on a solved complaint
 * the accepted step (comment 1) takes the author's addition once.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ComplaintApi {
    public static final int FOUR_S = 1, INSURER = 2;
    public static final int DEAL_CONTACT = 1, DEAL_REVIEW = 2, DEAL_SOLVED = 4, DEAL_CANCELLED = 5;
    private static final int DAILY_LIMIT = 3;

    private final Backend mBackend;
    private final Map<Integer, Map<String, Object>> mStores = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> mTags = new LinkedHashMap<>(); // name -> tag
    private final List<Map<String, Object>> mComplaints = new ArrayList<>(); // newest first
    private final Map<String, List<Map<String, Object>>> mReplies = new LinkedHashMap<>(); // complaint -> newest first

    ComplaintApi(Backend backend) {
        mBackend = backend;
        Backend.Route r = new Backend.Route() {
            public Object handle(Backend.Call c) {
                return ComplaintApi.this.handle(c);
            }
        };
        for (String p : new String[]{"/complain/checkAdd", "/Complain/add", "/Complain/detail", "/Complain/replyList",
                "/Complain/reply", "/Complain/deleteReply", "/Complain/accept", "/Complain/additional",
                "/Complain/cancel", "/Complain/contact", "/Complain/searchOrg", "/Complain/result",
                "/Focus/carTypeList", "/Focus/foursTypeList", "/Focus/insurerTypeList", "/tag/search", "/tag/lists",
                "/tag/complainLists", "/Focus/my", "/Focus/attention", "/Focus/foursDetail", "/Focus/insurerDetail",
                "/Focus/orgComplainList", "/Fours/lists", "/Insurer/lists", "/Fours/brandLists"}) {
            backend.route(p, r);
        }
    }

    /** a 4S store (FOUR_S, with its car brand code) or an insurer */
    public synchronized Map<String, Object> addStore(int type, String name, String brand, double lat, double lng) {
        Map<String, Object> s = Data.obj("id", Data.nextId(), "name", name, "type", type, "brand", brand,
                "pic", new ArrayList<>(), "telephone", "", "businessAddress", "", "sales", new ArrayList<>(),
                "lat", lat, "lng", lng);
        mStores.put((Integer) s.get("id"), s);
        return s;
    }

    /** puts the tag of that name (made on first use) on a complaint */
    public synchronized Map<String, Object> addTag(String complaintId, String name) {
        Map<String, Object> t = mTags.get(name);
        if (t == null) {
            int id = Data.nextId();
            t = Data.obj("id", String.valueOf(id), "name", name, "code", "t" + id);
            mTags.put(name, t);
        }
        tags(complaint(complaintId)).add(t);
        return t;
    }

    /** a handler's step on a complaint: dealFlag DEAL_CONTACT or DEAL_REVIEW asks the author to answer */
    public synchronized Map<String, Object> addProgress(String complaintId, SessionApi.Account handler, int auth,
                                                        int dealFlag, String content) {
        Map<String, Object> cp = complaint(complaintId);
        Map<String, Object> who = handler != null ? Data.user(handler) : Data.obj("userName", cp.get("orgName"));
        Map<String, Object> step = step(cp, who, auth, content);
        step.put("contact", dealFlag == DEAL_CONTACT ? 1 : 0);
        step.put("accept", dealFlag == DEAL_REVIEW ? 1 : 0);
        cp.put("dealflag", dealFlag);
        cp.put("dealUserInfo", who);
        return step;
    }

    private Map<String, Object> step(Map<String, Object> cp, Map<String, Object> who, int auth, String content) {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> progress = (List<Map<String, Object>>) cp.get("deal_progress");
        Map<String, Object> step = Data.obj("id", Data.nextId(), "userInfo", who, "accept", 0, "auth", auth,
                "contact", 0, "content", content, "time", Data.now(), "comment", 0, "pic", new ArrayList<>());
        progress.add(step);
        return step;
    }

    private Object handle(Backend.Call c) {
        SessionApi.Account me = mBackend.sessions.auth(c);
        synchronized (this) {
            switch (c.path) {
                case "/complain/checkadd":
                    if (me == null) {
                        return mBackend.sessions.authError(c);
                    }
                    int today = 0;
                    for (Map<String, Object> cp : mComplaints) {
                        if (mine(cp, me) && Data.seconds() - (Long) cp.get("createtime") < 24 * 3600) {
                            today++;
                        }
                    }
                    return today >= DAILY_LIMIT ? Backend.fail("每天最多发布" + DAILY_LIMIT + "条投诉") : Backend.ok(null);
                case "/complain/add":
                    return me == null ? mBackend.sessions.authError(c) : add(me, c);
                case "/complain/detail": {
                    Map<String, Object> cp = complaint(c.get("id"));
                    return cp == null ? Backend.fail("投诉不存在") : Backend.ok(view(cp, 3));
                }
                case "/complain/replylist":
                    return mReplies.containsKey(c.get("complainId"))
                            ? Backend.ok(Data.page(mReplies.get(c.get("complainId")), c)) : Backend.fail("投诉不存在");
                case "/complain/reply":
                    return me == null ? mBackend.sessions.authError(c) : reply(me, c);
                case "/complain/deletereply": {
                    if (me == null) {
                        return mBackend.sessions.authError(c);
                    }
                    List<Map<String, Object>> list = mReplies.get(c.get("complainId"));
                    Map<String, Object> r = list == null ? null : find(list, c.get("replyId"));
                    if (r == null || !mine(r, me)) {
                        return Backend.fail("不能删除该回复");
                    }
                    list.remove(r);
                    Map<String, Object> cp = complaint(c.get("complainId"));
                    cp.put("comment_count", list.size());
                    return Data.done("删除成功", null);
                }
                case "/complain/contact":
                    return answer(me, c, "contact", DEAL_CONTACT, c.getInt("contactType"),
                            c.getInt("contactType") == 2 ? "已确认联系" : "未被联系");
                case "/complain/accept":
                    return answer(me, c, "accept", DEAL_REVIEW, c.getInt("acceptType"),
                            c.get("cause") == null || c.get("cause").isEmpty() ? "诉求已解决" : c.get("cause"));
                case "/complain/additional":
                    return answer(me, c, "comment", DEAL_SOLVED, 2, c.get("content"));
                case "/complain/cancel": {
                    Map<String, Object> cp = complaint(c.get("complainId"));
                    if (me == null) {
                        return mBackend.sessions.authError(c);
                    }
                    if (cp == null || !mine(cp, me) || (Integer) cp.get("dealflag") >= DEAL_SOLVED) {
                        return Backend.fail("不能撤销该投诉");
                    }
                    cp.put("dealflag", DEAL_CANCELLED);
                    cp.put("status", 2);
                    step(cp, Data.user(me), 1, "投诉已撤销");
                    return Data.done("撤销成功", null);
                }
                case "/complain/searchorg": {
                    List<Object> found = new ArrayList<>();
                    for (Map<String, Object> s : mStores.values()) {
                        if ((c.getInt("type") == 0 || c.getInt("type") == (Integer) s.get("type"))
                                && String.valueOf(s.get("name")).contains(c.get("name") == null ? "" : c.get("name"))) {
                            found.add(0, store(s));
                        }
                    }
                    return Backend.ok(Data.page(found, c));
                }
                case "/complain/result": {
                    List<Object> news = new ArrayList<>();
                    for (Map<String, Object> cp : mComplaints) {
                        if ((Integer) cp.get("dealflag") == DEAL_SOLVED) {
                            news.add(Data.obj("id", cp.get("id"), "complainId", cp.get("id"), "content", cp.get("content"),
                                    "orgName", cp.get("orgName")));
                        }
                    }
                    return Backend.ok(Data.obj("count", news.size(), "data", Data.page(news, c)));
                }
                case "/focus/fourstypelist":
                case "/focus/insurertypelist":
                case "/focus/cartypelist":
                case "/focus/orgcomplainlist":
                    return Backend.ok(Data.page(complaints(c.getInt("id"), c.get("series"), c.get("typeId"), null), c));
                case "/tag/complainlists": {
                    List<Object> list = complaints(c.getInt("orgId"), c.get("series"), null, c.get("tag"));
                    return Backend.ok(Data.obj("count", list.size(), "data", Data.page(list, c)));
                }
                case "/tag/search":
                case "/tag/lists": {
                    List<Object> tags = new ArrayList<>();
                    String kw = c.get("keywords") == null ? "" : c.get("keywords");
                    for (Map<String, Object> t : mTags.values()) {
                        if (String.valueOf(t.get("name")).contains(kw)) {
                            tags.add(Data.obj("id", t.get("id"), "name", t.get("name"), "code", t.get("code"),
                                    "count", count(t, 0)));
                        }
                    }
                    return Backend.ok(tags);
                }
                case "/focus/my":
                case "/focus/attention": {
                    if (me == null) {
                        return mBackend.sessions.authError(c);
                    }
                    List<Object> list = new ArrayList<>();
                    for (Map<String, Object> cp : mComplaints) {
                        boolean replied = false;
                        for (Map<String, Object> r : mReplies.get(String.valueOf(cp.get("id")))) {
                            replied |= mine(r, me);
                        }
                        if (c.path.equals("/focus/my") ? mine(cp, me) : replied && !mine(cp, me)) {
                            list.add(view(cp, 0));
                        }
                    }
                    return Backend.ok(Data.page(list, c));
                }
                case "/focus/foursdetail":
                case "/focus/insurerdetail": {
                    Map<String, Object> s = mStores.get(c.getInt("id"));
                    return s == null ? Backend.fail("商家不存在") : Backend.ok(store(s));
                }
                case "/fours/lists":
                case "/insurer/lists":
                case "/fours/brandlists":
                    return Backend.ok(Data.page(stores(c.path.startsWith("/insurer") ? INSURER : FOUR_S, c), c));
                default:
                    return Backend.fail("not found");
            }
        }
    }

    private Object add(SessionApi.Account me, Backend.Call c) {
        int type = c.getInt("type");
        Map<String, Object> org = mStores.get(c.getInt("orgId"));
        if (c.get("content") == null || c.get("content").trim().isEmpty()) {
            return Backend.fail("请填写投诉内容");
        }
        if (type != 3 && (org == null || (Integer) org.get("type") != type)) {
            return Backend.fail("请选择投诉对象");
        }
        int id = Data.nextId();
        Object pic = c.get("pic") == null ? new ArrayList<>() : Backend.GSON.fromJson(c.get("pic"), List.class);
        Map<String, Object> cp = Data.obj("id", String.valueOf(id), "listid", String.valueOf(id), "type", type,
                "series", mBackend.members.seriesName(c.get("series")), "seriesCode", c.get("series"),
                "tag", new ArrayList<>(),
                "userInfo", Data.user(me), "orgName", type == 3 ? c.get("orgName") : org.get("name"),
                "orgId", type == 3 ? 0 : org.get("id"), "orgPic", "", "content", c.get("content"), "comment_count", 0,
                "createtime", Data.seconds(), "declare", 0, "support", 0, "oppose", 0, "dealflag", 0, "pic", pic,
                "status", 0, "state", 0, "deal_progress", new ArrayList<>(), "buytime", c.get("buytime"),
                "mileage", c.get("mileage"), "mobile", c.get("mobile"), "name", c.get("name"));
        mComplaints.add(0, cp);
        mReplies.put(String.valueOf(id), new ArrayList<Map<String, Object>>());
        return Data.done("投诉已提交", String.valueOf(id));
    }

    private Object reply(SessionApi.Account me, Backend.Call c) {
        Map<String, Object> cp = complaint(c.get("complainId"));
        if (cp == null) {
            return Backend.fail("投诉不存在");
        }
        if (c.get("content") == null || c.get("content").trim().isEmpty()) {
            return Backend.fail("请输入回复内容");
        }
        List<Map<String, Object>> list = mReplies.get(c.get("complainId"));
        Map<String, Object> to = c.get("toId") == null ? null : find(list, c.get("toId"));
        Map<String, Object> r = Data.obj("id", String.valueOf(Data.nextId()), "userInfo", Data.user(me),
                "toId", to == null ? null : to.get("id"), "toUserInfo", to == null ? null : to.get("userInfo"),
                "toContent", to == null ? null : to.get("content"), "createtime", Data.now(), "street", c.get("street"),
                "cityCode", c.get("cityCode"), "status", 0, "content", c.get("content"));
        list.add(0, r);
        cp.put("comment_count", list.size());
        return Data.done("回复成功", r.get("id"));
    }

    /** the author's answer to the open step (dealId) of a contact or review request */
    private Object answer(SessionApi.Account me, Backend.Call c, String flag, int dealFlag, int value, String content) {
        if (me == null) {
            return mBackend.sessions.authError(c);
        }
        Map<String, Object> cp = complaint(c.get("complainId"));
        @SuppressWarnings("unchecked")
        Map<String, Object> step = cp == null ? null
                : find((List<Map<String, Object>>) cp.get("deal_progress"), c.get("dealId"));
        if (step == null || !mine(cp, me) || (Integer) cp.get("dealflag") != dealFlag
                || (Integer) step.get(flag) != 1) {
            return Backend.fail("该进度无需处理");
        }
        if (value != 2 && value != 3) {
            return Backend.fail("参数错误");
        }
        step.put(flag, value);
        boolean solved = dealFlag == DEAL_SOLVED || dealFlag == DEAL_REVIEW && value == 2;
        step.put("comment", solved && dealFlag == DEAL_REVIEW ? 1 : step.get("comment")); // the author may add to it later
        cp.put("dealflag", solved ? DEAL_SOLVED : 0);
        cp.put("status", solved ? 1 : 0);
        step(cp, Data.user(me), 1, content);
        return Data.done("提交成功", null);
    }

    private Map<String, Object> view(Map<String, Object> cp, int comments) {
        Map<String, Object> v = new LinkedHashMap<>(cp);
        List<Map<String, Object>> replies = mReplies.get(String.valueOf(cp.get("id")));
        v.put("comment", new ArrayList<>(replies.subList(0, Math.min(comments, replies.size()))));
        Map<String, Object> org = mStores.get(cp.get("orgId"));
        List<?> pics = org == null ? null : (List<?>) org.get("pic");
        if (pics != null && !pics.isEmpty()) {
            v.put("orgPic", ((Map<?, ?>) pics.get(0)).get("pic_url"));
        }
        return v;
    }

    private List<Object> complaints(int orgId, String series, String tagId, String tagCode) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> cp : mComplaints) {
            boolean tagged = tagId == null && tagCode == null;
            for (Map<String, Object> t : tags(cp)) {
                // screens name a tag by its code or by its id
                tagged |= String.valueOf(t.get("id")).equals(tagId) || String.valueOf(t.get("code")).equals(tagCode)
                        || String.valueOf(t.get("id")).equals(tagCode);
            }
            if ((orgId == 0 || orgId == (Integer) cp.get("orgId")) && tagged
                    && (series == null || series.isEmpty() || series.equals(cp.get("seriesCode")))) {
                list.add(view(cp, 0));
            }
        }
        return list;
    }

    private List<Object> stores(int type, Backend.Call c) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> s : mStores.values()) {
            if ((Integer) s.get("type") == type && (c.get("brand") == null || c.get("brand").equals(s.get("brand")))) {
                list.add(store(s));
            }
        }
        final double lat = Data.num(c.get("lat")), lng = Data.num(c.get("lng"));
        java.util.Collections.sort(list, new java.util.Comparator<Object>() {
            public int compare(Object a, Object b) {
                return Double.compare(dist((Map<?, ?>) a, lat, lng), dist((Map<?, ?>) b, lat, lng));
            }
        });
        return list;
    }

    private static double dist(Map<?, ?> s, double lat, double lng) {
        return Data.distance(Data.num(s.get("lat")), Data.num(s.get("lng")), lat, lng);
    }

    /** a store with its counts, satisfaction and complaint tags */
    private Map<String, Object> store(Map<String, Object> s) {
        Map<String, Object> v = new LinkedHashMap<>(s);
        int complain = 0, solved = 0;
        Map<String, Map<String, Object>> tags = new LinkedHashMap<>();
        for (Map<String, Object> cp : mComplaints) {
            if (s.get("id").equals(cp.get("orgId"))) {
                complain++;
                solved += (Integer) cp.get("dealflag") == DEAL_SOLVED ? 1 : 0;
                for (Map<String, Object> t : tags(cp)) {
                    tags.put((String) t.get("id"), Data.obj("id", t.get("id"), "name", t.get("name"),
                            "code", t.get("code"), "count", count(t, (Integer) s.get("id"))));
                }
            }
        }
        v.put("complain", complain);
        v.put("solved", solved);
        v.put("satisfication", complain == 0 ? "0" : String.valueOf(solved * 100 / complain));
        v.put("complainTag", new ArrayList<>(tags.values()));
        return v;
    }

    /** a car series' complaints as its reputation page sums them up, and the 4S stores of its brand */
    public synchronized Map<String, Object> seriesSummary(String series, String brand) {
        int complain = 0, solved = 0;
        Map<Object, Object> tags = new LinkedHashMap<>();
        for (Map<String, Object> cp : mComplaints) {
            if (series != null && series.equals(cp.get("seriesCode"))) {
                complain++;
                solved += (Integer) cp.get("dealflag") == DEAL_SOLVED ? 1 : 0;
                for (Map<String, Object> t : tags(cp)) {
                    tags.put(t.get("id"), Data.obj("name", t.get("name"), "code", t.get("code")));
                }
            }
        }
        List<Object> stores = new ArrayList<>();
        for (Map<String, Object> s : mStores.values()) {
            if ((Integer) s.get("type") == FOUR_S && brand != null && brand.equals(s.get("brand"))) {
                stores.add(Data.obj("id", s.get("id"), "name", s.get("name")));
            }
        }
        return Data.obj("complain_amount", complain, "complain_solve_ratio", complain == 0 ? 0 : solved * 100 / complain,
                "car_tag", new ArrayList<>(tags.values()), "merchant_list", stores);
    }

    private int count(Map<String, Object> tag, int orgId) {
        int n = 0;
        for (Map<String, Object> cp : mComplaints) {
            n += tags(cp).contains(tag) && (orgId == 0 || orgId == (Integer) cp.get("orgId")) ? 1 : 0;
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> tags(Map<String, Object> cp) {
        return (List<Map<String, Object>>) cp.get("tag");
    }

    private Map<String, Object> complaint(String id) {
        return find(mComplaints, id);
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> m : list) {
            if (String.valueOf(m.get("id")).equals(id)) {
                return m;
            }
        }
        return null;
    }

    private static boolean mine(Map<String, Object> record, SessionApi.Account me) {
        return me != null && me.userId == (Integer) ((Map<?, ?>) record.get("userInfo")).get("userId");
    }
}
