/*
 * The game-side Binder callback that the service app calls with a command type and its data. The
 * interface has a single method on transaction code FIRST_CALL_TRANSACTION. Stub unpacks it into
 * doCommandCallback, and Proxy packs an int and a string for it. The game passes its Stub to the
 * service through registerClient.
 */
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The game's side of the service app's command channel: the service calls back with commands. */
public interface IClient extends IInterface {
    String DESCRIPTOR = "com.vivo.plugin.aidl.IClient";

    void doCommandCallback(int commandType, String commandData) throws RemoteException;

    abstract class Stub extends Binder implements IClient {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IClient asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local Stub is used as is, and a remote binder is wrapped in a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IClient ? (IClient) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The only code this interface handles. Anything else goes to Binder's default
            // handling.
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                doCommandCallback(data.readInt(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IClient {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void doCommandCallback(int commandType, String commandData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(commandType);
                    data.writeString(commandData);
                    // Flags 0 make the call synchronous, and readException then rethrows any
                    // exception reported by the receiver.
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled whether or not transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
