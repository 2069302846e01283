/*
 * Owns the single client socket connection. connect builds a MINA NIO connector with a message
 * codec and the shared SocketHandler, retries the connect, and reports each transition to
 * registered state listeners through stateChange. Incoming messages reach registered MsgReceivers
 * through dispatchMsg and the MsgDispatcher, while sendMsg writes outgoing messages on the current
 * session. connect and disconnect are synchronized on the instance, and mState is volatile so
 * getState can be read from any thread without locking.
 */
package com.obrinex.lib_eco_im.core;

import com.obrinex.lib_eco_im.core.protocol.MsgBase;
import com.obrinex.lib_eco_im.util.Log;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class SocketManager
{
    private static SocketManager sInstance;

    public static final int STATE_NOT_CONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    public static final int ERR_NONE = 0;
    public static final int DISCONNECT_ON_REQUEST = 101;
    public static final int DISCONNECT_TRY_CONNECT_FAIL = 102;
    public static final int DISCONNECT_CAUGHT_EXCEPTION = 103;
    public static final int DISCONNECT_UNKNOWN = 104;

    /**
     * Connect timeout in milliseconds, idle time in seconds, retry pause in milliseconds, and the
     * total number of connect attempts.
     */
    private static final int CONNECT_TIMEOUT = 30000;
    private static final int IDLE_TIME= 60;
    private static final int RETRY_CONNECT_INTERVAL = 4000;
    private static final int RETRY_CONNECT_COUNT = 2;

    private IoSession mSession;
    private IoConnector mConnector;
    private SocketHandler mSocketHandler;
    private String mServerHost;
    private int mServerPort;
    private MsgDispatcher mMsgDispatcher;
    private List<SocketStateListener> mStateListeners;
    private final Object mStateListenerLock = new Object();
    /**
     * Written only by stateChange; it can differ from isConnected, which asks the live session
     * instead.
     */
    private volatile int mState = STATE_NOT_CONNECTED;

    private SocketManager()
    {
        mMsgDispatcher = new MsgDispatcher();
        mStateListeners = new ArrayList<>(4);
    }

    public static synchronized SocketManager getInstance()
    {
        if (sInstance == null)
            {sInstance = new SocketManager();}
        return sInstance;
    }

    public synchronized void connect(String host, int port)
    {
        // Repeat calls while connecting or connected do not reconnect; they re-send the current
        // state to listeners with ERR_NONE and return.
        if (mState == STATE_CONNECTED || mState == STATE_CONNECTING)
        {
            stateChange(mState, ERR_NONE);
            return;
        }

        stateChange(STATE_CONNECTING, ERR_NONE);

        mServerHost = host;
        mServerPort = port;

        // Any previous session and connector are torn down before a new connector is built, so at
        // most one connector from this manager is live.
        if (mSession != null)
            {mSession.close(true);mSession = null;}
        if (mConnector != null)
            {mConnector.dispose(true);}

        if (mSocketHandler == null)
            {mSocketHandler = new SocketHandler(this);}

        // One I/O processor; BOTH_IDLE makes the handler see an idle event after 60 seconds
        // without reads or writes, and the codec filter converts between bytes and the MsgBase
        // objects that sendMsg writes.
        mConnector = new NioSocketConnector(1);
        mConnector.setConnectTimeoutMillis(CONNECT_TIMEOUT);
        mConnector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, IDLE_TIME);
        mConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new SocketCodec()));
        mConnector.setHandler(mSocketHandler);
        int i = 0;
        while (i < RETRY_CONNECT_COUNT)
        {
            Log.d("socket, try connect to " + mServerHost + ":" + mServerPort + ", retry " + i);
            try
            {
                InetSocketAddress address = new InetSocketAddress(mServerHost, mServerPort);
                ConnectFuture future = mConnector.connect(address);
                // The connector's timeout bounds this wait; on failure getSession throws, sending
                // control to the catch and the pause. With two attempts that both time out,
                // connect blocks the caller for roughly 30 + 4 + 30 + 4 = 68 seconds before
                // reporting DISCONNECT_TRY_CONNECT_FAIL.
                future.awaitUninterruptibly();
                mSession = future.getSession();
                break;
            }
            catch (Exception e)
            {
                Log.e("connect socket fail", e);
                try
                {
                    Thread.sleep(RETRY_CONNECT_INTERVAL);
                }
                catch (InterruptedException e1)
                {
                }
            }
            ++i;
        }

        if (mSession != null)
        {
            stateChange(STATE_CONNECTED, ERR_NONE);
        }
        else
        {
            stateChange(STATE_NOT_CONNECTED, DISCONNECT_TRY_CONNECT_FAIL);
        }
    }

    public synchronized void disconnect()
    {
        Log.d("socket, disconnect");
        // The handler is told about the requested disconnect before the session is closed, so the
        // notice is in place when close events arrive.
        if (mSocketHandler != null)
            {mSocketHandler.notifyRequestDisconnect();}
        if (mSession != null)
            {mSession.close(true);mSession = null;}
        if (mConnector != null)
            {mConnector.dispose(true);}
    }

    public boolean isConnected()
    {
        return mSession != null && mSession.isConnected();
    }

    public int getState()
    {
        return mState;
    }

    public void registerSocketStateListener(SocketStateListener l)
    {
        synchronized(mStateListenerLock)
            {mStateListeners.add(l);}
    }

    public void unregisterSocketStateListener(SocketStateListener l)
    {
        synchronized(mStateListenerLock)
            {mStateListeners.remove(l);}
    }

    public void registerMsgReceiver(MsgReceiver l)
    {
        mMsgDispatcher.registerReceiver(l);
    }

    public void unregisterMsgReceiver(MsgReceiver l)
    {
        mMsgDispatcher.unregisterReceiver(l);
    }

    public void sendMsg(MsgBase msg)
    {
        // Without a session the message is dropped and the caller is not told.
        if (mSession != null)
        {
            mSession.write(msg);
        }
    }

    void dispatchMsg(MsgBase msg)
    {
        mMsgDispatcher.dispatch(msg);
    }

    void stateChange(int newState, int err)
    {
        int oldState = mState;
        mState = newState;
        Log.d("socket, state change, new=" + newState + ", old=" + oldState + ", err=" + err +
                ", listener_size=" + mStateListeners.size());
        // Listeners run while the lock is held, so a listener must not register or unregister
        // inside onSocketStateChanged: changing the ArrayList during the for-each would throw
        // ConcurrentModificationException.
        synchronized(mStateListenerLock)
        {
            if (mStateListeners.size() != 0)
            {
                for (SocketStateListener l : mStateListeners)
                    {l.onSocketStateChanged(mState, oldState, err);}
            }
        }
    }
}
