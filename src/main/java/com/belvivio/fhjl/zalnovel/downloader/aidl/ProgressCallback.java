/*
 * Sends a download state change across processes. Proxy.onState writes an optional DownloadInfo,
 * an optional DownloadException and an int, and Stub.onTransact rebuilds the two objects with
 * their CREATORs before calling the implementation. Each object is preceded by a 1 or 0 presence
 * flag written by BinderCalls.write, so either one may be null on both sides. Both ends fix the
 * order as info, exception, status, so it must change together on both.
 */
package com.belvivio.fhjl.zalnovel.downloader.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.belvivio.fhjl.zalnovel.downloader.exception.DownloadException;
import com.app.sdk.socialbase.downloader.model.DownloadInfo;

import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.call;
import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.obtain;
import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.write;

/**
 * Binder form of ProgressListener: info, exception and an int per call.
 */
public interface ProgressCallback extends IInterface {

    void onState(DownloadInfo info, DownloadException exception, int status) throws RemoteException;

    /**
     * Receiving side; asInterface gives the object itself in its own process and a proxy elsewhere.
     */
    abstract class Stub extends Binder implements ProgressCallback {
        /**
         * Checked by enforceInterface on every incoming call.
         */
        private static final String DESCRIPTOR = "com.belvivio.fhjl.zalnovel.downloader.aidl.ProgressCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ProgressCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ProgressCallback ? (ProgressCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only code 1 is defined here; other codes go to Binder.
            if (code < FIRST_CALL_TRANSACTION || code > 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    // Java evaluates arguments left to right, so the reads follow the write order:
                    // flag and info, flag and exception, then status. For example, a null
                    // exception is sent as 0 and read back as null without reading any of the
                    // exception's fields.
                    onState(
                            data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null,
                            data.readInt() != 0 ? DownloadException.CREATOR.createFromParcel(data) : null,
                            data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ProgressCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onState(DownloadInfo info, DownloadException exception, int status) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                write(data, info);
                // DownloadException must be Parcelable for this call, and its CREATOR must read
                // exactly what its writeToParcel writes.
                write(data, exception);
                data.writeInt(status);
                call(remote, 1, data).recycle();
            }
        }
    }
}
