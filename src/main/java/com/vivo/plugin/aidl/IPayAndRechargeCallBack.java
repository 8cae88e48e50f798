/*
 * Binder plumbing for a callback with two result calls, payment and recharge, each carrying the
 * same five values. A caller in another process gets a Proxy from Stub.asInterface, whose calls
 * write the values into a Parcel through ISinglePayCallBack.Stub.send; the receiving Stub's
 * onTransact reads them back in the same order and dispatches by transaction code. Both sides must
 * keep the order transNo, success flag, resultCode, msg, extra, or values land in the wrong
 * parameters.
 */
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Payment and recharge results, sent by the service app. */
public interface IPayAndRechargeCallBack extends IInterface {
    String DESCRIPTOR = "com.vivo.plugin.aidl.IPayAndRechargeCallBack";

    void payResult(String transNo, boolean isSuccess, String resultCode, String msg, String extra) throws RemoteException;

    void rechargeResult(String transNo, boolean isSuccess, String resultCode, String msg, String extra) throws RemoteException;

    abstract class Stub extends Binder implements IPayAndRechargeCallBack {
        public Stub() {
            // Registering the descriptor lets asInterface in the same process find this object and
            // skip the Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPayAndRechargeCallBack asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Same-process callers get the Stub itself and call it directly; anything else,
            // including a local interface of another type, is wrapped in a Proxy that marshals
            // over the binder.
            return local instanceof IPayAndRechargeCallBack ? (IPayAndRechargeCallBack) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // FIRST_CALL_TRANSACTION means payResult and the next code means rechargeResult; any
            // other code goes to Binder's default handling.
            if (code != FIRST_CALL_TRANSACTION && code != FIRST_CALL_TRANSACTION + 1) {
                return super.onTransact(code, data, reply, flags);
            }
            // A parcel whose interface token is not this descriptor is rejected here, before any
            // field is read.
            data.enforceInterface(DESCRIPTOR);
            String transNo = data.readString();
            // The flag travels as an int: send writes 1 or 0, and any non-zero value reads as
            // true.
            boolean isSuccess = data.readInt() != 0;
            String resultCode = data.readString();
            String msg = data.readString();
            String extra = data.readString();
            if (code == FIRST_CALL_TRANSACTION) {
                payResult(transNo, isSuccess, resultCode, msg, extra);
            } else {
                rechargeResult(transNo, isSuccess, resultCode, msg, extra);
            }
            // Writing no exception lets the proxy's readException return normally.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IPayAndRechargeCallBack {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void payResult(String transNo, boolean isSuccess, String resultCode, String msg, String extra) throws RemoteException {
                // The send helper lives on the other interface's Stub; it gets this interface's
                // descriptor so the token matches what onTransact enforces.
                ISinglePayCallBack.Stub.send(remote, DESCRIPTOR, FIRST_CALL_TRANSACTION, transNo, isSuccess, resultCode, msg, extra);
            }

            @Override
            public void rechargeResult(String transNo, boolean isSuccess, String resultCode, String msg, String extra) throws RemoteException {
                ISinglePayCallBack.Stub.send(remote, DESCRIPTOR, FIRST_CALL_TRANSACTION + 1, transNo, isSuccess, resultCode, msg, extra);
            }
        }
    }
}
