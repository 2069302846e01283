/*
 * Stand-in for the app's backend: helpers the areas share. Records are kept as maps keyed by the JSON names
 * the app reads; ids come from one counter; lists are answered by page or after a last id; JSON parameters
 * (pictures, audio, video) are kept as posted; a user is shown beside posts as the app's UserInfo block.
 */
package standin.backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

class Store {
    private static final AtomicLong sId = new AtomicLong(1000);

    /** a user's post or comment, its replies (oldest first) and who praised it */
    static class Entry {
        final Map<String, Object> data;
        final int owner;
        final List<Map<String, Object>> replies = new ArrayList<>();
        final Set<Integer> praisers = new LinkedHashSet<>();

        Entry(Map<String, Object> data, int owner) {
            this.data = data;
            this.owner = owner;
        }
    }

    /**
     * adds a's reply (c's content, to the reply c's toId names, if any) to e's replies; told gets the users it
     * tells: e's owner and the one replied to, not a
     */
    static Map<String, Object> reply(Entry e, Backend.Call c, SessionApi.Account a, Set<Integer> told) {
        Map<String, Object> to = find(e.replies, c.get("toId"));
        Map<String, Object> r = rec("id", String.valueOf(nextId()), "userInfo", user(a),
                "toUserInfo", to == null ? null : to.get("userInfo"), "content", c.get("content"),
                "createtime", now(), "street", c.get("street"));
        e.replies.add(r);
        told.add(e.owner);
        if (to != null) {
            told.add(userId(to));
        }
        told.remove(a.userId);
        return r;
    }

    /** removes e's reply replyId, when a wrote it or owns e */
    static Object deleteReply(Entry e, String replyId, SessionApi.Account a) {
        Map<String, Object> r = e == null ? null : find(e.replies, replyId);
        if (r == null) {
            return Backend.fail("回复不存在或已删除");
        }
        if (userId(r) != a.userId && e.owner != a.userId) {
            return Backend.fail("只能删除自己的回复");
        }
        e.replies.remove(r);
        return Backend.ok(null);
    }

    static long nextId() {
        return sId.incrementAndGet();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** a record from name/value pairs */
    static Map<String, Object> rec(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** registers a route whose handler runs under the area's lock */
    static void route(Backend b, final Object lock, String path, final Backend.Route r) {
        b.route(path, new Backend.Route() {
            public Object handle(Backend.Call c) throws Exception {
                synchronized (lock) {
                    return r.handle(c);
                }
            }
        });
    }

    /** what a route does for the logged-in user */
    interface Action {
        Object run(Backend.Call c, SessionApi.Account a);
    }

    /** a route for the logged-in user, under the area's lock; others get the session's refusal */
    static void user(final Backend b, Object lock, String path, final Action action) {
        route(b, lock, path, new Backend.Route() {
            public Object handle(Backend.Call c) {
                SessionApi.Account a = b.sessions.auth(c);
                return a == null ? b.sessions.authError(c) : action.run(c, a);
            }
        });
    }

    /** page 1 is the first; size falls back to 20 */
    static <T> List<T> page(List<T> list, int page, int size) {
        size = size > 0 ? size : 20;
        int from = Math.min(list.size(), (Math.max(page, 1) - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    /** the records after the one whose id is lastId (from the start when lastId is empty or 0) */
    static <T extends Map<String, Object>> List<T> after(List<T> list, String lastId, int size) {
        int from = 0;
        if (lastId != null && !lastId.isEmpty() && !"0".equals(lastId)) {
            for (int i = 0; i < list.size(); i++) {
                if (lastId.equals(String.valueOf(list.get(i).get("id")))) {
                    from = i + 1;
                }
            }
        }
        size = size > 0 ? size : 20;
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static <T extends Map<String, Object>> T find(List<T> list, String id) {
        for (T m : list) {
            if (id != null && id.equals(String.valueOf(m.get("id")))) {
                return m;
            }
        }
        return null;
    }

    /** a JSON parameter as posted, or null */
    static JsonElement json(String s) {
        return s == null || s.isEmpty() ? null : Backend.GSON.fromJson(s, JsonElement.class);
    }

    /** the user block shown beside posts, replies and comments (the app's UserInfo) */
    static Map<String, Object> user(SessionApi.Account a) {
        return a == null ? null : rec("userId", a.userId, "userName", a.userName, "avatar", a.avatar,
                "sex", a.sex, "role", a.role, "score", a.score, "signature", a.signature, "level", a.level,
                "series", a.series, "seriesName", a.seriesName);
    }

    static int userId(Map<String, Object> record) {
        Object u = record.get("userInfo");
        return u instanceof Map ? (Integer) ((Map<?, ?>) u).get("userId") : 0;
    }
}
