/*
 * Binder interface through which one process can push a monitoring string to another and read it
 * back. Stub is the receiving side: it registers itself under a fixed descriptor string and routes
 * transaction code 1 to setMonitorInfo and code 2 to getMonitorInfo. Proxy is the calling side: it
 * packs each call into a Parcel, sends it with the same code and unpacks the reply. asInterface
 * chooses between the in-process object and a new Proxy.
 */
package com.belvivio.fhjl.zalnovel.downloader.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface JsonCallback
  extends IInterface
{
  public abstract String getMonitorInfo()
    throws RemoteException;
  
  public abstract void setMonitorInfo(String info)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements JsonCallback
  {
    public Stub()
    {
      // Registering under this descriptor lets queryLocalInterface in asInterface hand back this
      // object directly when caller and stub share a process.
      attachInterface(this, "com.ss.android.zalnovel.downloader.depend.IDownloadAidlMonitorDepend");
    }
    
    public static JsonCallback asInterface(IBinder binder)
    {
      JsonCallback callback;
      if (binder == null) {
        callback = null;
      } else {
        IInterface local = binder.queryLocalInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlMonitorDepend");
        // A same-process caller gets the stub itself and skips marshalling; any other binder is
        // wrapped in a new Proxy, so only a null binder yields null.
        callback = local != null && local instanceof JsonCallback
          ? (JsonCallback)local : new Proxy(binder);
      }
      return callback;
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      case 1: 
        // Throws SecurityException if the caller's token differs from this descriptor, so each
        // Proxy method writes the token before anything else.
        data.enforceInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlMonitorDepend");
        setMonitorInfo(data.readString());
        reply.writeNoException();
        break;
      case 2: 
        {
          data.enforceInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlMonitorDepend");
          String info = getMonitorInfo();
          // The no-exception header must come before the string, because Proxy calls readException
          // before readString.
          reply.writeNoException();
          reply.writeString(info);
          break;
        }
      case INTERFACE_TRANSACTION: 
        // interface descriptor query
        reply.writeString("com.ss.android.zalnovel.downloader.depend.IDownloadAidlMonitorDepend");
        break;
      default: 
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }
    
    private static class Proxy
      implements JsonCallback
    {
      private IBinder remote;
      
      Proxy(IBinder remote)
      {
        this.remote = remote;
      }
      
      @Override
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      @Override
      public String getMonitorInfo()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.ss.android.zalnovel.downloader.depend.IDownloadAidlMonitorDepend");
          this.remote.transact(2, data, reply, 0);
          // Rethrows here any exception the stub recorded in the reply; otherwise the string
          // follows.
          reply.readException();
          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void setMonitorInfo(String info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.ss.android.zalnovel.downloader.depend.IDownloadAidlMonitorDepend");
          data.writeString(info);
          this.remote.transact(1, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
