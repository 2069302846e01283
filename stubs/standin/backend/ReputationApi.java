/*
 * Stand-in for the app's backend, car reputation area: users' ratings and comments on a car series (the score
 * is the mean of the six ratings), replies, praise, and the series' summary made from them. A reply tells the
 * comment's author (message type 4). The series' name comes from the car series tests put in (MemberApi); its
 * complaint count, solved share, complaint tags and its brand's 4S stores from the complaints area.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReputationApi {
    private static final String[] RATINGS = {"space", "engine", "control", "oil_wear", "feature", "interior"};
    private static final int PAGE = 15;

    private static class Comment extends Store.Entry {
        final String series;

        Comment(Map<String, Object> data, String series, int owner) {
            super(data, owner);
            this.series = series;
        }
    }

    private final Backend mBackend;
    private final List<Comment> mComments = new ArrayList<>(); // newest first
    private final Map<String, Comment> mById = new HashMap<>();

    ReputationApi(Backend backend) {
        mBackend = backend;
        route("/reputation/detail", new Backend.Route() {
            public Object handle(Backend.Call c) {
                String series = c.get("series");
                List<Comment> list = of(series);
                String name = mBackend.members.seriesName(series);
                if (name == null && list.isEmpty()) {
                    return Backend.fail("车系不存在");
                }
                double sum = 0;
                Set<Integer> users = new LinkedHashSet<>();
                for (Comment m : list) {
                    sum += ((Number) m.data.get("score")).doubleValue();
                    users.add(m.owner);
                }
                List<Map<String, Object>> userList = new ArrayList<>();
                for (int u : users) {
                    userList.add(Store.user(mBackend.sessions.user(u)));
                }
                Map<String, Object> d = Store.rec("series", series, "car_name", name,
                        "car_score", list.isEmpty() ? 0 : Math.round(sum / list.size() * 10) / 10.0,
                        "user_count", users.size(), "user_list", userList);
                d.putAll(mBackend.complaints.seriesSummary(series, mBackend.members.seriesBrand(series)));
                return Backend.ok(d);
            }
        });
        route("/reputation/commentLists", new Backend.Route() {
            public Object handle(Backend.Call c) {
                List<Map<String, Object>> out = new ArrayList<>();
                for (Comment m : Store.page(of(c.get("series")), c.getInt("page"), c.getInt("pageSize"))) {
                    out.add(view(m, me(c), m.replies.size()));
                }
                return Backend.ok(out);
            }
        });
        route("/reputation/commentDetail", new Backend.Route() {
            public Object handle(Backend.Call c) {
                Comment m = mById.get(c.get("id"));
                return m == null ? Backend.fail("点评不存在或已删除") : Backend.ok(view(m, me(c), c.getInt("pageSize")));
            }
        });
        route("/reputation/replyLists", new Backend.Route() {
            public Object handle(Backend.Call c) {
                Comment m = mById.get(c.get("id"));
                return m == null ? Backend.fail("点评不存在或已删除") : Backend.ok(Store.after(m.replies, c.get("lastid"), PAGE));
            }
        });
        user("/reputation/comment", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                if (c.get("series") == null || c.get("content") == null || c.get("content").trim().isEmpty()) {
                    return Backend.fail("请输入点评内容");
                }
                Map<String, Object> d = Store.rec("id", String.valueOf(Store.nextId()), "content", c.get("content"),
                        "pic", Store.json(c.get("pic")), "street", c.get("street"), "createtime", Store.now());
                double sum = 0;
                for (String r : RATINGS) {
                    float v = c.get(r) == null ? 0 : Float.parseFloat(c.get(r));
                    if (v <= 0) {
                        return Backend.fail("请为每一项评分");
                    }
                    d.put(r, v);
                    sum += v;
                }
                d.put("score", Math.round(sum / RATINGS.length * 10) / 10.0);
                Comment m = new Comment(d, c.get("series"), a.userId);
                mComments.add(0, m);
                mById.put((String) d.get("id"), m);
                return Backend.ok(d.get("id"));
            }
        });
        user("/reputation/deleteComment", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                Comment m = mById.get(c.get("id"));
                if (m == null || m.owner != a.userId) {
                    return Backend.fail(m == null ? "点评不存在或已删除" : "只能删除自己的点评");
                }
                mById.remove(c.get("id"));
                mComments.remove(m);
                return Backend.ok(null);
            }
        });
        user("/reputation/praise", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                Comment m = mById.get(c.get("commentId"));
                return m == null ? Backend.fail("点评不存在或已删除") : m.praisers.add(a.userId) ? Backend.ok(null)
                        : Backend.fail("已经赞过了");
            }
        });
        user("/reputation/cancelPraise", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                Comment m = mById.get(c.get("commentId"));
                return m == null ? Backend.fail("点评不存在或已删除") : m.praisers.remove(a.userId) ? Backend.ok(null)
                        : Backend.fail("还没有赞过");
            }
        });
        user("/reputation/reply", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                Comment m = mById.get(c.get("id"));
                if (m == null) {
                    return Backend.fail("点评不存在或已删除");
                }
                if (c.get("content") == null || c.get("content").trim().isEmpty()) {
                    return Backend.fail("请输入内容");
                }
                Set<Integer> told = new LinkedHashSet<>();
                Map<String, Object> r = Store.reply(m, c, a, told);
                for (int u : told) {
                    mBackend.messages.notify(u, MessageApi.REPUTATION, (String) m.data.get("id"), null,
                            view(m, null, 0));
                }
                return Backend.ok(r.get("id"));
            }
        });
        user("/reputation/deleteReply", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                return Store.deleteReply(mById.get(c.get("id")), c.get("replyId"), a);
            }
        });
    }

    private void route(String path, Backend.Route r) {
        Store.route(mBackend, this, path, r);
    }

    private void user(String path, Store.Action action) {
        Store.user(mBackend, this, path, action);
    }

    private SessionApi.Account me(Backend.Call c) {
        return mBackend.sessions.auth(c);
    }

    private List<Comment> of(String series) {
        List<Comment> list = new ArrayList<>();
        for (Comment m : mComments) {
            if (m.series.equals(series)) {
                list.add(m);
            }
        }
        return list;
    }

    /** a comment as the viewer sees it (the app's ReputationComment) with its first replies */
    private Map<String, Object> view(Comment m, SessionApi.Account me, int replies) {
        Map<String, Object> v = Store.rec();
        v.putAll(m.data);
        v.put("userInfo", Store.user(mBackend.sessions.user(m.owner)));
        v.put("is_praise", me != null && m.praisers.contains(me.userId) ? 1 : 0);
        List<Map<String, Object>> praise = new ArrayList<>();
        for (int u : m.praisers) {
            praise.add(Store.user(mBackend.sessions.user(u)));
        }
        v.put("praise_user", praise);
        v.put("comments", Store.page(m.replies, 1, replies > 0 ? replies : PAGE));
        return v;
    }
}
