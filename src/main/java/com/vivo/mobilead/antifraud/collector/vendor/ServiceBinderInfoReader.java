/*
 * Gets a string from a bound service through a raw Binder call. getVendorInfo builds an explicit
 * intent with a decoded component and action plus an extra carrying the caller's package name,
 * binds, and then blocks on a one-slot queue until the connection callback hands over the IBinder.
 * It then writes an interface token, sends transaction code 3, checks the reply for a remote
 * exception, reads one string and unbinds. A failed bind or any thrown error gives an empty
 * string.
 */
package com.vivo.mobilead.antifraud.collector.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

import obfuscation.strings.runtime.codec.impl.PrimaryStringDecoder;
import obfuscation.strings.runtime.codec.impl.SecondaryStringDecoder;

public final class ServiceBinderInfoReader extends IdSource {
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            try {
                // Hands the binder to the thread waiting in getVendorInfo; the queue holds at most
                // one binder.
                binderQueue.put(binder);
            } catch (InterruptedException ignored) {
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }
    };
    private final Context context;
    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);

    public ServiceBinderInfoReader(Context context) {
        this.context = context;
    }

    @Override
    public final String getVendorInfo() {
        Intent intent = new Intent();
        intent.setClassName(SecondaryStringDecoder.decode(new byte[]{}, 183), PrimaryStringDecoder.decode(new byte[]{}, 68));
        intent.setAction(SecondaryStringDecoder.decode(new byte[]{}, 203));
        String packageName = this.context.getPackageName();
        intent.putExtra(SecondaryStringDecoder.decode(new byte[]{}, 51), packageName);
        // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is not already
        // running.
        if (this.context.bindService(intent, this.connection, 1)) {
            try {
                // take has no time limit, so this waits until onServiceConnected puts a binder in
                // the queue.
                IBinder binder = this.binderQueue.take();
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(SecondaryStringDecoder.decode(new byte[]{}, 29));
                    binder.transact(3, data, reply, 0);
                    // readException rethrows an exception the remote side wrote into the reply,
                    // and the catch below turns that into an empty result.
                    reply.readException();
                    String readString = reply.readString();
                    data.recycle();
                    reply.recycle();
                    this.context.unbindService(this.connection);
                    return readString;
                } catch (Throwable e) {
                    data.recycle();
                    reply.recycle();
                    this.context.unbindService(this.connection);
                    return "";
                }
            } catch (Exception ignored) {
                this.context.unbindService(this.connection);
            }
        }
        return "";
    }
}
