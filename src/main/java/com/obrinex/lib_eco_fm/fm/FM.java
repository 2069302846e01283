/*
 * Client-side facade that binds to FMPlayService, forwards play and pause over IPlayService, and
 * hands the service's callbacks to registered listeners on the main thread. init must run first,
 * because binding, unbinding and the toast use the stored application context. A play before the
 * service is connected stores the address, sets mPlayWhenConnected and binds; onServiceConnected
 * then registers mCallback and repeats the play. State reports pass through changeState, which
 * keeps mState and notifies only on a real change; stop and a lost connection reset it to 0.
 * Public methods that touch mService and both connection callbacks synchronize on the singleton.
 */
package com.obrinex.lib_eco_fm.fm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.Toast;

import com.obrinex.lib_eco_fm.IPlayCallback;
import com.obrinex.lib_eco_fm.IPlayService;
import com.obrinex.lib_eco_fm.service.FMPlayService;
import com.obrinex.lib_eco_fm.util.FMLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 播放库入口: 绑定 FMPlayService,设置地址、播放、暂停,把状态、缓冲和错误转给注册的监听者(主线程)。
 * 状态: 0 初始, 2 已初始化, 3 已设置地址, 4 准备中, 5 播放中, 6 暂停。
 * 错误码: 101 播放服务启动失败, 102 无播放地址, 103 无网络, 105 播放失败, 107 播放地址失效。
 */
public class FM {

    private static FM sInstance;

    private static Context sContext;
    private static String sNotificationTitle;
    private static int sNotificationIconId;
    private static Class<?> sNotificationActivity;

    /**
     * Bound to the main looper, so runOnMain can post from binder threads or worker threads.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Listeners are held as Object and sorted by instanceof when events are sent. The
     * copy-on-write list lets sending iterate while other threads register or unregister.
     */
    private static final List<Object> sListeners = new CopyOnWriteArrayList<Object>();

    private IPlayService mService;
    private boolean mBound = false;
    private boolean mPlayWhenConnected = false;
    private String mUrl;
    /**
     * volatile because getState reads it without the lock, while binder threads write it through
     * changeState.
     */
    private volatile int mState = 0;

    /**
     * 应用启动时调用一次; 通知栏图标 id 同时作通知 id,不能为 0
     */
    public static void init(Context context, String notificationTitle, int notificationIconId,
                            Class<?> notificationActivity) {
        // Keeps the application context rather than the one passed in, so an Activity passed here
        // is not held on to.
        sContext = context.getApplicationContext();
        sNotificationTitle = notificationTitle;
        sNotificationIconId = notificationIconId;
        sNotificationActivity = notificationActivity;
    }

    public static synchronized FM getInstance() {
        if (sInstance == null) {
            sInstance = new FM();
        }
        return sInstance;
    }

    public static String getNotificationTitle() {
        return sNotificationTitle;
    }

    public static int getNotificationIconId() {
        return sNotificationIconId;
    }

    public static Class<?> getNotificationActivity() {
        return sNotificationActivity;
    }

    /**
     * 监听者实现 FMStateChangeListener / FMPlayErrorListener / FMBufferingUpdateListener 中的任意几个
     */
    public static void registerListener(Object listener) {
        // The contains check means a listener added twice is still notified only once.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterListener(Object listener) {
        sListeners.remove(listener);
    }

    public static void handleErrorWithToast(int errCode) {
        final String msg;
        // Codes 101, 102, 103 and 107 have their own text. Any other code falls to the default,
        // e.g. 105 shows the generic failure text followed by "(105)".
        switch (errCode) {
            case 101:
                msg = "播放服务启动失败";
                break;
            case 102:
                msg = "没有可播放的地址";
                break;
            case 103:
                msg = "网络未连接,请检查网络设置";
                break;
            case 107:
                msg = "播放地址已失效,请重试";
                break;
            default:
                msg = "播放失败,请稍后重试(" + errCode + ")";
                break;
        }
        FMLog.d("play error " + errCode + ": " + msg);
        // Goes through runOnMain, so a call from a binder thread is posted to the main looper.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public synchronized void play(String url) {
        mUrl = url;
        // Without a service the address is only stored and binding starts; the actual play happens
        // in onServiceConnected. Several plays before connecting just overwrite mUrl, so the last
        // address wins.
        if (mService == null) {
            mPlayWhenConnected = true;
            bind();
            return;
        }
        try {
            mService.setPlayUrl(url);
            if (url != null) { // 服务以 102 拒绝空地址,不再播放(否则恢复暂停中的上一个节目)
                mService.play();
            }
        } catch (RemoteException e) {
            FMLog.e("play fail", e);
        }
    }

