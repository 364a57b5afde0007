/*
 * Builds one OkHttpClient, created lazily on the first getInstance call, which RetrofitClient uses
 * for its calls. Each response first passes an interceptor that reads the body to a string and
 * logs it, then rebuilds the response with a fresh body so callers can still read it. The logging
 * interceptor sits outside and also prints full bodies. Cookies are held in memory per exact URL.
 */
package com.ixlaria.zhangnong.core;

import android.support.annotation.NonNull;
import android.util.Log;

import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientManager {
    private static volatile HttpClientManager instance;
    private final OkHttpClient okHttpClient;

    private HttpClientManager() {

        okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(@NonNull String message) {
                        Logger.w(message);
                    }
                }).setLevel(HttpLoggingInterceptor.Level.BODY))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        if (response.body() == null) {
                            return response;
                        }
                        //解决response body只能调用一次string() 的问题
                        String res = response.body().string();
                        Log.d("interceptor", "intercepted res = " + res);
                        //重新构建response
                        return response.newBuilder()
                                .body(ResponseBody.create(response.body().contentType(), res))
                                .build();
                    }
                })
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {

                    // Keyed by the full HttpUrl, so cookies saved from one URL are sent back only
                    // to that same URL. Each save replaces the earlier list for that URL, and
                    // nothing persists past the process.
                    private final HashMap<HttpUrl, List<Cookie>> cookieStore = new HashMap<>();

                    @Override
                    public synchronized void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
                        cookieStore.put(url, cookies);
                    }

                    @Override
                    public synchronized List<Cookie> loadForRequest(@NonNull HttpUrl url) {
                        List<Cookie> cookies = cookieStore.get(url);
                        // Returns an empty list instead of null when nothing is stored for the
                        // URL.
                        return cookies != null ? cookies : new ArrayList<>();
                    }
                })
                .build();
    }

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

}
