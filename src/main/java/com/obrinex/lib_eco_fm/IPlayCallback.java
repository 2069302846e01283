/*
 * Binder interface the play service uses to push state, buffering and error ints back to a client,
 * hand-written in the shape AIDL generates. The Stub is the receiving side: a client subclasses it
 * and passes it as a binder, and onTransact unpacks each call into the abstract methods.
 * asInterface gives the caller the local Stub itself when the binder lives in this process.
 * Otherwise it returns a Proxy that packs every call into a Parcel. Proxy and Stub must agree on
 * the descriptor, the transaction codes and the order of the ints in each parcel.
 */
package com.obrinex.lib_eco_fm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 播放服务回调客户端的接口(AIDL 形式)
 */
public interface IPlayCallback extends IInterface {

    void onPlayStateChanged(int oldState, int newState) throws RemoteException;

    void onPlayBufferingUpdate(int percent) throws RemoteException;

    void onPlayError(int error) throws RemoteException;

    abstract class Stub extends Binder implements IPlayCallback {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact,
         * so both sides must hold the same string.
         */
        private static final String DESCRIPTOR = "com.obrinex.lib_eco_fm.IPlayCallback";
        /**
         * The codes count up from FIRST_CALL_TRANSACTION, and onTransact and Proxy both pick
         * methods by these values, so renumbering one side alone sends calls to the wrong method.
         */
        static final int TRANSACTION_onPlayStateChanged = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onPlayBufferingUpdate = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onPlayError = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPlayCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Finds the Stub attached in the constructor when the binder is in this process, so
            // calls then go straight to it without parcels.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPlayCallback) {
                return (IPlayCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onPlayStateChanged:
                    data.enforceInterface(DESCRIPTOR);
                    // Read into a local first so the two ints are taken in the order Proxy wrote
                    // them.
                    int oldState = data.readInt();
                    onPlayStateChanged(oldState, data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPlayBufferingUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    onPlayBufferingUpdate(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPlayError:
                    data.enforceInterface(DESCRIPTOR);
                    onPlayError(data.readInt());
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IPlayCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Writes the token and then each int in argument order, and transacts with flags 0, so
             * the call waits for the reply. readException rethrows an exception the other side
             * wrote, and both parcels are recycled even when transact throws.
             */
            private void call(int code, int... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (int a : args) {
                        data.writeInt(a);
                    }
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPlayStateChanged(int oldState, int newState) throws RemoteException {
                call(TRANSACTION_onPlayStateChanged, oldState, newState);
            }

            @Override
            public void onPlayBufferingUpdate(int percent) throws RemoteException {
                call(TRANSACTION_onPlayBufferingUpdate, percent);
            }

            @Override
            public void onPlayError(int error) throws RemoteException {
                call(TRANSACTION_onPlayError, error);
            }
        }
    }
}
