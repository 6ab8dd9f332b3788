package com.belvivio.fhjl.zalnovel.downloader.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The two steps every binder proxy of the downloader shares: a request parcel headed by the
 * interface token, and a call that hands back the reply with its status already read.
 */
public class BinderCalls {

    public static Parcel obtain(String descriptor) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /**
     * The request is recycled here; the caller reads and recycles the reply.
     */
    public static Parcel call(IBinder remote, int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException | RemoteException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
