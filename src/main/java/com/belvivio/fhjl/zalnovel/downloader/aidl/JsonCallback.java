package com.belvivio.fhjl.zalnovel.downloader.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for reading and writing one monitor-info string. Proxy calls block until the
 * remote side returns.
 */
public interface JsonCallback
  extends IInterface
{
  public abstract String getMonitorInfo()
    throws RemoteException;
  
  public abstract void setMonitorInfo(String paramString)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements JsonCallback
  {
    public Stub()
    {
      // The descriptor must match what the proxy writes and what onTransact enforces.
      attachInterface(this, "com.ss.android.zalnovel.downloader.depend.IDownloadAidlMonitorDepend");
    }
    
    /**
     * A null binder gives null. A same-process binder is returned directly, and any other is
     * wrapped in a proxy.
     */
    public static JsonCallback asInterface(IBinder paramIBinder)
    {
      JsonCallback localJsonCallback;
      if (paramIBinder == null) {
        localJsonCallback = null;
      } else {
        IInterface localIInterface = paramIBinder.queryLocalInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlMonitorDepend");
        localJsonCallback = localIInterface != null && localIInterface instanceof JsonCallback
          ? (JsonCallback)localIInterface : new Proxy2(paramIBinder);
      }
      return localJsonCallback;
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      boolean bool = true;
      // Code 1 sets and code 2 gets, matching the proxy's transact codes.
      switch (paramInt1)
      {
      case 1: 
        paramParcel1.enforceInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlMonitorDepend");
        // A null string sent by the proxy is read back as null.
        setMonitorInfo(paramParcel1.readString());
        paramParcel2.writeNoException();
        break;
      case 2: 
        {
          paramParcel1.enforceInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlMonitorDepend");
          String str = getMonitorInfo();
          // The status comes before the result. The proxy reads them in that same order.
          paramParcel2.writeNoException();
          paramParcel2.writeString(str);
          break;
        }
      case 1598968902: 
        // interface descriptor query
        paramParcel2.writeString("com.ss.android.zalnovel.downloader.depend.IDownloadAidlMonitorDepend");
        break;
      default: 
        bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
        break;
      }
      return bool;
    }
    
    private static class Proxy2
      implements JsonCallback
    {
      private IBinder remote;
      
      Proxy2(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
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
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.ss.android.zalnovel.downloader.depend.IDownloadAidlMonitorDepend");
          this.remote.transact(2, localParcel1, localParcel2, 0);
          // readException has to run before readString, or the status header would be read as the
          // string.
          localParcel2.readException();
          String str = localParcel2.readString();
          return str;
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
      
      @Override
      public void setMonitorInfo(String paramString)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.ss.android.zalnovel.downloader.depend.IDownloadAidlMonitorDepend");
          localParcel1.writeString(paramString);
          this.remote.transact(1, localParcel1, localParcel2, 0);
          localParcel2.readException();
        }
        finally
        {
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
