/*
 * A second IM user for tests: opens its own MINA socket to localhost on the given port, frames
 * messages with the app's SocketCodec, logs in from the constructor and collects every received
 * chat message. Each write blocks until MINA completes it; close ends the session and then
 * disposes the connector.
 */
package com.obrinex.lib_eco_im;

import com.obrinex.lib_eco_im.core.SocketCodec;
import com.obrinex.lib_eco_im.core.protocol.MsgBase;
import com.obrinex.lib_eco_im.core.protocol.MsgLoginReq;
import com.obrinex.lib_eco_im.core.protocol.message.MsgMessageRcv;
import com.obrinex.lib_eco_im.core.protocol.message.MsgMessageReq;
import com.obrinex.lib_eco_im.model.IMHttpMsgContent;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** a second user's device in tests: the IM frames over a socket of its own (the app's IM holds one user) */
public class RawImClient extends IoHandlerAdapter {
    /**
     * Copy-on-write because messageReceived runs on MINA's I/O threads while the test thread polls
     * this list.
     */
    public final List<MsgMessageRcv> received = new CopyOnWriteArrayList<>();
    private final NioSocketConnector mConnector = new NioSocketConnector();
    private final IoSession mSession;

    public RawImClient(int port, int userId, String token) {
        // The codec filter goes in before connect so every frame, the login included, uses the
        // app's wire format.
        mConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new SocketCodec()));
        mConnector.setHandler(this);
        // Blocks until the connection attempt completes, so the login below is written on an open
        // session.
        mSession = mConnector.connect(new InetSocketAddress("127.0.0.1", port)).awaitUninterruptibly().getSession();
        write(new MsgLoginReq(userId, token));
    }

    public void sendText(int to, String text) {
        write(new MsgMessageReq(to, IMHttpMsgContent.obtainTextContent(text).toJsonString()));
    }

    private void write(MsgBase msg) {
        mSession.write(msg).awaitUninterruptibly();
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        // Other frame types, such as login replies, are ignored.
        if (message instanceof MsgMessageRcv) {
            received.add((MsgMessageRcv) message);
        }
    }

    public void close() {
        mSession.closeNow().awaitUninterruptibly();
        // Disposing after the session closes releases the connector's I/O threads.
        mConnector.dispose();
    }
}
