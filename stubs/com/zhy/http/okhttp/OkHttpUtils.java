/* Stand-in for com.zhy.http.okhttp (OkHttpUtils): request builders over okhttp3 3.14.9, callbacks on the main thread. */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
    /**
     * System property naming a base URL (e.g. http://127.0.0.1:8080). When set, every request's
     * scheme, host and port are replaced by it; path and query stay.
     */
    public static final String SERVER_PROPERTY = "kyfapiao.server";

    private static final OkHttpClient mClient = new OkHttpClient();

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public static OkHttpClient getClient() {
        return mClient;
    }

    public static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Points url at the server named by SERVER_PROPERTY, keeping path and query. Returns url
     * unchanged when the property is unset or either URL does not parse.
     */
    public static String rewriteUrl(String url) {
        String base = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(base) || url == null) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(url);
        HttpUrl server = HttpUrl.parse(base);
        // Links that already name this machine (a page the user typed) are left as they are.
        if (target == null || server == null || target.host().equals("localhost") || target.host().startsWith("127.")) {
            return url;
        }
        return target.newBuilder()
                .scheme(server.scheme())
                .host(server.host())
                .port(server.port())
                .build()
                .toString();
    }
}
