/*
 * Stand-in for the app's backend, message area: each user's unread messages (a reply to their post or comment
 * ...), kept in memory, and the system notices. Types as the app reads them: 1 interaction (car friend
 * posts), 2 programme topic posts, 3 notes, 4 reputation. Counting leaves messages unread; fetching a list
 * hands them over and marks them read, as the app fetches until a short page comes.
 */
package standin.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageApi {
    public static final int INTERACT = 1, PROGRAM = 2, NOTE = 3, REPUTATION = 4;

    private final Backend mBackend;
    private final List<Map<String, Object>> mMessages = new ArrayList<>(); // oldest first; "to" and "read" kept inside
    private final List<Map<String, Object>> mNotices = new ArrayList<>(); // newest first

    MessageApi(Backend backend) {
        mBackend = backend;
        unread("/Message/MessageNum", 0, false);
        unread("/Message/IntractiveNum", INTERACT, false);
        unread("/Message/ProgramNum", PROGRAM, false);
        unread("/Message/ReputationNum", REPUTATION, false);
        unread("/Message/Lists", 0, true);
        unread("/Message/IntractiveList", INTERACT, true);
        unread("/Message/ProgramList", PROGRAM, true);
        unread("/Message/ReputationList", REPUTATION, true);
        ignore("/Message/IntractiveIgnore", INTERACT);
        ignore("/Message/ProgramIgnore", PROGRAM);
        ignore("/Message/delete", 0);
        Store.route(backend, this, "/Chat/SysUnRead", new Backend.Route() {
            public Object handle(Backend.Call c) {
                long last = c.get("lastId") == null ? 0 : Long.parseLong(c.get("lastId"));
                int n = 0;
                for (Map<String, Object> m : mNotices) {
                    n += (Long) m.get("id") > last ? 1 : 0;
                }
                return Backend.ok(n);
            }
        });
        Store.route(backend, this, "/Systemnotice/Lists", new Backend.Route() {
            public Object handle(Backend.Call c) {
                return Backend.ok(Store.page(mNotices, c.getInt("page"), 20));
            }
        });
    }

    /** a message for the user (the app's TopicMessage; question is the post it is about) */
    public synchronized void notify(int toUserId, int type, String questionId, String programId, Object question) {
        mMessages.add(Store.rec("id", Store.nextId(), "type", type, "questionId", questionId, "programId", programId,
                "createTime", Store.now(), "question", question, "to", toUserId, "read", false));
        mBackend.log("message " + type + " to " + toUserId + " about " + questionId);
    }

    /** a system notice every user gets (for tests: the app has no way to write one) */
    public synchronized Map<String, Object> addSystemNotice(int type, String title, String content) {
        Map<String, Object> n = Store.rec("id", Store.nextId(), "type", type, "title", title, "content", content,
                "createtime", Store.now());
        mNotices.add(0, n);
        return n;
    }

    private List<Map<String, Object>> unread(Backend.Call c, int userId, int type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : mMessages) {
            if ((Integer) m.get("to") == userId && !(Boolean) m.get("read") && (type == 0 || m.get("type").equals(type))
                    && (type != PROGRAM || c.get("topicId") == null || c.get("topicId").equals(m.get("programId")))) {
                list.add(m);
            }
        }
        return list;
    }

    private void unread(String path, final int type, final boolean fetch) {
        Store.route(mBackend, this, path, new Backend.Route() {
            public Object handle(Backend.Call c) {
                SessionApi.Account a = mBackend.sessions.auth(c);
                if (a == null) {
                    return mBackend.sessions.authError(c);
                }
                List<Map<String, Object>> list = unread(c, a.userId, type);
                if (!fetch) {
                    return Backend.ok(list.size());
                }
                List<Map<String, Object>> out = new ArrayList<>();
                for (Map<String, Object> m : Store.page(list, 1, c.getInt("pagesize"))) {
                    m.put("read", true);
                    Map<String, Object> copy = Store.rec();
                    copy.putAll(m);
                    copy.remove("to");
                    copy.remove("read");
                    out.add(copy);
                }
                return Backend.ok(out);
            }
        });
    }

    /** marks read: all of a type (a topic's for type 2), or the one with the given id when type is 0 */
    private void ignore(String path, final int type) {
        Store.route(mBackend, this, path, new Backend.Route() {
            public Object handle(Backend.Call c) {
                SessionApi.Account a = mBackend.sessions.auth(c);
                if (a == null) {
                    return mBackend.sessions.authError(c);
                }
                for (Map<String, Object> m : unread(c, a.userId, type)) {
                    if (type != 0 || String.valueOf(m.get("id")).equals(c.get("id"))) {
                        m.put("read", true);
                    }
                }
                return Backend.ok(null);
            }
        });
    }
}
