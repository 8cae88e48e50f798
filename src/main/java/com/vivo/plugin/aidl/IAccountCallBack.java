/*
 * Carries sign-in results from the service app back to the game over Binder. Stub dispatches three
 * transaction codes to loginCancel, loginResult and updateCancel, and Proxy sends them. Only
 * loginResult carries data: three strings in a fixed order. No call returns anything beyond the
 * exception header.
 */
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Sign-in results the service app sends to the game. */
public interface IAccountCallBack extends IInterface {
    String DESCRIPTOR = "com.vivo.plugin.aidl.IAccountCallBack";

    void loginCancel() throws RemoteException;

    void loginResult(String openId, String token, String phone) throws RemoteException;

    void updateCancel() throws RemoteException;

    abstract class Stub extends Binder implements IAccountCallBack {
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION, and both processes must number them
         * alike.
         */
        static final int CANCEL = FIRST_CALL_TRANSACTION;
        static final int RESULT = FIRST_CALL_TRANSACTION + 1;
        static final int UPDATE_CANCEL = FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // The same process gets the local Stub directly, and a binder from another process is
            // wrapped in a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAccountCallBack ? (IAccountCallBack) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case CANCEL:
                    data.enforceInterface(DESCRIPTOR);
                    loginCancel();
                    // Each known case breaks to the shared writeNoException below; only unknown
                    // codes return early through Binder's handler.
                    break;
                case RESULT:
                    data.enforceInterface(DESCRIPTOR);
                    // The strings are read in the order Proxy writes them: openId, token, phone.
                    loginResult(data.readString(), data.readString(), data.readString());
                    break;
                case UPDATE_CANCEL:
                    data.enforceInterface(DESCRIPTOR);
                    updateCancel();
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IAccountCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Strings are written in argument order after the token, so a call with no strings
             * sends the token alone. The call is synchronous, rethrows a remote exception, and
             * recycles both parcels on every path.
             */
            private void call(int code, String... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (String arg : args) {
                        data.writeString(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void loginCancel() throws RemoteException {
                call(CANCEL);
            }

            @Override
            public void loginResult(String openId, String token, String phone) throws RemoteException {
                // The argument order here must match the reads in onTransact.
                call(RESULT, openId, token, phone);
            }

            @Override
            public void updateCancel() throws RemoteException {
                call(UPDATE_CANCEL);
            }
        }
    }
}
