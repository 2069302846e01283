/*
 * Binder interface for controlling the play service: set and read the address, play, pause, ask
 * whether it is playing or buffering, and register an IPlayCallback. It follows the same
 * hand-written AIDL shape as IPlayCallback: asInterface returns the local Stub or a Proxy. The
 * Proxy packs each call into a Parcel and transacts, and Stub.onTransact unpacks it and writes the
 * result. Calls without arguments send only the interface token; setPlayUrl adds a string,
 * setPlayCallback adds a binder, and the getters reply with a string or an int. On the service
 * side the callback binder is turned back into an IPlayCallback, so the service can call the
 * client.
 */
package com.obrinex.lib_eco_fm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 播放服务接口(AIDL 形式),FMPlayService 的 binder 实现它
 */
public interface IPlayService extends IInterface {

    void setPlayUrl(String audioUrl) throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    String getPlayUrl() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isBuffering() throws RemoteException;

    void setPlayCallback(IPlayCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IPlayService {
        private static final String DESCRIPTOR = "com.obrinex.lib_eco_fm.IPlayService";
        /**
         * Seven consecutive codes starting at FIRST_CALL_TRANSACTION. onTransact treats setPlayUrl
         * as the lowest and setPlayCallback as the highest, so a new method must be numbered
         * inside that range or the range check must change.
         */
        static final int TRANSACTION_setPlayUrl = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_play = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getPlayUrl = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_isBuffering = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setPlayCallback = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPlayService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPlayService) {
                return (IPlayService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the seven go to Binder before the token is checked. Every code that
            // gets past this line matches one of the switch cases, which is why the method can end
            // with return true.
            if (code < TRANSACTION_setPlayUrl || code > TRANSACTION_setPlayCallback) {
                return super.onTransact(code, data, reply, flags);
            }
            // Checked once for all seven methods after the range filter, so INTERFACE_TRANSACTION
            // and unknown codes skip it.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_setPlayUrl:
                    setPlayUrl(data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_play:
                    play();
                    reply.writeNoException();
                    break;
                case TRANSACTION_pause:
                    pause();
                    reply.writeNoException();
                    break;
                case TRANSACTION_getPlayUrl:
                    String url = getPlayUrl();
                    // writeNoException comes before the value, matching Proxy, which reads the
                    // exception header first and then the result.
                    reply.writeNoException();
                    reply.writeString(url);
                    break;
                case TRANSACTION_isPlaying:
                    boolean playing = isPlaying();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 or 0, and the Proxy turns any nonzero value back
                    // into true.
                    reply.writeInt(playing ? 1 : 0);
                    break;
                case TRANSACTION_isBuffering:
                    boolean buffering = isBuffering();
                    reply.writeNoException();
                    reply.writeInt(buffering ? 1 : 0);
                    break;
                case TRANSACTION_setPlayCallback:
                    // The received binder is wrapped by IPlayCallback.Stub.asInterface, so a null
                    // binder becomes a null callback and a binder from another process becomes a
                    // Proxy.
                    setPlayCallback(IPlayCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
            }
            return true;
        }

        private static class Proxy implements IPlayService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** 发起一次调用,返回已读过异常的 reply,由调用方读取结果并回收 */
            private Parcel call(int code, String strArg, IInterface binderArg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only setPlayUrl writes strArg and only setPlayCallback writes the binder.
                    // Other codes ignore both arguments, so their parcel carries just the token.
                    if (code == TRANSACTION_setPlayUrl) {
                        data.writeString(strArg);
                    } else if (code == TRANSACTION_setPlayCallback) {
                        // A null callback is sent as a null binder.
                        data.writeStrongBinder(binderArg != null ? binderArg.asBinder() : null);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void setPlayUrl(String audioUrl) throws RemoteException {
                call(TRANSACTION_setPlayUrl, audioUrl, null).recycle();
            }

            @Override
            public void play() throws RemoteException {
                call(TRANSACTION_play, null, null).recycle();
            }

            @Override
            public void pause() throws RemoteException {
                call(TRANSACTION_pause, null, null).recycle();
            }

            @Override
            public String getPlayUrl() throws RemoteException {
                Parcel reply = call(TRANSACTION_getPlayUrl, null, null);
                String url = reply.readString();
                reply.recycle();
                return url;
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel reply = call(TRANSACTION_isPlaying, null, null);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public boolean isBuffering() throws RemoteException {
                Parcel reply = call(TRANSACTION_isBuffering, null, null);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public void setPlayCallback(IPlayCallback callback) throws RemoteException {
                call(TRANSACTION_setPlayCallback, null, callback).recycle();
            }
        }
    }
}
