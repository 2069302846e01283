/*
 * Stand-in for the app's backend, programme topic area: programmes and their current topic, posts, replies,
 * praise, the topic's gifts (favor), votes and the danmaku that posts and gifts make. A reply tells the post's
 * author (message type 2). Programmes, topics and votes come from the station, so tests put them in with
 * addProgram and addVote (a topic's emcee is shown by name until a test fills emceeUserInfo; a programme's "url"
 * answers the live and replay url requests); topic(id) gives a
 * topic's record to fill further (pic, emceeUserInfo ...).
 */
package standin.backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TopicApi {
    private static final String[] GIFTS = {"送了一枝玫瑰 [f_058]", "送了一个吻 [f_060]", "送了一支棒棒糖 [f_106]",
            "送了一个掌声 [f_108]", "送了一杯清茶 [f_107]", "扔了一块板砖 [f_105]", "扔了一个鸡蛋 [f_109]", "送了一摞钞票 [f_100]"};

    private static class Topic {
        final Map<String, Object> data;
        final List<Post> posts = new ArrayList<>(); // newest first
        final List<Map<String, Object>> votes = new ArrayList<>();
        final Map<String, Map<Integer, String>> voters = new HashMap<>(); // voteId -> user -> option
        final Set<Integer> favored = new LinkedHashSet<>();
        final List<Map<String, Object>> danmaku = new ArrayList<>();

        Topic(Map<String, Object> data) {
            this.data = data;
        }
    }

    private static class Post extends Store.Entry {
        final Topic topic;

        Post(Map<String, Object> data, Topic topic, int owner) {
            super(data, owner);
            this.topic = topic;
        }
    }

    private final Backend mBackend;
    private final List<Map<String, Object>> mPrograms = new ArrayList<>();
    private final Map<String, Topic> mTopics = new LinkedHashMap<>();
    private final Map<String, Post> mPosts = new HashMap<>();

    TopicApi(Backend backend) {
        mBackend = backend;
        route("/Program/lists", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return Backend.ok(Store.page(mPrograms, c.getInt("page"), c.getInt("numPerPage")));
            }
        });
        route("/Program/Info", new Backend.Route() {
            public Object handle(Backend.Call c) {
                Map<String, Object> p = Store.find(mPrograms, c.get("id"));
                return p == null ? Backend.fail("节目不存在") : Backend.ok(p);
            }
        });
        route("/Program/LiveUrl", new Backend.Route() {
            public Object handle(Backend.Call c) {
                for (Map<String, Object> p : mPrograms) {
                    if (Integer.valueOf(1).equals(p.get("is_live"))) {
                        return Backend.ok(p.get("url"));
                    }
                }
                return Backend.fail("暂无直播");
            }
        });
        route("/Program/lastUrl", new Backend.Route() {
            public Object handle(Backend.Call c) {
                Map<String, Object> p = Store.find(mPrograms, c.get("programId"));
                return p == null ? Backend.fail("节目不存在") : Backend.ok(p.get("url"));
            }
        });
        route("/Topic/detail", new Backend.Route() {
            public Object handle(Backend.Call c) {
                Topic t = mTopics.get(c.get("id"));
                if (t == null) {
                    return Backend.fail("话题不存在");
                }
                t.data.put("view", (Integer) t.data.get("view") + 1);
                SessionApi.Account me = me(c);
                Map<String, Object> d = Store.rec();
                d.putAll(t.data);
                d.put("is_favor", me != null && t.favored.contains(me.userId) ? 1 : 0);
                List<Map<String, Object>> votes = new ArrayList<>();
                Set<Integer> voted = new LinkedHashSet<>();
                for (Map<String, Object> v : t.votes) {
                    Map<Integer, String> by = t.voters.get(v.get("voteId"));
                    voted.addAll(by.keySet());
                    Map<String, Object> view = Store.rec();
                    view.putAll(v);
                    view.put("is_vote", me != null && by.containsKey(me.userId) ? 1 : 0);
                    view.put("vote_option", me == null ? null : by.get(me.userId));
                    votes.add(view);
                }
                d.put("vote", votes);
                d.put("vote_user_num", String.valueOf(voted.size()));
                d.put("post", views(Store.page(t.posts, 1, c.getInt("pageSize")), me));
                return Backend.ok(d);
            }
        });
        route("/Topic/postList", new Backend.Route() {
            public Object handle(Backend.Call c) {
                Topic t = mTopics.get(c.get("broadcastId"));
                if (t == null) {
                    return Backend.fail("话题不存在");
                }
                String last = c.get("lastid");
                List<Post> page = new ArrayList<>();
                // page 1 is the newest page (a refresh sends the last id it holds too); later pages follow lastid
                if (c.getInt("page") <= 1 || last == null || last.isEmpty() || "0".equals(last) || "null".equals(last)) {
                    page = Store.page(t.posts, c.getInt("page"), c.getInt("pagesize"));
                } else {
                    boolean after = false;
                    for (Post p : t.posts) {
                        if (after && page.size() < Math.max(c.getInt("pagesize"), 1)) {
                            page.add(p);
                        }
                        after |= p.data.get("id").equals(last);
                    }
                }
                return Backend.ok(views(page, me(c)));
            }
        });
        user("/Topic/post", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                Topic t = mTopics.get(c.get("broadcastId"));
                if (t == null) {
                    return Backend.fail("话题不存在");
                }
                if (c.get("content") == null || c.get("content").trim().isEmpty()) {
                    return Backend.fail("请输入内容");
                }
                String id = String.valueOf(Store.nextId());
                Post p = new Post(Store.rec("id", id, "content", c.get("content"), "createtime",
                        String.valueOf(Store.now()), "cityCode", a.cityCode, "street", c.get("street"),
                        "pic", Store.json(c.get("pic")), "audio", Store.json(c.get("audio")),
                        "video", Store.json(c.get("video"))), t, a.userId);
                t.posts.add(0, p);
                mPosts.put(id, p);
                Map<String, Object> program = Store.find(mPrograms, (String) t.data.get("pid"));
                if (program != null) {
                    program.put("post_count", (Integer) program.get("post_count") + 1);
                }
                danmaku(t, a, c.get("content"), 0, 0);
                return Backend.ok(id);
            }
        });
        route("/Topic/postDetail", new Backend.Route() {
            public Object handle(Backend.Call c) {
                Post p = mPosts.get(c.get("id"));
                return p == null ? Backend.fail("帖子不存在或已删除") : Backend.ok(view(p, me(c)));
            }
        });
        route("/Topic/replyList", new Backend.Route() {
            public Object handle(Backend.Call c) {
                Post p = mPosts.get(c.get("postId"));
                return p == null ? Backend.fail("帖子不存在或已删除")
                        : Backend.ok(Store.after(p.replies, c.get("lastid"), c.getInt("pagesize")));
            }
        });
        user("/Topic/reply", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                Post p = mPosts.get(c.get("postId"));
                if (p == null) {
                    return Backend.fail("帖子不存在或已删除");
                }
                if (c.get("content") == null || c.get("content").trim().isEmpty()) {
                    return Backend.fail("请输入内容");
                }
                Set<Integer> told = new LinkedHashSet<>();
                Map<String, Object> r = Store.reply(p, c, a, told);
                r.put("cityCode", a.cityCode);
                Map<String, Object> question = question(p);
                question.put("userInfo", Store.user(a)); // who replied, and the reply
                question.put("answercontent", c.get("content"));
                for (int u : told) {
                    mBackend.messages.notify(u, MessageApi.PROGRAM, (String) p.data.get("id"),
                            (String) p.topic.data.get("topicId"), question);
                }
                return Backend.ok(r.get("id"));
            }
        });
        user("/Topic/Praise", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                Post p = mPosts.get(c.get("postId"));
                if (p == null) {
                    return Backend.fail("帖子不存在或已删除");
                }
                return p.praisers.add(a.userId) ? Backend.ok(null) : Backend.fail("已经赞过了");
            }
        });
        user("/Topic/CancelPraise", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                Post p = mPosts.get(c.get("postId"));
                if (p == null) {
                    return Backend.fail("帖子不存在或已删除");
                }
                return p.praisers.remove(a.userId) ? Backend.ok(null) : Backend.fail("还没有赞过");
            }
        });
        user("/Topic/deletePost", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                Post p = mPosts.get(c.get("postId"));
                if (p == null) {
                    return Backend.fail("帖子不存在或已删除");
                }
                if (p.owner != a.userId) {
                    return Backend.fail("只能删除自己的帖子");
                }
                mPosts.remove(c.get("postId"));
                p.topic.posts.remove(p);
                return Backend.ok(null);
            }
        });
        user("/Topic/deleteReply", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                return Store.deleteReply(mPosts.get(c.get("postId")), c.get("replyId"), a);
            }
        });
        user("/Program/favor", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                Topic t = mTopics.get(c.get("id"));
                for (Topic h : mTopics.values()) { // the live page praises the programme by its compere's id
                    Object e = h.data.get("emceeUserInfo");
                    if (t == null && e instanceof Map && String.valueOf(((Map<?, ?>) e).get("userId")).equals(c.get("id"))) {
                        t = h;
                    }
                }
                if (t == null) {
                    return Backend.fail("话题不存在");
                }
                t.favored.add(a.userId);
                t.data.put("favor", (Integer) t.data.get("favor") + 1);
                int gift = c.getInt("type");
                if (gift != 8) { // a reward (8) comes with its own danmaku
                    danmaku(t, a, GIFTS[gift >= 1 && gift <= GIFTS.length ? gift - 1 : 0], 1, 0);
                }
                return Backend.ok(1);
            }
        });
        user("/Topic/vote", new Store.Action() {
            public Object run(Backend.Call c, SessionApi.Account a) {
                Topic t = mTopics.get(c.get("broadcastId"));
                Map<String, Object> v = null;
                for (Map<String, Object> each : t == null ? new ArrayList<Map<String, Object>>() : t.votes) {
                    v = each.get("voteId").equals(c.get("voteId")) ? each : v;
                }
                Map<String, Object> option = null;
                for (Object o : v == null ? new ArrayList<>() : (List<?>) v.get("option")) {
                    @SuppressWarnings("unchecked") Map<String, Object> each = (Map<String, Object>) o;
                    option = each.get("optionId").equals(c.get("optionId")) ? each : option;
                }
                if (option == null) {
                    return Backend.fail("投票不存在");
                }
                Map<Integer, String> by = t.voters.get(v.get("voteId"));
                if (by.containsKey(a.userId)) {
                    return Backend.fail("您已经投过票了");
                }
                by.put(a.userId, c.get("optionId"));
                option.put("num", (Integer) option.get("num") + 1);
                v.put("total", (Integer) v.get("total") + 1);
                return Backend.ok(null);
            }
        });
        route("/topic/barrage", new Backend.Route() {
            public Object handle(Backend.Call c) {
                Topic t = mTopics.get(c.get("broadcastId"));
                if (t == null) {
                    return Backend.fail("话题不存在");
                }
                long max = c.get("maxId") == null || c.get("maxId").isEmpty() ? 0 : Long.parseLong(c.get("maxId"));
                List<Map<String, Object>> news = new ArrayList<>();
                for (Map<String, Object> d : t.danmaku) {
                    if (Long.parseLong((String) d.get("id")) > max) {
                        news.add(d);
                    }
                }
                return Backend.ok(Store.rec("count", t.data.get("favor"),
                        "danmaku_list", news.subList(Math.max(0, news.size() - 20), news.size())));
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

    /** a danmaku of the topic (type 0 a post, 1 a gift) */
    private void danmaku(Topic t, SessionApi.Account a, String content, int type, int amount) {
        t.danmaku.add(Store.rec("id", String.valueOf(Store.nextId()), "avatar", a.avatar, "userName", a.userName,
                "content", content, "type", type, "amount", amount));
    }

    /** a post as the viewer sees it (the app's TopicPostItemModel) */
    private Map<String, Object> view(Post p, SessionApi.Account me) {
        Map<String, Object> v = Store.rec();
        v.putAll(p.data);
        v.put("createtime", Data.time(Long.parseLong((String) p.data.get("createtime"))));
        v.put("userInfo", Store.user(mBackend.sessions.user(p.owner)));
        v.put("count", p.replies.size());
        v.put("isPraise", me != null && p.praisers.contains(me.userId) ? 1 : 0);
        v.put("praise_count", p.praisers.size());
        v.put("isFriend", me != null && mBackend.members.follows(me.userId, p.owner) ? "1" : "0");
        v.put("reply", new ArrayList<>(p.replies));
        List<Map<String, Object>> praise = new ArrayList<>();
        for (int u : p.praisers) {
            praise.add(Store.user(mBackend.sessions.user(u)));
        }
        v.put("praise", praise);
        return v;
    }

    private List<Map<String, Object>> views(List<Post> posts, SessionApi.Account me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Post p : posts) {
            out.add(view(p, me));
        }
        return out;
    }

    /** the post as a message carries it (the app's Question; its createtime in seconds, as the message lists read it) */
    private Map<String, Object> question(Post p) {
        Map<String, Object> q = Store.rec();
        q.putAll(p.data);
        q.put("userInfo", Store.user(mBackend.sessions.user(p.owner)));
        q.put("count", p.replies.size());
        q.put("praiseCount", p.praisers.size());
        return q;
    }

    /* for tests: programmes, topics and votes come from the station */

    /** a programme (name, introduce, emceeName, big_pic, is_live ...) with a topic of its own; returns it with id and topicId */
    public synchronized Map<String, Object> addProgram(Object... kv) {
        String id = String.valueOf(Store.nextId()), topicId = String.valueOf(Store.nextId());
        Map<String, Object> p = Store.rec("id", id, "topicId", topicId, "view", 0, "post_count", 0, "is_live", 0);
        p.putAll(Store.rec(kv));
        mPrograms.add(p);
        mTopics.put(topicId, new Topic(Store.rec("topicId", topicId, "pid", id, "is_live", p.get("is_live"),
                "content", p.get("introduce"), "createtime", Store.now(), "view", 0, "favor", 0,
                "emceeUserInfo", Store.rec("userId", 0, "userName", p.get("emceeName")))));
        return p;
    }

    /** the record of a topic, to fill in more of what the app shows (pic, emceeUserInfo, emcee ...) */
    public synchronized Map<String, Object> topic(String topicId) {
        return mTopics.get(topicId).data;
    }

    /** a vote of the topic with its options; returns the vote with voteId and the options' optionId */
    public synchronized Map<String, Object> addVote(String topicId, String title, String... options) {
        Topic t = mTopics.get(topicId);
        List<Map<String, Object>> opts = new ArrayList<>();
        for (String o : options) {
            opts.add(Store.rec("optionId", String.valueOf(Store.nextId()), "data", o, "num", 0));
        }
        Map<String, Object> v = Store.rec("voteId", String.valueOf(Store.nextId()), "title", title, "total", 0,
                "option", opts);
        t.votes.add(v);
        t.voters.put((String) v.get("voteId"), new HashMap<Integer, String>());
        return v;
    }
}
