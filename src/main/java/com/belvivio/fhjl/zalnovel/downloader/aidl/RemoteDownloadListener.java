/*
 * Binder interface that delivers download lifecycle events across processes, each with a
 * DownloadInfo and some also with a DownloadException. Proxy, on the calling side, writes the
 * interface token, then a presence flag and parcel for each argument, and sends one of eleven
 * transaction codes; Stub, on the receiving side, checks the token, rebuilds the arguments through
 * their CREATOR objects in the same order and calls the matching method. Codes map 1 onStart, 2
 * onPause, 3 onCancel, 4 onComplete, 5 onError, 6 onStart with exception, 7 onRetry, 8 onProgress,
 * 9 onDelete, 10 onPause with exception, 11 onCancel with exception. Every call is synchronous, so
 * the proxy waits for the reply header.
 */
package com.belvivio.fhjl.zalnovel.downloader.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.belvivio.fhjl.zalnovel.downloader.exception.DownloadException;
import com.app.sdk.socialbase.downloader.model.DownloadInfo;

/**
 * Every method throws RemoteException because a Proxy implementation forwards it over Binder,
 * where the transaction can fail or the other process can die.
 */
public interface RemoteDownloadListener
  extends IInterface
{
  public abstract void onCancel(DownloadInfo info)
    throws RemoteException;
  
  public abstract void onCancel(DownloadInfo info, DownloadException exception)
    throws RemoteException;
  
  public abstract void onComplete(DownloadInfo info)
    throws RemoteException;
  
  public abstract void onDelete(DownloadInfo info)
    throws RemoteException;
  
  public abstract void onError(DownloadInfo info)
    throws RemoteException;
  
  public abstract void onPause(DownloadInfo info)
    throws RemoteException;
  
  public abstract void onPause(DownloadInfo info, DownloadException exception)
    throws RemoteException;
  
  public abstract void onProgress(DownloadInfo info)
    throws RemoteException;
  
  public abstract void onRetry(DownloadInfo info)
    throws RemoteException;
  
  public abstract void onStart(DownloadInfo info)
    throws RemoteException;
  
  public abstract void onStart(DownloadInfo info, DownloadException exception)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements RemoteDownloadListener
  {
    public Stub()
    {
      // Registering the stub under this descriptor is what lets asInterface return the stub
      // itself, with no marshalling, to a caller in the same process.
      attachInterface(this, "com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
    }
    
    /**
     * Returns null for a null binder, the stub itself when queryLocalInterface finds a
     * RemoteDownloadListener, and otherwise a new Proxy, so a caller in another process gets a
     * fresh Proxy on each call.
     */
    public static RemoteDownloadListener asInterface(IBinder binder)
    {
      RemoteDownloadListener listener;
      if (binder == null) {
        listener = null;
      } else {
        IInterface local = binder.queryLocalInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
        listener = local != null && local instanceof RemoteDownloadListener
          ? (RemoteDownloadListener)local : new Proxy(binder);
      }
      return listener;
    }
    
    @Override
    public IBinder asBinder()
    {
      // The stub is its own Binder; Proxy.asBinder returns the remote binder instead.
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // Stays true for the eleven listener codes and the descriptor query; only the default branch
      // replaces it with Binder's own answer.
      boolean handled = true;
      switch (code)
      {
      case 1: 
        // Throws SecurityException before any argument is read if the caller's token differs from
        // this descriptor, so every Proxy method writes the token first.
        data.enforceInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
        // A nonzero int means a DownloadInfo parcel follows; zero means the caller passed null, so
        // the listener can receive a null info. For example Proxy.onStart(null) writes only the
        // token and 0, and this line calls onStart(null).
        onStart(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
        // Proxy.readException reads this header to learn the call succeeded; one-argument events
        // write nothing else into the reply.
        reply.writeNoException();
        break;
      case 2: 
        data.enforceInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
        // Code 2 is the pause without an exception; the overload with one arrives as code 10.
        onPause(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        break;
      case 3: 
        data.enforceInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
        // Code 3 is the one-argument cancel; the overload with an exception arrives as code 11.
        onCancel(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        break;
      case 4: 
        data.enforceInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
        onComplete(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        break;
      case 5: 
        data.enforceInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
        onError(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        break;
      case 6: 
        data.enforceInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
        // Java evaluates these arguments left to right, so the info flag and parcel are consumed
        // before the exception flag and parcel, the same order the Proxy writes them.
        onStart(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null,
          data.readInt() != 0 ? DownloadException.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        break;
      case 7: 
        data.enforceInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
        onRetry(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        break;
      case 8: 
        data.enforceInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
        // Each case reads exactly what its Proxy method wrote, so changing the layout on one side
        // without the other misaligns every later read in the parcel.
        onProgress(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        break;
      case 9: 
        data.enforceInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
        onDelete(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        break;
      case 10: 
        data.enforceInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
        // Same two-argument layout as code 6, dispatched to the pause overload that takes an
        // exception.
        onPause(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null,
          data.readInt() != 0 ? DownloadException.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        break;
      case 11: 
        data.enforceInterface("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
        // Code 11 repeats that layout for the cancel overload with an exception.
        onCancel(data.readInt() != 0 ? DownloadInfo.CREATOR.createFromParcel(data) : null,
          data.readInt() != 0 ? DownloadException.CREATOR.createFromParcel(data) : null);
        reply.writeNoException();
        break;
      // It replies with the descriptor alone, with no status header.
      case INTERFACE_TRANSACTION: 
        // interface descriptor query
        reply.writeString("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
        break;
      default: 
        // Unknown codes go to Binder.onTransact, whose boolean becomes this method's result.
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }
    
    /**
     * Calling side of the interface: each method builds a request Parcel in the layout onTransact
     * reads, sends it with the matching code and waits for the reply.
     */
    private static class Proxy
      implements RemoteDownloadListener
    {
      /**
       * The other side's binder; every method transacts on it and asBinder hands it out.
       */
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
      public void onCancel(DownloadInfo info)
        throws RemoteException
      {
        // Both parcels come from Parcel's pool; the finally block returns them even when transact
        // or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          // The token goes first because Stub.onTransact enforces it before reading any argument.
          data.writeInterfaceToken("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
          // The int flag lets a null info cross the boundary: 0 alone for null, otherwise 1
          // followed by the info's own parcel.
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 3 selects the stub's one-argument onCancel; flags 0 makes the call wait for the
          // stub's reply rather than return at once.
          this.remote.transact(3, data, reply, 0);
          // Rethrows here any exception the stub recorded in the reply header; otherwise returns
          // normally.
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void onCancel(DownloadInfo info, DownloadException exception)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // The exception is written after the info, with its own flag, because the stub reads the
          // two in that order; swapping them would misread both.
          if (exception != null)
          {
            data.writeInt(1);
            exception.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 11 reaches the cancel overload that takes an exception.
          this.remote.transact(11, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void onComplete(DownloadInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 4 is dispatched to onComplete on the stub side.
          this.remote.transact(4, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void onDelete(DownloadInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 9 reaches onDelete.
          this.remote.transact(9, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void onError(DownloadInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 5 reaches onError; only the info is sent, with no exception object.
          this.remote.transact(5, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void onPause(DownloadInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 2; the pause that carries an exception goes as code 10 instead.
          this.remote.transact(2, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void onPause(DownloadInfo info, DownloadException exception)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (exception != null)
          {
            data.writeInt(1);
            exception.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 10 pairs with the stub's case that reads an info and then an exception.
          this.remote.transact(10, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void onProgress(DownloadInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 8; like every other proxy call, each progress report blocks until the stub has
          // run the listener and replied.
          this.remote.transact(8, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void onRetry(DownloadInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 7 reaches onRetry.
          this.remote.transact(7, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void onStart(DownloadInfo info)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 1 is the plain start; the start with an exception is code 6.
          this.remote.transact(1, data, reply, 0);
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public void onStart(DownloadInfo info, DownloadException exception)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.ss.android.zalnovel.downloader.depend.IDownloadAidlListener");
          if (info != null)
          {
            data.writeInt(1);
            info.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          if (exception != null)
          {
            data.writeInt(1);
            exception.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // Code 6; the stub reads the info and exception flags in the order written above.
          this.remote.transact(6, data, reply, 0);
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
