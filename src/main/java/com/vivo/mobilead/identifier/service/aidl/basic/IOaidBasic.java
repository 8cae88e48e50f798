/*
 * Defines a one-method Binder interface that returns an OAID string, plus the client-side code to
 * call it across processes. asInterface hands back the local object when the binder lives in this
 * process; otherwise it wraps the binder in IOaidBasicProxy, whose getOAID sends transaction 1 and
 * reads a string reply.
 */
package com.vivo.mobilead.identifier.service.aidl.basic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto.StringDecoder;

public interface IOaidBasic extends IInterface {

    abstract class IOaidBasicStub extends Binder implements IOaidBasic {

        /**
         * A null binder yields null, so callers can pass a possibly missing service connection
         * straight through.
         */
        public static IOaidBasic asInterface(IBinder binder) {
            if (binder ==null){
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(StringDecoder.decrypt2(new byte[]{}, 86));
                return (IOaidBasic) (localInterface!=null && localInterface instanceof IOaidBasic ? (IOaidBasic) localInterface : new IOaidBasicProxy(binder));
            }
        }
        public static IOaidBasic getDefaultImpl() {
            return IOaidBasicProxy.defaultImpl;
        }

        public static class IOaidBasicProxy implements IOaidBasic {
            private IBinder remote;
            /**
             * Shared by every proxy of this interface and null unless assigned; when set, it
             * answers calls the remote side does not handle.
             */
            public static IOaidBasic defaultImpl;

            public IOaidBasicProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOAID() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(StringDecoder.decrypt2(new byte[]{}, 242));
                    // Flags 0 makes this a blocking two-way call. transact returns false when the
                    // remote side does not recognise code 1, and only then is the fallback tried.
                    if (!remote.transact(1, _data, _reply, 0) && IOaidBasic.IOaidBasicStub.getDefaultImpl() != null) {
                        return IOaidBasic.IOaidBasicStub.getDefaultImpl().getOAID();
                    }
                    // Rethrows any exception the service wrote into the reply, before the result
                    // is read.
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    String getOAID() throws RemoteException;

}
