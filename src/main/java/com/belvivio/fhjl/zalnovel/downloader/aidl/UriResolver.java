/*
 * Lets one process ask another to turn two strings into a Uri over binder. Proxy.resolve writes
 * url and then name after the interface token and sends code 1, and Stub.onTransact reads them,
 * calls the implementation and writes the result. The Uri goes back behind a 1 or 0 presence flag
 * written by BinderCalls.write, so a null result arrives as null.
 */
package com.belvivio.fhjl.zalnovel.downloader.aidl;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.call;
import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.obtain;
import static com.belvivio.fhjl.zalnovel.downloader.aidl.BinderCalls.write;

/**
 * Binder form of UriResolverStub: two strings in, a Uri out.
 */
public interface UriResolver extends IInterface {

    Uri resolve(String url, String name) throws RemoteException;

    /**
     * Receiving side; asInterface gives the object itself in its own process and a proxy elsewhere.
     */
    abstract class Stub extends Binder implements UriResolver {
        /**
         * Must be the same token on both ends, or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.belvivio.fhjl.zalnovel.downloader.aidl.UriResolver";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static UriResolver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof UriResolver ? (UriResolver) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only code 1 is handled here; other codes go to Binder.
            if (code < FIRST_CALL_TRANSACTION || code > 1) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1: {
                    // url is read first and name second, matching the proxy's write order.
                    Uri result = resolve(data.readString(), data.readString());
                    reply.writeNoException();
                    // BinderCalls.write accepts this because Uri is Parcelable; a null result is
                    // sent as the flag 0 alone.
                    write(reply, result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements UriResolver {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Uri resolve(String url, String name) throws RemoteException {
                Parcel data = obtain(DESCRIPTOR);
                data.writeString(url);
                data.writeString(name);
                Parcel reply = call(remote, 1, data);
                // A flag of 0 means the resolver returned null; otherwise Uri.CREATOR rebuilds the
                // Uri from the fields that follow the flag.
                Uri result = reply.readInt() != 0 ? Uri.CREATOR.createFromParcel(reply) : null;
                reply.recycle();
                return result;
            }
        }
    }
}
