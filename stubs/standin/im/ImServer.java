/*
 * Stand-in for the IM server (not to be had): a mina socket server on loopback speaking the app's own frames
 * (SocketCodec), plus the IM HTTP endpoints on the backend stand-in. A socket logs in with the token of a
 * backend session; a private message goes to its receiver at once when they are logged in, otherwise it is
 * kept and pushed when they log in. Messages are kept in memory; each side can delete its own view of them.
 */
package standin.im;

import com.obrinex.lib_eco_im.core.SocketCodec;
import com.obrinex.lib_eco_im.core.protocol.MsgLoginReq;
import com.obrinex.lib_eco_im.core.protocol.MsgLoginRsp;
import com.obrinex.lib_eco_im.core.protocol.message.MsgMessageRcv;
import com.obrinex.lib_eco_im.core.protocol.message.MsgMessageReq;
import com.obrinex.lib_eco_im.core.protocol.message.MsgMessageRsp;
import com.obrinex.lib_eco_im.model.IMHttpMsgContent;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.backend.Backend;
import standin.backend.SessionApi;

public class ImServer {
    /** one private message as the server keeps it */
    public static class Message {
        public final long id;
        public final int from, to;
        public final String content;
        public final long time = System.currentTimeMillis();
        public boolean delivered, read;
        final Set<Integer> deletedBy = new HashSet<>();

        Message(long id, int from, int to, String content) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.content = content;
        }

