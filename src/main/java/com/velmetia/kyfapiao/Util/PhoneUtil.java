/*
 * Reports device facts: a device id, the brand, the model, the Android release and the app's
 * version name.
 */
package com.velmetia.kyfapiao.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.velmetia.kyfapiao.AD.MyApp;

import java.util.UUID;

/**
 * Device facts sent with account and pay requests.
 */
public class PhoneUtil {

    //设备ID：ANDROID_ID，取不到时用保存下来的随机UUID
    public static String getIMEI(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or failed ANDROID_ID falls through to the stored id.
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("PhoneUtil", Context.MODE_PRIVATE);
        id = sp.getString("devID", "");
        if (TextUtils.isEmpty(id)) {
            // A random UUID without dashes gives 32 hex characters; it is saved under devID in the
            // PhoneUtil file, so later calls return the same id until app data is cleared.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("devID", id).commit();
        }
        return id;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAPPVersion() {
        try {
            Context context = MyApp.getContext();
            // Reads versionName from the package manager; any failure returns an empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
