package com.velmetia.kyfapiao.Code;

import com.velmetia.kyfapiao.Util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

import okhttp3.Response;

/**
 * Access token of the OCR cloud (client-credentials grant). Blocking: call it from a worker thread.
 */
public class AuthService {
    private static final String TAG = "AuthService";
    private static final String API_KEY = "YOUR_OCR_API_KEY";
    private static final String SECRET_KEY = "YOUR_OCR_SECRET_KEY";
    private static final String AUTH_HOST = "https://aip.baidubce.com/oauth/2.0/token";

    private AuthService() {
    }

    /**
     * Returns the access_token, or null when it cannot be fetched.
     */
    public static String getAuth() {
        // Client-credentials grant. The key and secret go as query parameters of a GET.
        String url = AUTH_HOST + "?grant_type=client_credentials&client_id=" + API_KEY + "&client_secret=" + SECRET_KEY;
        try {
            Response response = OkHttpUtils.get().url(url).build().execute();
            String result = response.body().string();
            // With the null fallback, an answer without access_token (an error reply) yields null
            // instead of an empty string.
            String token = new JSONObject(result).optString("access_token", null);
            // Logs only whether a token came back, never the token itself.
            LogUtil.d(TAG, "获取token：" + (token != null));
            return token;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