        boolean between(int user, int peer) {
            return !deletedBy.contains(user) && (from == user && to == peer || from == peer && to == user);
        }
    }

    private final Backend mBackend;
    private final List<Message> mMessages = new ArrayList<>(); // oldest first
    private final Map<Integer, IoSession> mOnline = new HashMap<>();
    private NioSocketAcceptor mAcceptor;
    private long mNextId = 5000;
    private int mPort;

    public ImServer(Backend backend) {
        mBackend = backend;
        backend.route("/Chat/Host", new Backend.Route() {
            public Object handle(Backend.Call c) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("host", "127.0.0.1");
                m.put("port", port());
                return Backend.ok(m);
            }
        });
        route("/Chat/ChatUserList", new Handler() {
            Object handle(int me, Backend.Call c) {
                return Backend.ok(chatList(me));
            }
        });
        route("/Chat/ChatHistorySecure", new Handler() {
            Object handle(int me, Backend.Call c) {
                return Backend.ok(history(me, c.getInt("chatUserId"), Long.parseLong(c.get("lastId"))));
            }
        });
        route("/Chat/UnRead", new Handler() {
            Object handle(int me, Backend.Call c) {
                Map<String, Object> m = Backend.ok(null);
                m.put("count", unread(me, c.getInt("chatUserId")));
                return m;
            }
        });
        route("/Chat/Read", new Handler() {
            Object handle(int me, Backend.Call c) {
                for (Message m : mMessages) {
                    m.read |= m.to == me && m.from == c.getInt("uid");
                }
                return Backend.ok("");
            }
        });
        route("/Chat/Delete", new Handler() {
            Object handle(int me, Backend.Call c) {
                for (Message m : messages(me, c.getInt("chatUserId"))) {
                    if (String.valueOf(m.id).equals(c.get("id"))) {
                        m.deletedBy.add(me);
                    }
                }
                return Backend.ok("");
            }
        });
        route("/Chat/DeleteAll", new Handler() {
            Object handle(int me, Backend.Call c) {
                for (Message m : messages(me, c.getInt("ChatUserId"))) {
                    m.deletedBy.add(me);
                }
                return Backend.ok("");
            }
        });
        route("/User/InfoIM", new Handler() {
            Object handle(int me, Backend.Call c) {
                SessionApi.Account a = mBackend.sessions.user(c.getInt("uid"));
                if (a == null) {
                    return Backend.fail("用户不存在");
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("sex", "2".equals(a.sex) ? 2 : 1);
                m.put("userName", a.userName);
                m.put("userIcon", a.avatar);
                return Backend.ok(m);
            }
        });
    }

    private abstract class Handler {
        abstract Object handle(int me, Backend.Call c);
    }

    /** an endpoint for a logged-in user, run under the server's lock */
    private void route(String path, final Handler h) {
        mBackend.route(path, new Backend.Route() {
            public Object handle(Backend.Call c) {
                SessionApi.Account a = mBackend.sessions.auth(c);
                if (a == null) {
                    return mBackend.sessions.authError(c);
                }
                synchronized (ImServer.this) {
                    return h.handle(a.userId, c);
                }
            }
        });
    }

    /** starts listening; after a stop() it listens again on the same port */
    public void start() throws IOException {
        mAcceptor = new NioSocketAcceptor();
        mAcceptor.setReuseAddress(true);
        mAcceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new SocketCodec()));
        mAcceptor.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                if (message instanceof MsgLoginReq) {
                    login(session, (MsgLoginReq) message);
                } else if (message instanceof MsgMessageReq) {
                    send(session, (MsgMessageReq) message);
                }
            }

            @Override
            public void sessionClosed(IoSession session) {
                synchronized (ImServer.this) {
                    Integer user = (Integer) session.getAttribute("user");
                    if (user != null && mOnline.get(user) == session) {
                        mOnline.remove(user);
                        mBackend.log("im: " + user + " offline");
                    }
                }
            }
        });
        mAcceptor.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort));
        mPort = mAcceptor.getLocalAddress().getPort();
    }

    public void stop() {
        mAcceptor.unbind();
        mAcceptor.dispose(true);
    }

    public int port() {
        return mPort;
    }

    private synchronized void login(IoSession session, MsgLoginReq req) {
        SessionApi.Account a = mBackend.sessions.byToken(req.token);
        MsgLoginRsp rsp = new MsgLoginRsp();
        rsp.seq = req.seq;
        rsp.result = a != null && a.userId == req.userId ? 0 : 1;
        session.write(rsp);
        mBackend.log("im: login " + req.userId + (rsp.result == 0 ? " ok" : " refused"));
        if (rsp.result != 0) {
            return;
        }
        session.setAttribute("user", a.userId);
        IoSession old = mOnline.put(a.userId, session);
        if (old != null && old != session) {
            old.closeNow();
        }
        for (Message m : mMessages) {
            if (m.to == a.userId && !m.delivered) {
                push(session, m);
            }
        }
    }

    private synchronized void send(IoSession session, MsgMessageReq req) {
        Integer from = (Integer) session.getAttribute("user");
        MsgMessageRsp rsp = new MsgMessageRsp();
        rsp.seq = req.seq;
        if (from == null || mBackend.sessions.user(req.targetId) == null || from == req.targetId) {
            rsp.result = 1;
            session.write(rsp);
            return;
        }
        Message m = new Message(++mNextId, from, req.targetId, req.content);
        mMessages.add(m);
        rsp.messageId = m.id;
        session.write(rsp);
        mBackend.log("im: message " + m.id + " " + from + " -> " + req.targetId);
        IoSession to = mOnline.get(req.targetId);
        if (to != null) {
            push(to, m);
        }
    }

    private void push(IoSession session, Message m) {
        MsgMessageRcv rcv = new MsgMessageRcv();
        rcv.messageId = m.id;
        rcv.senderId = m.from;
        rcv.targetId = m.to;
        rcv.content = m.content;
        session.write(rcv);
        m.delivered = true;
    }

    /** the messages between the two users that the first one has not deleted, oldest first */
    public synchronized List<Message> messages(int user, int peer) {
        List<Message> list = new ArrayList<>();
        for (Message m : mMessages) {
            if (m.between(user, peer)) {
                list.add(m);
            }
        }
        return list;
    }

    public synchronized boolean isOnline(int user) {
        return mOnline.containsKey(user);
    }

    /** closes the user's socket as a failing network would (for tests of the reconnect) */
    public synchronized void drop(int user) {
        IoSession s = mOnline.get(user);
        if (s != null) {
            s.closeNow();
        }
    }

    private int unread(int me, int peer) {
        int n = 0;
        for (Message m : messages(me, peer)) {
            n += m.to == me && !m.read ? 1 : 0;
        }
        return n;
    }

    /** up to 15 messages older than lastId (the newest when 0), oldest first */
    private List<Map<String, Object>> history(int me, int peer, long lastId) {
        List<Map<String, Object>> page = new ArrayList<>();
        List<Message> list = messages(me, peer);
        for (int i = list.size() - 1; i >= 0 && page.size() < 15; i--) {
            Message m = list.get(i);
            if (lastId == 0 || m.id < lastId) {
                SessionApi.Account a = mBackend.sessions.user(m.from);
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("messageId", m.id);
                r.put("userId", m.from);
                r.put("userName", a.userName);
                r.put("avatar", a.avatar);
                r.put("gender", "2".equals(a.sex) ? 2 : 1);
                r.put("content", m.content);
                r.put("createtime", m.time / 1000);
                page.add(0, r);
            }
        }
        return page;
    }

    /** each peer's last message, newest first */
    private List<Map<String, Object>> chatList(int me) {
        Map<Integer, Message> last = new LinkedHashMap<>();
        for (int i = mMessages.size() - 1; i >= 0; i--) {
            Message m = mMessages.get(i);
            int peer = m.from == me ? m.to : m.from;
            if (m.between(me, peer) && !last.containsKey(peer)) {
                last.put(peer, m);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Message> e : last.entrySet()) {
            SessionApi.Account a = mBackend.sessions.user(e.getKey());
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("type", 1);
            r.put("targetUserId", e.getKey());
            r.put("title", a.userName);
            IMHttpMsgContent content = IMHttpMsgContent.obtainFromJson(e.getValue().content);
            r.put("messageContent", content != null && content.ic == 1 ? content.key : e.getValue().content);
            r.put("icon", a.avatar);
            r.put("time", e.getValue().time);
            r.put("messageId", e.getValue().id);
            list.add(r);
        }
        return list;
    }
}
