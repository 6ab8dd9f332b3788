/*
 * Asks another process a yes/no question over binder. Proxy.check sends a request that holds only
 * the interface token under code 1, and Stub.onTransact calls the implementation's check and
 * writes the answer as 1 or 0. The transaction is made without the one-way flag, so the caller
 * blocks until the answer arrives.
 */
package com.belvivio.fhjl.zalnovel.downloader.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.call;
import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.obtain;

/**
 * Binder form of BooleanCallback.
 */
public interface RemoteBooleanCallback extends IInterface {

    boolean check() throws RemoteException;

    /**
     * Receiving side; asInterface gives the object itself in its own process and a proxy elsewhere.
     */
    abstract class Stub extends Binder implements RemoteBooleanCallback {
        /**
         * Both Stub and Proxy use this token; enforceInterface rejects requests headed by any
         * other.
         */
        private static final String DESCRIPTOR = "com.belvivio.fhjl.zalnovel.downloader.aidl.RemoteBooleanCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteBooleanCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RemoteBooleanCallback ? (RemoteBooleanCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than 1 go to Binder's default handling, which answers the system's
            // built-in transactions.
            if (code < FIRST_CALL_TRANSACTION || code > 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1: {
                    // When the call comes from another process, check runs on a binder thread of
                    // the receiving process.
                    boolean result = check();
                    reply.writeNoException();
                    // Written after the no-exception marker, so it is the first value the proxy
                    // reads once call() has consumed that marker.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements RemoteBooleanCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean check() throws RemoteException {
                Parcel reply = call(remote, 1, obtain(DESCRIPTOR));
                // Any nonzero int reads as true.
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }
        }
    }
}
