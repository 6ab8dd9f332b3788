/*
 * Builds the Retrofit service for every request, with Gson for bodies and RxJava Observables for
 * results. One Retrofit instance is cached and rebuilt only when baseUrl has changed since it was
 * built.
 */
package com.calvilor.sylario.api;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口入口。所有接口（包括微信登录换 token）都发往 baseUrl 指向的服务。
 */
public class SylaRioAPi {
    /**
     * 接口服务地址，以 / 结尾；默认是本机的接口服务，测试和启动程序可改成自己的端口
     */
    public static String baseUrl = "http://127.0.0.1:8731/";

    /**
     * Shared by every Retrofit built here, so its timeouts and connection pool apply to all
     * services.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private static Retrofit retrofit;

    public static synchronized <T> T getService(Class<T> service) {
        // Compares the cached base URL as text, so a change to baseUrl takes effect on the next
        // call without a restart.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(CLIENT)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        // A new service proxy is created on each call; the Retrofit instance behind it is shared.
        return retrofit.create(service);
    }
}
