/*
 * Sends int notifications across processes. Proxy.onProcess writes the int after the interface
 * token and transacts with code 1, and Stub.onTransact reads it back and calls the
 * implementation's onProcess. Because transact is called with flags 0, the caller blocks until the
 * remote side returns.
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
 * Binder form of ProcessListener: one int per call.
 */
public interface ProcessCallback extends IInterface {

    void onProcess(int status) throws RemoteException;

    /**
     * Receiving side; asInterface gives the object itself in its own process and a proxy elsewhere.
     */
    abstract class Stub extends Binder implements ProcessCallback {
        /**
         * Shared by Stub and Proxy; a mismatch makes enforceInterface reject the request.
         */
        private static final String DESCRIPTOR = "com.belvivio.fhjl.zalnovel.downloader.aidl.ProcessCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ProcessCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ProcessCallback ? (ProcessCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only code 1 belongs to this interface; other codes fall through to Binder's default
            // handling.
            if (code < FIRST_CALL_TRANSACTION || code > 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    // The reply carries only the no-exception marker, since onProcess returns
                    // nothing.
                    onProcess(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ProcessCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onProcess(int status) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(status);
                // The reply has no payload, so it is recycled as soon as call() returns, which
                // puts the parcel back in the pool.
                call(remote, 1, data).recycle();
            }
        }
    }
}
