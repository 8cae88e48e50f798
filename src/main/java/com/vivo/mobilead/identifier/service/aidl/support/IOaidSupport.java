/*
 * Provides the client half of a Binder interface exposing getOaid and isSupported.
 * IOaidSupportStub.asInterface returns the binder's own local implementation when it has one, and
 * otherwise wraps the binder in IOaidSupportProxy. The proxy turns each call into a synchronous
 * transaction (1 for getOaid, 2 for isSupported) carrying only the interface token, then reads
 * back a string or an int. It falls back to the static defaultImpl when the service does not
 * handle the code, and takes parcels from the pool and returns them on each call.
 */
package com.vivo.mobilead.identifier.service.aidl.support;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.crypto.StringDecoder;

public interface IOaidSupport extends IInterface {

   abstract class IOaidSupportStub extends Binder implements IOaidSupport {

       /**
        * Null in, null out: callers get null rather than a proxy wrapping nothing.
        */
       public static IOaidSupport asInterface(IBinder binder) {
           if (binder ==null){
               return null;
           } else {
               IInterface localInterface = binder.queryLocalInterface(StringDecoder.decrypt2(new byte[]{}, 227));
               return (IOaidSupport) (localInterface!=null && localInterface instanceof IOaidSupport ?
                   (IOaidSupport) localInterface : new IOaidSupportProxy(binder));
           }
       }

       public static IOaidSupport getDefaultImpl() {
           return IOaidSupportProxy.defaultImpl;
       }

       public static class IOaidSupportProxy implements IOaidSupport {
           private IBinder remote;
           /**
            * Static, so a value set here applies to every proxy of this interface, not just one
            * instance.
            */
           public static IOaidSupport defaultImpl;

           public IOaidSupportProxy(IBinder remote) {
               this.remote = remote;
           }

           @Override
           public IBinder asBinder() {
               return remote;
           }

           @Override
           public String getOaid() throws RemoteException {
               Parcel _data = Parcel.obtain();
               Parcel _reply = Parcel.obtain();
               try {
                   _data.writeInterfaceToken(StringDecoder.decrypt2(new byte[]{}, 240));
                   // A false return means the service did not handle code 1. With no defaultImpl
                   // set, execution continues and reads the reply below.
                   if (!remote.transact(1, _data, _reply, 0)
                    && IOaidSupport.IOaidSupportStub.getDefaultImpl() != null) {
                       return IOaidSupport.IOaidSupportStub.getDefaultImpl().getOaid();
                   }
                   // Any exception the service recorded in the reply is rethrown here, before the
                   // string is read.
                   _reply.readException();
                   return _reply.readString();
               } finally {
                   _reply.recycle();
                   _data.recycle();
               }
           }

           @Override
           public boolean isSupported() throws RemoteException {
               Parcel _data = Parcel.obtain();
               Parcel _reply = Parcel.obtain();
               boolean _result = false;
               try {
                   _data.writeInterfaceToken(StringDecoder.decrypt2(new byte[]{
                       107,102,54,84,118,99,105,110,119,54,114,90,57,53,106,111,
                       106,101,79,72,52,112,84,57,110,118,118,86,116,78,50,53,
                       49,102,117,48,120,75,72,80,105,43,54,89,56,90,76,51,
                       118,116,113,47,48,97,88,77,113,115,79,109,49,73,102,105,
                       107,79,97,80,55,73,107,61,10
                   }, 242));
                   // Code 2 must match the service's numbering for isSupported, just as getOaid
                   // relies on code 1.
                   if (!remote.transact(2, _data, _reply, 0) 
                    && IOaidSupport.IOaidSupportStub.getDefaultImpl() != null) {
                       return IOaidSupport.IOaidSupportStub.getDefaultImpl().isSupported();
                   }
                   _reply.readException();
                   // Any non-zero int reads as true, so 1 gives true and 0 gives false.
                   _result = _reply.readInt() != 0;

               } finally {
                   // Recycled in finally so the pooled parcels are returned even when the call
                   // throws.
                   _reply.recycle();
                   _data.recycle();
               }
               return _result;
           }
       }
   }
   String getOaid() throws RemoteException;
   boolean isSupported() throws RemoteException;
}