    public synchronized void pause() {
        if (mService != null) {
            try {
                mService.pause();
            } catch (RemoteException e) {
                FMLog.e("pause fail", e);
            }
        }
    }

    /**
     * 停止播放并解绑,服务随之销毁(通知栏一并去掉); 再次 play 时重新绑定
     */
    public synchronized void stop() {
        FMLog.d("stop, state=" + mState);
        // Clearing this drops a play that was still waiting for the connection.
        mPlayWhenConnected = false;
        if (mService != null) {
            try {
                mService.pause();
            } catch (RemoteException e) {
                FMLog.e("pause fail", e);
            }
            // The service reference goes before unbinding, so later calls find no service until
            // the next play binds again.
            mService = null;
        }
        if (mBound) {
            mBound = false;
            sContext.unbindService(mConnection);
        }
        // Listeners hear of the change to 0 here, unless the state was already 0.
        changeState(0);
    }

    public synchronized boolean isPlaying() {
        try {
            // Returns false without a remote call while no service is connected, and also when the
            // remote call fails.
            return mService != null && mService.isPlaying();
        } catch (RemoteException e) {
            FMLog.e("isPlaying fail", e);
            return false;
        }
    }

    public synchronized boolean isBuffering() {
        try {
            return mService != null && mService.isBuffering();
        } catch (RemoteException e) {
            FMLog.e("isBuffering fail", e);
            return false;
        }
    }

    public int getState() {
        return mState;
    }

    /**
     * 服务已连上且不在准备中时,播放按钮可以操作
     */
    public synchronized boolean isPlayControllable() {
        // State 4 is preparing, so this is false during preparation and before the service
        // connects.
        return mService != null && mState != 4;
    }

    /**
     * 是否是当前(最后一次请求播放的)地址
     */
    public synchronized boolean isThisUrl(String url) {
        return url != null && url.equals(mUrl);
    }

    private void bind() {
        // A bind already requested or established is not repeated. mBound stays true until stop.
        if (mBound) {
            return;
        }
        mBound = sContext.bindService(new Intent(sContext, FMPlayService.class), mConnection,
                Context.BIND_AUTO_CREATE);
        // If bindService returns false, the waiting play is cancelled and listeners get error 101.
        if (!mBound) {
            mPlayWhenConnected = false;
            notifyError(101);
        }
    }

    private void changeState(final int newState) {
        final int oldState = mState;
        // Equal states are ignored, so repeated reports of the same state notify no one.
        if (oldState == newState) {
            return;
        }
        mState = newState;
        // oldState and newState are captured now, so listeners see this exact transition even if
        // mState changes again before a posted runnable runs.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (Object l : sListeners) {
                    if (l instanceof FMStateChangeListener) {
                        ((FMStateChangeListener) l).onPlayStateChanged(oldState, newState);
                    }
                }
            }
        });
    }

    private void notifyError(final int errCode) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (Object l : sListeners) {
                    if (l instanceof FMPlayErrorListener) {
                        ((FMPlayErrorListener) l).onPlayError(errCode);
                    }
                }
            }
        });
    }

    private static void runOnMain(Runnable r) {
        // On the main thread the runnable runs inline; from any other thread it is posted to
        // sHandler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sHandler.post(r);
        }
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            FMLog.d("service connected");
            synchronized (FM.this) {
                mService = IPlayService.Stub.asInterface(binder);
                try {
                    // The callback is registered before the waiting play, so the first state
                    // changes of that play reach this client.
                    mService.setPlayCallback(mCallback);
                    if (mPlayWhenConnected) {
                        mPlayWhenConnected = false;
                        mService.setPlayUrl(mUrl);
                        mService.play();
                    }
                } catch (RemoteException e) {
                    FMLog.e("service call fail", e);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            FMLog.d("service disconnected");
            synchronized (FM.this) {
                mService = null;
            }
            // Called outside the lock. Listeners are told the state is back to 0.
            changeState(0);
        }
    };

    /**
     * Its methods are entered by the service through the binder. Each one goes through
     * changeState, notifyError or runOnMain, so listeners are only called on the main thread.
     */
    private final IPlayCallback.Stub mCallback = new IPlayCallback.Stub() {
        @Override
        public void onPlayStateChanged(int oldState, int newState) {
            // The service's oldState is ignored. changeState uses the local mState as the old
            // value, so listeners see the change from the last state this client recorded.
            changeState(newState);
        }

        @Override
        public void onPlayBufferingUpdate(final int percent) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (Object l : sListeners) {
                        if (l instanceof FMBufferingUpdateListener) {
                            ((FMBufferingUpdateListener) l).onPlayBufferingUpdate(percent);
                        }
                    }
                }
            });
        }

        @Override
        public void onPlayError(int error) {
            notifyError(error);
        }
    };
}
