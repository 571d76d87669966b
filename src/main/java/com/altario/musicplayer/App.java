/*
 * Keeps the running Application in a static field and, at start, fetches the kuwo.cn home page
 * once in the background to capture its kw_token cookie. kwCookie stays empty until that answer
 * arrives. updateInfo holds the package name for the store page.
 */
package com.altario.musicplayer;

import android.app.Application;

import com.giao.lib.common.utils.HttpUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.Response;

public class App extends Application {
    private static App myMusic;
    /** The kw_token cookie that the Kuwo site sets; its search wants it back. */
    public String kwCookie = "";
    /** The package id of the app's store page. */
    public String updateInfo;

    public static App getMyMusic() {
        return myMusic;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the request starts, so getMyMusic already works for anything that runs after
        // start, including the callback below.
        myMusic = this;
        updateInfo = getPackageName();
        HttpUtils.getHttpResponse("http://www.kuwo.cn/", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Cookie.parseAll reads the Set-Cookie headers against the request's URL. If
                // several kw_token cookies are sent, the last one wins.
                for (Cookie cookie : Cookie.parseAll(response.request().url(), response.headers())) {
                    if (cookie.name().equals("kw_token")) {
                        kwCookie = cookie.value();
                    }
                }
                // Only the headers are needed, so the body is closed unread and the connection is
                // released.
                response.close();
            }
        });
    }
}
