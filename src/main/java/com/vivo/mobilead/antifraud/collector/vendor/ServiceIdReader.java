/*
 * Binds to one fixed service component and makes a single raw Binder transaction to read an
 * identifier string. The ServiceConnection callback passes the binder to fetchId through a
 * one-slot blocking queue, so fetchId waits on its own thread until the connection arrives.
 * Because Android delivers onServiceConnected on the main thread, fetchId must run off the main
 * thread. Any failure returns the empty string.
 */
package com.vivo.mobilead.antifraud.collector.vendor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public final class ServiceIdReader extends IdReader {
   private ServiceConnection connection;
   private Context context;
   private final LinkedBlockingQueue<IBinder> binderQueue;

   public ServiceIdReader(Context context) {
      ServiceIdReader reader = this;
      // With a capacity of one, put blocks if a second binder arrives before the first is taken.
      this.binderQueue = new LinkedBlockingQueue<>(1);
      reader.connection = new ServiceConnection() {
         @Override
         public final void onServiceConnected(ComponentName name, IBinder binder) {
            try {
               ServiceIdReader.getBinderQueue(reader).put(binder);
            } catch (Exception e) {
            }

         }

         @Override
         public final void onServiceDisconnected(ComponentName name) {
         }
      };
      reader.context = context;
   }

   /**
    * The anonymous connection uses this static accessor to reach the queue.
    */
   public static LinkedBlockingQueue getBinderQueue(ServiceIdReader reader) {
      return reader.binderQueue;
   }

   @Override
   public final String fetchId() {
      Intent intent = new Intent();
      intent.setAction(StringDecoder.decrypt2(new byte[]{}, 140));
      intent.setComponent(new ComponentName(XorStringDecoder.decodeXor(new byte[]{}, 192), XorStringDecoder.decodeXor(new byte[]{}, 161)));
      String result = "";
      // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if needed. A false return
      // means the bind failed, and "" is returned.
      if (this.context.bindService(intent, this.connection, 1)) {
         try {
            // Blocks until the service connection delivers the binder.
            IBinder binder = this.binderQueue.take();
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               // The token must match the interface the remote side enforces, and transaction code
               // 3 selects the remote method. readException rethrows any remote failure before the
               // string is read.
               data.writeInterfaceToken(StringDecoder.decrypt2(new byte[]{}, 44));
               binder.transact(3, data, reply, 0);
               reply.readException();
               result = reply.readString();
               this.context.unbindService(this.connection);
            } catch (Throwable e) {
            }

            // The parcels are recycled even when the transaction fails, because the inner catch
            // absorbs its errors.
            data.recycle();
            reply.recycle();
         } catch (Exception e) {
         }
      }

      return result;
   }
}
