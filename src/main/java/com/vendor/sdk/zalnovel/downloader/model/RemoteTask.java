/*
 * Carries a download task across processes: eleven getters, where the transaction code of each is
 * its place in the list, 1 to 11. RemoteTaskStub is the receiving side. Its onTransact rejects
 * codes out of range, checks the interface token, runs the matching getter and writes a
 * no-exception marker followed by the value. Proxy is the calling side: it sends an empty request
 * with the token and reads the value back. The info travels as a parcel behind a presence flag,
 * and every callback travels as a binder turned back into its type by that type's
 * Stub.asInterface. The stub's switch and the proxy must use the same code numbers.
 */
package com.vendor.sdk.zalnovel.downloader.model;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.app.sdk.socialbase.downloader.model.DownloadInfo;
import com.belvivio.fhjl.zalnovel.downloader.aidl.DownloadNotificationListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.JsonCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.ProgressCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.RemoteBooleanCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.RemoteDownloadListener;
import com.belvivio.fhjl.zalnovel.downloader.aidl.RetryCallback;
import com.belvivio.fhjl.zalnovel.downloader.aidl.RetryDelayCalculator;
import com.belvivio.fhjl.zalnovel.downloader.aidl.UriResolver;

import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.call;
import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.obtain;
import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.write;

/**
 * Binder form of DownloadTask: its info and each of its callbacks, each handed out as a binder of
 * its own. RemoteAdapters builds one from a task and a task from one.
 */
public interface RemoteTask extends IInterface {

    /**
     * Code 1, and the only getter whose value is copied into the reply instead of being sent as a
     * binder.
     */
    DownloadInfo getInfo() throws RemoteException;

    /**
     * Codes 2 to 11 follow this order down to getUriResolver. A new getter needs a new code in the
     * stub's range check, in its switch and in the proxy.
     */
    RetryCallback getRetryCallback() throws RemoteException;

    RemoteDownloadListener getListener() throws RemoteException;

    RemoteDownloadListener getBackgroundListener() throws RemoteException;

    RemoteDownloadListener getUiListener() throws RemoteException;

    DownloadNotificationListener getNotificationCallback() throws RemoteException;

    RemoteBooleanCallback getBooleanCallback() throws RemoteException;

    ProgressCallback getProgressListener() throws RemoteException;

    JsonCallback getJsonListener() throws RemoteException;

    RetryDelayCalculator getRetryDelayCalculator() throws RemoteException;

    UriResolver getUriResolver() throws RemoteException;

    /**
     * Receiving side; asInterface gives the object itself in its own process and a proxy elsewhere.
     */
    abstract class RemoteTaskStub extends Binder implements RemoteTask {
        /**
         * The interface token: attachInterface and queryLocalInterface find a local object under
         * it, obtain is given it for each request, and enforceInterface checks it on receipt.
         */
        private static final String DESCRIPTOR = "com.vendor.sdk.zalnovel.downloader.model.RemoteTask";

