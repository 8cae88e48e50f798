/*
 * This is a hand-written Binder interface to the service app. Stub is the receiving side:
 * onTransact unpacks each transaction code and calls the matching method. Proxy is the calling
 * side: it writes the interface token and arguments into a Parcel and sends them with transact.
 * The two sides only work together if they agree on the codes, the descriptor and the order of
 * each call's fields. asInterface chooses between them: the local object in the same process,
 * otherwise a Proxy around the binder.
 */
package com.vivo.plugin.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The service app's interface: the game registers its callbacks and sends commands. */
public interface ExecuteServiceAIDL extends IInterface {
    /**
     * Written as the interface token by Proxy and checked by enforceInterface in Stub, so both
     * processes must use the same string.
     */
    String DESCRIPTOR = "com.vivo.plugin.aidl.ExecuteServiceAIDL";

    void registerCallBack(String packageName, IAccountCallBack accountCallBack, IPayAndRechargeCallBack payCallBack,
                          int orientation, ISinglePayCallBack singlePayCallBack) throws RemoteException;

    void registerClient(IClient client, String packageName, String appId, int mode, int sdkVersion) throws RemoteException;

    void registerProcessDeath(IBinder token, String packageName) throws RemoteException;

    void doCommand(int commandKey, String jsonArg, String packageName, int sdkVersion) throws RemoteException;

    boolean checkApkAbility(String ability, String arg1, String arg2) throws RemoteException;

    abstract class Stub extends Binder implements ExecuteServiceAIDL {
        /**
         * The codes are consecutive from FIRST_CALL_TRANSACTION. Reordering or inserting one
         * changes the numbers the other process sends or expects.
         */
        static final int REGISTER_CALLBACK = FIRST_CALL_TRANSACTION;
        static final int REGISTER_CLIENT = FIRST_CALL_TRANSACTION + 1;
        static final int REGISTER_DEATH = FIRST_CALL_TRANSACTION + 2;
        static final int DO_COMMAND = FIRST_CALL_TRANSACTION + 3;
        static final int CHECK_ABILITY = FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ExecuteServiceAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds the Stub only when the binder lives in this process, so
            // same-process calls skip parceling; a remote binder gets wrapped in a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ExecuteServiceAIDL ? (ExecuteServiceAIDL) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case REGISTER_CALLBACK:
                    // Rejects a transaction whose token is not this DESCRIPTOR before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in exactly the order Proxy.registerCallBack writes them:
                    // package, account binder, pay binder, orientation, then the single-pay
                    // binder. Each binder is wrapped by its interface's asInterface, and a null
                    // binder gives a null callback.
                    registerCallBack(data.readString(), IAccountCallBack.Stub.asInterface(data.readStrongBinder()),
                            IPayAndRechargeCallBack.Stub.asInterface(data.readStrongBinder()), data.readInt(),
                            ISinglePayCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case REGISTER_CLIENT:
                    data.enforceInterface(DESCRIPTOR);
                    registerClient(IClient.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readString(),
                            data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case REGISTER_DEATH:
                    data.enforceInterface(DESCRIPTOR);
                    registerProcessDeath(data.readStrongBinder(), data.readString());
                    reply.writeNoException();
                    return true;
                case DO_COMMAND:
                    data.enforceInterface(DESCRIPTOR);
                    doCommand(data.readInt(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case CHECK_ABILITY:
                    data.enforceInterface(DESCRIPTOR);
                    boolean able = checkApkAbility(data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    // The boolean goes after the no-exception header because the proxy calls
                    // readException before readInt; it is sent as 1 or 0.
                    reply.writeInt(able ? 1 : 0);
                    return true;
                default:
                    // Unknown codes fall to Binder, which handles system transactions such as
                    // interface queries.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ExecuteServiceAIDL {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * The call is synchronous, with flags 0. readException rethrows an exception reported
             * by the remote side. The request parcel is recycled here in every case, while the
             * reply is returned and must be recycled by the caller.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Every request starts with the interface token, so Stub's enforceInterface accepts
             * it.
             */
            private static Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * A null callback is sent as a null binder, which the receiving asInterface turns back
             * into null.
             */
            private static IBinder binder(IInterface i) {
                return i == null ? null : i.asBinder();
            }

            @Override
            public void registerCallBack(String packageName, IAccountCallBack accountCallBack, IPayAndRechargeCallBack payCallBack,
                                         int orientation, ISinglePayCallBack singlePayCallBack) throws RemoteException {
                Parcel data = start();
                data.writeString(packageName);
                data.writeStrongBinder(binder(accountCallBack));
                data.writeStrongBinder(binder(payCallBack));
                data.writeInt(orientation);
                data.writeStrongBinder(binder(singlePayCallBack));
                // No reply data for void calls, so the reply is recycled at once.
                call(REGISTER_CALLBACK, data).recycle();
            }

            @Override
            public void registerClient(IClient client, String packageName, String appId, int mode, int sdkVersion) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(binder(client));
                data.writeString(packageName);
                data.writeString(appId);
                data.writeInt(mode);
                data.writeInt(sdkVersion);
                call(REGISTER_CLIENT, data).recycle();
            }

            @Override
            public void registerProcessDeath(IBinder token, String packageName) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(token);
                data.writeString(packageName);
                call(REGISTER_DEATH, data).recycle();
            }

            @Override
            public void doCommand(int commandKey, String jsonArg, String packageName, int sdkVersion) throws RemoteException {
                Parcel data = start();
                data.writeInt(commandKey);
                data.writeString(jsonArg);
                data.writeString(packageName);
                data.writeInt(sdkVersion);
                call(DO_COMMAND, data).recycle();
            }

            @Override
            public boolean checkApkAbility(String ability, String arg1, String arg2) throws RemoteException {
                Parcel data = start();
                data.writeString(ability);
                data.writeString(arg1);
                data.writeString(arg2);
                // The reply is read only after call has run readException; a nonzero int means
                // true.
                Parcel reply = call(CHECK_ABILITY, data);
                boolean able = reply.readInt() != 0;
                reply.recycle();
                return able;
            }
        }
    }
}
