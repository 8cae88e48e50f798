/*
 * Declares a Binder interface with an OAID getter and a support check, plus a proxy that calls
 * them in another process. asInterface picks the in-process object when one exists, or else a new
 * IOaidSupplierProxy. Each proxy method writes only the interface token, sends a fixed transaction
 * code (1 for getOAID, 3 for isSupport) and reads one value back. Both methods fall back to the
 * shared defaultImpl when the remote side rejects the code.
 */
package com.vivo.mobilead.identifier.service.aidl.basic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto.XorStringDecoder;

public interface  IOaidSupplier extends IInterface {
    abstract class IOaidSupplierStub extends Binder implements IOaidSupplier {
        public static IOaidSupplier asInterface(IBinder binder) {
            if (binder == null){
                return null;
            }else {
                IInterface localInterface = binder.queryLocalInterface(XorStringDecoder.decodeXor(new byte[]{},221));
                // The instanceof check guards against a local object that belongs to some other
                // interface; such a binder is wrapped in a proxy as if it were remote.
                return (IOaidSupplier) (localInterface != null && localInterface instanceof IOaidSupplier
                        ? (IOaidSupplier) localInterface : new IOaidSupplierProxy(binder));
            }
        }

        public static IOaidSupplier getDefaultImpl() {
            return IOaidSupplierProxy.defaultImpl;
        }

        public static class IOaidSupplierProxy implements IOaidSupplier {
            private IBinder remote;
            /**
             * Static, so one value serves as the fallback for every IOaidSupplierProxy instance.
             */
            public static IOaidSupplier defaultImpl;

            public IOaidSupplierProxy(IBinder remote) {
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
                    _data.writeInterfaceToken(XorStringDecoder.decodeXor(new byte[]{},77));
                    // Code 1 here and code 3 in isSupport must match the numbers the service uses
                    // for these calls.
                    if (!remote.transact(1, _data, _reply, 0) && IOaidSupplier.IOaidSupplierStub.getDefaultImpl() != null) {
                        return IOaidSupplier.IOaidSupplierStub.getDefaultImpl().getOAID();
                    }else {
                        // The service's exception status comes before the result in the reply, so
                        // it must be read first.
                        _reply.readException();
                        return _reply.readString();
                    }
                }finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSupport() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean result = false;
                try {
                    _data.writeInterfaceToken(XorStringDecoder.decodeXor(new byte[]{
                        112,31,114,92,38,83,58,20,112,21,99,10,105,12,101,1,
                        114,23,101,19,122,25,124,82,27,95,58,76,37,70,35,74,
                        46,103,9,125,24,106,12,109,14,107
                    },19));
                    if(!remote.transact(3, _data, _reply, 0)
                        && IOaidSupplierStub.getDefaultImpl() != null){
                        return IOaidSupplierStub.getDefaultImpl().isSupport();
                    }else {
                        _reply.readException();
                        // The service sends the boolean as an int: any non-zero value, such as 1,
                        // becomes true, and 0 becomes false.
                        result = _reply.readInt() != 0;
                    }
                }finally {
                    // Recycled in finally so the pooled parcels are released even when the call
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
        }
    }

    String getOAID() throws RemoteException;

    boolean isSupport() throws RemoteException;

}