        public RemoteTaskStub() {
            // Registers this object under DESCRIPTOR so a query from its own process finds it
            // directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteTask asInterface(IBinder binder) {
            // A null binder gives null, so a task that was never sent reads as absent.
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // In the same process the object itself comes back and calls skip parcels entirely.
            // Otherwise a Proxy wraps the binder and each call becomes a transaction.
            return local instanceof RemoteTask ? (RemoteTask) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside 1 to 11 go to Binder's own handling before any token check, which
            // keeps its standard transactions working. For example, code 12 is passed up
            // unchanged.
            if (code < FIRST_CALL_TRANSACTION || code > 11) {
                return super.onTransact(code, data, reply, flags);
            }
            // A request carrying a token other than DESCRIPTOR is rejected before any getter runs.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1: {
                    DownloadInfo result = getInfo();
                    // The no-exception marker is written first and the value after it, so the
                    // reader must take them in that order.
                    reply.writeNoException();
                    // Proxy.getInfo reads this back as an int flag, followed by the info only when
                    // the flag is nonzero.
                    write(reply, result);
                    return true;
                }
                case 2: {
                    RetryCallback result = getRetryCallback();
                    reply.writeNoException();
                    // A callback is sent as its binder, so the receiver calls back into this
                    // process instead of getting a copy. A null callback travels as a null binder.
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case 3: {
                    RemoteDownloadListener result = getListener();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case 4: {
                    RemoteDownloadListener result = getBackgroundListener();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case 5: {
                    RemoteDownloadListener result = getUiListener();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case 6: {
                    DownloadNotificationListener result = getNotificationCallback();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case 7: {
                    RemoteBooleanCallback result = getBooleanCallback();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case 8: {
                    ProgressCallback result = getProgressListener();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case 9: {
                    JsonCallback result = getJsonListener();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case 10: {
                    RetryDelayCalculator result = getRetryDelayCalculator();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                case 11: {
                    UriResolver result = getUriResolver();
                    reply.writeNoException();
                    reply.writeStrongBinder(result != null ? result.asBinder() : null);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Each getter sends one transaction with the code that the stub's switch expects for it.
         */
        private static class Proxy implements RemoteTask {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Passing this proxy on hands over the original remote binder, not another
                // wrapper.
                return remote;
            }

            @Override
            public DownloadInfo getInfo() throws RemoteException {
                Parcel reply = call(remote, 1, obtain(DESCRIPTOR));
                // A zero flag means the stub returned null. Otherwise CREATOR builds a new
                // DownloadInfo, so the caller works on a copy that the other process does not see.
                DownloadInfo result = reply.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(reply) : null;
                // The reply is recycled once the value is read, since the result no longer depends
                // on it.
                reply.recycle();
                return result;
            }

            @Override
            public RetryCallback getRetryCallback() throws RemoteException {
                Parcel reply = call(remote, 2, obtain(DESCRIPTOR));
                // Stub.asInterface yields the local object when the callback lives in this
                // process, and a proxy otherwise.
                RetryCallback result = RetryCallback.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                return result;
            }

            @Override
            public RemoteDownloadListener getListener() throws RemoteException {
                Parcel reply = call(remote, 3, obtain(DESCRIPTOR));
                RemoteDownloadListener result = RemoteDownloadListener.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                return result;
            }

            @Override
            public RemoteDownloadListener getBackgroundListener() throws RemoteException {
                Parcel reply = call(remote, 4, obtain(DESCRIPTOR));
                RemoteDownloadListener result = RemoteDownloadListener.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                return result;
            }

            @Override
            public RemoteDownloadListener getUiListener() throws RemoteException {
                Parcel reply = call(remote, 5, obtain(DESCRIPTOR));
                RemoteDownloadListener result = RemoteDownloadListener.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                return result;
            }

            @Override
            public DownloadNotificationListener getNotificationCallback() throws RemoteException {
                Parcel reply = call(remote, 6, obtain(DESCRIPTOR));
                DownloadNotificationListener result = DownloadNotificationListener.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                return result;
            }

            @Override
            public RemoteBooleanCallback getBooleanCallback() throws RemoteException {
                Parcel reply = call(remote, 7, obtain(DESCRIPTOR));
                RemoteBooleanCallback result = RemoteBooleanCallback.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                return result;
            }

            @Override
            public ProgressCallback getProgressListener() throws RemoteException {
                Parcel reply = call(remote, 8, obtain(DESCRIPTOR));
                ProgressCallback result = ProgressCallback.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                return result;
            }

            @Override
            public JsonCallback getJsonListener() throws RemoteException {
                Parcel reply = call(remote, 9, obtain(DESCRIPTOR));
                JsonCallback result = JsonCallback.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                return result;
            }

            @Override
            public RetryDelayCalculator getRetryDelayCalculator() throws RemoteException {
                Parcel reply = call(remote, 10, obtain(DESCRIPTOR));
                RetryDelayCalculator result = RetryDelayCalculator.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                return result;
            }

            @Override
            public UriResolver getUriResolver() throws RemoteException {
                // Code 11 is the upper bound in onTransact's range check, so a getter added after
                // this one must raise that bound too.
                Parcel reply = call(remote, 11, obtain(DESCRIPTOR));
                UriResolver result = UriResolver.Stub.asInterface(reply.readStrongBinder());
                reply.recycle();
                return result;
            }
        }
    }
}
