/*
 * Builds and caches two dynamic proxies over DownloadManagerApi, one for the main process and one
 * for other processes. Each proxy goes through a ProxyHandler that calls the matching
 * implementation by reflection. Each proxy is created at most once, under the class lock, and is
 * read without locking afterwards.
 */
package com.belvivio.fhjl.zalnovel.downloader.impls;

import com.zalnovel.downloader.core.DownloadManagerApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DownloadServiceProxy {
    private static volatile DownloadManagerApi hostProxy;
    private static volatile DownloadManagerApi clientProxy;

    // Lazily creates one dynamic proxy per mode, each forwarding to its own implementation.
    public static DownloadManagerApi getServiceProxy(boolean isMainProcess) {
        if (isMainProcess) {
            if (hostProxy == null) {
                synchronized (DownloadServiceProxy.class) {
                    // The second null check inside the lock stops two threads that both passed the
                    // outer check from building two proxies. volatile on the field makes the
                    // finished proxy visible to the other threads.
                    if (hostProxy == null) {
                        hostProxy = (DownloadManagerApi) Proxy.newProxyInstance(DownloadServiceProxy.class.getClassLoader(), new Class[]{DownloadManagerApi.class}, new ProxyHandler(true));
                    }
                }
            }
            return hostProxy;
        }
        if (clientProxy == null) {
            synchronized (DownloadServiceProxy.class) {
                if (clientProxy == null) {
                    clientProxy = (DownloadManagerApi) Proxy.newProxyInstance(DownloadServiceProxy.class.getClassLoader(), new Class[]{DownloadManagerApi.class}, new ProxyHandler(false));
                }
            }
        }
        return clientProxy;
    }


    private static class ProxyHandler implements InvocationHandler {

        private volatile DownloadManagerApi delegate;

        public ProxyHandler(boolean isMainProcess) {
            if (!isMainProcess) {
                // Non-main mode delegates to a no-argument DownloadManagerImpl, and main mode to
                // DownloadServiceHost. The choice is fixed for the handler's lifetime.
                delegate = new DownloadManagerImpl();
            } else {
                delegate = new DownloadServiceHost();
            }
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                return delegate != null ? method.invoke(delegate, args) : null;
            } catch (InvocationTargetException e) {
                // Rethrow the delegate's own exception instead of the reflection wrapper
                if (e.getCause() != null) {
                    // The cause's stack trace is printed before the cause is rethrown to the
                    // proxy's caller.
                    e.getCause().printStackTrace();
                }
                throw e.getCause();
            }
        }
    }
}
