/*
 * Carries notification calls across processes with binder. Proxy writes each call's arguments into
 * a parcel headed by the interface token and sends it under a fixed code; Stub.onTransact reads
 * them back in the same order and calls the concrete implementation. Code 1 is onNotification, 2
 * is shouldNotify and 3 is getTag, and both sides must agree on these codes and on the argument
 * order. Each reply begins with a no-exception marker, which BinderCalls.call reads before any
 * result.
 */
package com.belvivio.fhjl.zalnovel.downloader.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.app.sdk.socialbase.downloader.model.DownloadInfo;

import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.call;
import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.obtain;
import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.write;

/**
 * Binder form of NotificationEventCallback: the notification events of a task, whether to notify,
 * and the tag of the notification.
 */
public interface DownloadNotificationListener extends IInterface {

    void onNotification(int type, DownloadInfo info, String title, String desc) throws RemoteException;

    boolean shouldNotify(boolean isOnlyWifi) throws RemoteException;

    String getTag() throws RemoteException;

    /**
     * Receiving side; asInterface gives the object itself in its own process and a proxy elsewhere.
     */
    abstract class Stub extends Binder implements DownloadNotificationListener {
        /**
         * Must match the token the proxy writes, or enforceInterface in onTransact rejects the
         * call.
         */
        private static final String DESCRIPTOR = "com.belvivio.fhjl.zalnovel.downloader.aidl.DownloadNotificationListener";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and callee share a process.
            attachInterface(this, DESCRIPTOR);
        }

        public static DownloadNotificationListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof DownloadNotificationListener ? (DownloadNotificationListener) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // FIRST_CALL_TRANSACTION is 1, so only codes 1..3 are handled here; any other code,
            // including the system's own, goes to Binder.
            if (code < FIRST_CALL_TRANSACTION || code > 3) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    // Arguments are read in the proxy's write order: type, then a presence flag
                    // and DownloadInfo, then title, then desc. A flag of 0 yields a null info.
                    onNotification(
                            data.readInt(),
                            data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null,
                            data.readString(),
                            data.readString());
                    reply.writeNoException();
                    return true;
                case 2: {
                    boolean result = shouldNotify(data.readInt() != 0);
                    reply.writeNoException();
                    // The boolean goes back as 1 or 0 after the no-exception marker; call()
                    // consumes that marker before the proxy reads this int.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case 3: {
                    String result = getTag();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements DownloadNotificationListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onNotification(int type, DownloadInfo info, String title, String desc) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(type);
                write(data, info);
                data.writeString(title);
                data.writeString(desc);
                // Nothing is returned, but the reply is still recycled after call() has checked
                // its status.
                call(remote, 1, data).recycle();
            }

            @Override
            public boolean shouldNotify(boolean isOnlyWifi) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeInt(isOnlyWifi ? 1 : 0);
                Parcel reply = call(remote, 2, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            @Override
            public String getTag() throws RemoteException {
                // getTag takes no arguments, so the request holds only the interface token.
                Parcel reply = call(remote, 3, obtain(DESCRIPTOR));
                String result = reply.readString();
                reply.recycle();
                return result;
            }
        }
    }
}
