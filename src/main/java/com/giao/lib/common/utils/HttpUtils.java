package com.giao.lib.common.utils;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's one OkHttp client. When the system property {@value #SERVER} names a host:port, every
 * request goes there instead, with the same path and query.
 */
public class HttpUtils {
    public static final String SERVER = "musicplayer.server";
    private static OkHttpClient client;

    public static synchronized OkHttpClient getOkhttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request request = chain.request();
                String server = System.getProperty(SERVER);
                if (server != null) {
                    HttpUrl to = HttpUrl.get("http://" + server);
                    HttpUrl url = request.url().newBuilder().scheme("http").host(to.host()).port(to.port()).build();
                    request = request.newBuilder().url(url).build();
                }
                return chain.proceed(request);
            }).build();
        }
        return client;
    }

    public static void getHttpResponse(String url, Callback callback) {
        getOkhttpClient().newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
