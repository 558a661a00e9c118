/* Stand-in for the youyi permission SDK: checks real grants through checkSelfPermission /
   Settings.canDrawOverlays and asks for missing ones through a transparent Activity
   (YYResultActivity) that reports the answer to the listener. */
package com.youyi.yypermissionlibrary.SDK;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.youyi.yychosesdk.SDK.YYResultActivity;
import com.youyi.yyscreencutlibrary.YYScreenCutSDK;

import java.lang.reflect.Method;

public class YYPerUtils {
    // MIUI's app-op for starting screens from the background.
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    private static Context mContext;

    public static void initContext(Context context) {
        mContext = context.getApplicationContext();
        YYScreenCutSDK.getInstance().init(mContext);
    }

    public static void sd(Context context, String msg, OnPerListener listener) {
        request(context, msg, sdPermissions(), listener);
    }

    public static void camera(OnPerListener listener) {
        request(mContext, "", new String[]{Manifest.permission.CAMERA}, listener);
    }

    public static void camera(Context context, String msg, OnPerListener listener) {
        request(context, msg, new String[]{Manifest.permission.CAMERA}, listener);
    }

    public static void image(OnPerListener listener) {
        request(mContext, "", imagePermissions(), listener);
    }

    public static void image(Context context, String msg, OnPerListener listener) {
        request(context, msg, imagePermissions(), listener);
    }

    public static boolean hasSD() {
        return hasAll(mContext, sdPermissions());
    }

    public static boolean hasImage() {
        return hasAll(mContext, imagePermissions());
    }

    public static boolean hasOp() {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(mContext);
    }

    public static void openOp() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mContext.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Starting screens from the background: MIUI guards it with its own app-op; elsewhere (Android
     * 10 and later) it is allowed to apps that may draw over other apps.
     */
    public static boolean hasBgOp() {
        if (isXiaoMi()) {
            try {
                AppOpsManager manager = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
                Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                Object mode = method.invoke(manager, OP_BACKGROUND_START_ACTIVITY, Process.myUid(), mContext.getPackageName());
                return Integer.valueOf(AppOpsManager.MODE_ALLOWED).equals(mode);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return hasOp();
    }

    public static boolean isXiaoMi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static void gotoSettingByPackName(Context context, String packName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String[] sdPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    private static String[] imagePermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    private static boolean hasAll(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void request(final Context context, String msg, String[] permissions, final OnPerListener listener) {
        if (hasAll(context, permissions)) {
            listener.result(true, "已授权");
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            toast(context, msg);
        }
        YYResultActivity.askPermissions(context, permissions, new YYResultActivity.OnPermissionListener() {
            @Override
            public void result(boolean granted) {
                listener.result(granted, granted ? "授权成功" : "权限被拒绝");
            }
        });
    }

    private static void toast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
