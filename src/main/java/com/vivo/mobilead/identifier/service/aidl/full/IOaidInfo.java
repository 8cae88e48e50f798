/*
 * Client side of a Binder interface that reports an OAID and whether it is supported.
 * OaidInfoStub.asInterface returns an in-process implementation when the binder has one, and
 * otherwise an OaidInfoProxy. Each of the proxy's two methods sends the interface token, blocks on
 * a transaction and reads a single value from the reply. The codes are the reverse of
 * IOaidSupplier's: getOAID uses 3 and isSupport uses 1, so each proxy fits only the service
 * numbering it was written for.
 */
package com.vivo.mobilead.identifier.service.aidl.full;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto.XorStringDecoder;

public interface  IOaidInfo extends IInterface {
    abstract class OaidInfoStub extends Binder implements IOaidInfo {
        public static IOaidInfo asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(XorStringDecoder.decodeXor(new byte[]{}, 238));
                return (IOaidInfo) (localInterface != null && localInterface instanceof IOaidInfo ? (IOaidInfo) localInterface : new OaidInfoProxy(binder));
            }
        }

        public static IOaidInfo getDefaultImpl() {
            return OaidInfoProxy.defaultImpl;
        }

        /**
         * Keeps no state besides the remote binder, so one proxy can serve repeated calls; each
         * call obtains its own pair of parcels.
         */
        public static class OaidInfoProxy implements IOaidInfo {
            private IBinder remote;
            public static IOaidInfo defaultImpl;

            public OaidInfoProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public String getOAID() throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(XorStringDecoder.decodeXor(new byte[]{}, 42));
                    // Code 3 selects getOAID on this service. If the service reports the code as
                    // unknown and a defaultImpl has been set, that object answers instead.
                    if (!remote.transact(3, data, reply, 0) && OaidInfoStub.getDefaultImpl() != null) {
                        return OaidInfoStub.getDefaultImpl().getOAID();
                    } else {
                        // readException must come before readString because the service writes its
                        // exception status ahead of the result.
                        reply.readException();
                        return reply.readString();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isSupport() throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result = false;
                try {
                    data.writeInterfaceToken(XorStringDecoder.decodeXor(new byte[]{
                        -78,-35,-80,-98,-1,-116,-7,-118,-92,-55,-70,-37,-11,-90,-45,-93,
                        -45,-65,-38,-73,-46,-68,-56,-87,-37,-94,-26,-81,-21,-59,-116,-56,
                        -95,-59,-124,-19,-119,-27,-84,-62,-74,-45,-95,-57,-90,-59,-96
                    }, 209));
                    if (!remote.transact(1, data, reply, 0) && OaidInfoStub.getDefaultImpl() != null) {
                        return OaidInfoStub.getDefaultImpl().isSupport();
                    } else {
                        reply.readException();
                        // A non-zero int in the reply means supported; for example, 1 gives true
                        // and 0 gives false.
                        result = reply.readInt() != 0;
                    }
                } finally {
                    // Released in finally, so an exception from transact or readException does not
                    // leak the parcels.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }

    String getOAID() throws RemoteException;
    boolean isSupport() throws RemoteException;
}
