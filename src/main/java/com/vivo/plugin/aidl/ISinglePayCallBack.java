/*
 * Binder plumbing for a single payment-result callback, plus the send helper that this interface's
 * Proxy and IPayAndRechargeCallBack's Proxy both use to marshal a call. send writes the interface
 * token, success flag and four strings, makes a blocking transact, and rethrows any exception the
 * remote side wrote into the reply. onTransact reads the fields back in the same order. Here the
 * last two slots carry extInfo then msg, while the other interface puts msg then extra in those
 * slots.
 */
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The result of one payment, sent by the service app. */
public interface ISinglePayCallBack extends IInterface {
    String DESCRIPTOR = "com.vivo.plugin.aidl.ISinglePayCallBack";

    void payResult(String transNo, boolean isSuccess, String resultCode, String extInfo, String msg) throws RemoteException;

    abstract class Stub extends Binder implements ISinglePayCallBack {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISinglePayCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ISinglePayCallBack ? (ISinglePayCallBack) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                // Java evaluates arguments left to right, so the reads consume the parcel in the
                // order send wrote it: transNo, flag, resultCode, extInfo, msg.
                payResult(data.readString(), data.readInt() != 0, data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * a and b are the two trailing strings, written as given; each caller decides which of its
         * values go there.
         */
        static void send(IBinder remote, String descriptor, int code, String transNo, boolean isSuccess, String resultCode,
                         String a, String b) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The token goes first so the receiver's enforceInterface check passes.
                data.writeInterfaceToken(descriptor);
                data.writeString(transNo);
                data.writeInt(isSuccess ? 1 : 0);
                data.writeString(resultCode);
                data.writeString(a);
                data.writeString(b);
                // Flags 0 makes the call synchronous: it blocks until the remote onTransact
                // returns and the reply is filled.
                remote.transact(code, data, reply, 0);
                // Rethrows an exception the remote stub wrote; a reply from writeNoException reads
                // through without throwing.
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        private static class Proxy implements ISinglePayCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void payResult(String transNo, boolean isSuccess, String resultCode, String extInfo, String msg) throws RemoteException {
                send(remote, DESCRIPTOR, FIRST_CALL_TRANSACTION, transNo, isSuccess, resultCode, extInfo, msg);
            }
        }
    }
}
