/*
 * Lets one process ask another for a long computed from two ints. Proxy.calculateDelay writes
 * chunkIndex and then retryCount after the interface token and sends code 1, and Stub.onTransact
 * reads them back, calls the implementation and writes the long into the reply. The call is
 * synchronous, so the caller blocks until the remote value arrives.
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
 * Binder form of RangeOffsetCalculator: two ints in, a long out.
 */
public interface RetryDelayCalculator extends IInterface {

    long calculateDelay(int chunkIndex, int retryCount) throws RemoteException;

    /**
     * Receiving side; asInterface gives the object itself in its own process and a proxy elsewhere.
     */
    abstract class Stub extends Binder implements RetryDelayCalculator {
        /**
         * Must match on both ends; enforceInterface rejects any other token.
         */
        private static final String DESCRIPTOR = "com.belvivio.fhjl.zalnovel.downloader.aidl.RetryDelayCalculator";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static RetryDelayCalculator asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof RetryDelayCalculator ? (RetryDelayCalculator) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes other than 1 go to Binder's default handling.
            if (code < FIRST_CALL_TRANSACTION || code > 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1: {
                    // Arguments are evaluated left to right, so the first readInt is chunkIndex
                    // and the second is retryCount, as the proxy writes them. Swapping the writes
                    // in the proxy would swap the two values without raising any error.
                    long result = calculateDelay(data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeLong(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements RetryDelayCalculator {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public long calculateDelay(int chunkIndex, int retryCount) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(chunkIndex);
                data.writeInt(retryCount);
                Parcel reply = call(remote, 1, data);
                // Read after call() consumes the no-exception marker; readLong matches the stub's
                // writeLong.
                long result = reply.readLong();
                reply.recycle();
                return result;
            }
        }
    }
}
