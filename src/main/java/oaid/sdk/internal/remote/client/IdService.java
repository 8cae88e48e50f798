/*
 * Client side of a Binder interface that fetches an identifier string from a remote service.
 * asInterface returns the same-process implementation when the binder has one. Otherwise it wraps
 * the binder in ServiceProxy, which sends each request as a single blocking transaction and reads
 * back one string.
 */
package oaid.sdk.internal.remote.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public interface IdService extends IInterface {

    abstract class ServiceStub extends Binder implements IdService {
        public static IdService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface is non-null only when the service object lives in this process,
            // and then calls go to it directly without marshalling.
            IInterface iin = binder.queryLocalInterface(StringDecoder.decrypt2(new byte[] {}, 45));
            if (iin != null && iin instanceof IdService) {
                return (IdService) iin;
            }
            return new ServiceProxy(binder);
        }

        public static class ServiceProxy implements IdService {

            public IBinder mRemote;

            public ServiceProxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Sends the package name, signature and requested id key to the remote service
             * and returns its reply.
             */
            public String getIds(String pkgName, String signature, String appId) throws RemoteException {
                Parcel reqBuffer = Parcel.obtain();
                Parcel replyBuffer = Parcel.obtain();
                String result = null;
                try {
                    String descriptor = XorStringDecoder.decodeXor(new byte[] {}, 105);
                    // The interface token must match the descriptor that the receiving stub
                    // checks, or the remote side rejects the transaction.
                    reqBuffer.writeInterfaceToken(descriptor);
                    // Arguments are written in the order the remote side must read them: package
                    // name, signature digest, then the requested key.
                    reqBuffer.writeString(pkgName);
                    reqBuffer.writeString(signature);
                    reqBuffer.writeString(appId);
                    // Flags 0 make this a blocking call that returns only after the remote side
                    // has written its reply.
                    mRemote.transact(Binder.FIRST_CALL_TRANSACTION, reqBuffer, replyBuffer, 0);
                    // Rethrows any exception the remote side recorded in the reply before the
                    // result string is read.
                    replyBuffer.readException();
                    result = replyBuffer.readString();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    replyBuffer.recycle();
                    reqBuffer.recycle();
                }
                return result;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
