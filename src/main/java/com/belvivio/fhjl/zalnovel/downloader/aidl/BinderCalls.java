package com.belvivio.fhjl.zalnovel.downloader.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The steps the downloader's binder proxies and stubs share: a request parcel headed by the
 * interface token, a call that hands back the reply with its status already read, and a
 * parcelable written behind its presence flag.
 */
public class BinderCalls {

    public static Parcel obtain(String descriptor) {
        Parcel data = Parcel.obtain();
        // The stub's enforceInterface checks this token first, so it must head the parcel before
        // any argument.
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * A presence flag, then the object when there is one.
     */
    public static void write(Parcel parcel, Parcelable value) {
        if (value != null) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        } else {
            parcel.writeInt(0);
        }
    }

    /**
     * The request is recycled here; the caller reads and recycles the reply.
     */
    public static Parcel call(IBinder remote, int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flag 0 makes the call block until the other side returns.
            remote.transact(code, data, reply, 0);
            // Rethrows an exception written by the remote side, so a returned reply starts at the
            // first result value.
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            // On failure the caller never receives the reply, so it is released here.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
