/*
 * Lets one process ask another for an int computed from a long. Proxy.calculateChunkSize writes
 * the long after the interface token and sends code 1, and Stub.onTransact reads it, calls the
 * implementation and writes the int back. The caller waits for the reply, and if the transaction
 * fails, the RemoteException reaches the caller.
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
 * Binder form of ChunkSizeCalculator: maps a file length to a chunk size.
 */
public interface RetryCallback extends IInterface {

    int calculateChunkSize(long fileSize) throws RemoteException;

    /**
     * Receiving side; asInterface gives the object itself in its own process and a proxy elsewhere.
     */
    abstract class Stub extends Binder implements RetryCallback {
        /**
         * Must be identical on both ends for a request to pass enforceInterface.
         */
        private static final String DESCRIPTOR = "com.belvivio.fhjl.zalnovel.downloader.aidl.RetryCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RetryCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RetryCallback ? (RetryCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only code 1 is handled here; the rest go to Binder.
            if (code < FIRST_CALL_TRANSACTION || code > 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1: {
                    // Read with readLong to match the proxy's writeLong; a size mismatch would
                    // misread every later field.
                    int result = calculateChunkSize(data.readLong());
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements RetryCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int calculateChunkSize(long fileSize) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeLong(fileSize);
                Parcel reply = call(remote, 1, data);
                // Read after call() has consumed the exception marker. The reply is recycled
                // before returning because the int has already been copied out.
                int result = reply.readInt();
                reply.recycle();
                return result;
            }
        }
    }
}
