/*
 * The ad network (splash, interstitial and reward-video ads) is not rebuilt here: showAD shows no
 * ad and always reports false, so every caller's "watch an ad to continue" path stays closed and the
 * daily OCR limit stays in force. Only the app's own server config (freshAD) is real.
 */
package com.velmetia.kyfapiao.AD;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velmetia.kyfapiao.AD.Bean.XyNoticBean;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.LogUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * A single instance for the whole process; the constructor is private, so getInstance is the only
 * way in.
 */
public class ADSDK {
    private static final String TAG = "ADSDK";

    /**
     * The app's own server: agreement pages and the config JSON.
     */
    public static final String HOST = "https://appserver.example";
    public static final String appFlag = "kyfapiao";
    public static final String nowCheckVersion = "XY01";
    /**
     * 广点通 mode lifts the daily limits; it is never on here.
     */
    public static boolean mIsGDT = false;

    private static final ADSDK ourInstance = new ADSDK();

    public static ADSDK getInstance() {
        return ourInstance;
    }

    private ADSDK() {
    }

    /**
     * Loads the server config, which also carries the ad slot ids.
     */
    public void init(Context context) {
        // With no listener the result is not reported; a good config only shows up in
        // DataUtil.nowNoicBean.
        freshAD(context, null);
    }

    /**
     * No ad network: nothing is shown and the result is always false.
     */
    public void showAD(Context context, boolean isSplash, OnADFinishListener onADFinishListener) {
        // The listener is called before showAD returns, so callers get false straight away.
        LogUtil.d(TAG, "showAD: 没有广告");
        if (onADFinishListener != null) {
            onADFinishListener.result(false);
        }
    }

    /**
     * Loads the XyNoticBean config JSON into DataUtil.nowNoicBean; reports whether that worked.
     */
    public void freshAD(Context context, final OnADFinishListener onADFinishListener) {
        // The config is read from "/config/" + appFlag + ".json" under HOST, which gives
        // "/config/kyfapiao.json".
        OkHttpUtils.get()
                .url(HOST + "/config/" + appFlag + ".json")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A network error leaves the config loaded earlier in place.
                        LogUtil.d(TAG, "配置获取失败：" + e.getMessage());
                        if (onADFinishListener != null) {
                            onADFinishListener.result(false);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body, JSON that fails to parse, or JSON that parses to null all
                        // end with a null bean and a false result.
                        XyNoticBean xyNoticBean = null;
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                xyNoticBean = new Gson().fromJson(response, XyNoticBean.class);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The old config is replaced only by a parsed one, so a failed refresh
                        // keeps what was loaded before.
                        if (xyNoticBean != null) {
                            DataUtil.nowNoicBean = xyNoticBean;
                        }
                        if (onADFinishListener != null) {
                            onADFinishListener.result(xyNoticBean != null);
                        }
                    }
                });
    }

    public interface OnADFinishListener {
        void result(boolean isOK);
    }
}
