package com.velmetia.kyfapiao.Bind;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.Util.LayoutDialogUtil;

import java.io.ByteArrayOutputStream;

/**
 * Live-wallpaper helper for DoubleService: the one-time tip, the saved copy of the wallpaper
 * (Base64 PNG in SharedPreferences), and starting, checking and stopping the live wallpaper.
 */
public class DoubleUtils {
    private static final DoubleUtils ourInstance = new DoubleUtils();
    /**
     * All values live in one private preferences file named "DoubleUtils".
     */
    private static final String SP_NAME = "DoubleUtils";

    public static DoubleUtils getInstance() {
        return ourInstance;
    }

    private DoubleUtils() {
    }

    public static boolean getShowTip(Context context) {
        // Returns false when the value was never stored.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean("showTip", false);
    }

    public static void setShowTip(Context context, boolean showTip) {
        // apply writes in the background, but a read in this process sees the new value at once.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean("showTip", showTip).apply();
    }

    public static String getSaveBitmap(Context context) {
        // Returns "" when nothing is saved; stringToBitMap turns that into null.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString("saveBitmap", "");
    }

    public static void setSaveBitmap(Context context, String bitmapString) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString("saveBitmap", bitmapString).apply();
    }

    /**
     * PNG keeps the picture lossless. DEFAULT Base64 adds line breaks, which stringToBitMap reads
     * back with the same flag. A null bitmap gives "".
     */
    public static String bitmapToString(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns null when the string is empty or holds no picture.
     */
    public static Bitmap stringToBitMap(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            // Bad Base64 throws and is caught; bytes that are not a picture decode to null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The listener may be null; it receives the dialog's result unchanged.
     */
    public static void shwoTip(Activity activity, final OnResultClickListener listener) {
        LayoutDialogUtil.showSureDialog(activity, "温馨提示", "开启后，软件会把当前桌面壁纸设为本软件的动态壁纸（画面与原壁纸相同），双击桌面即可使用。是否继续？",
                true, true, "取消", "继续", new LayoutDialogUtil.OnResultClickListener() {
                    @Override
                    public void result(boolean isSure) {
                        if (listener != null) {
                            listener.result(isSure);
                        }
                    }
                });
    }

    /**
     * Opens the system screen that sets DoubleService as the live wallpaper.
     */
    public void open(Activity activity) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // Names this app's DoubleService, so the system screen preselects it.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, DoubleService.class));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Without that screen the user picks it from the live wallpaper list.
            try {
                // If the chooser cannot open either, the failure is only logged and nothing is
                // shown.
                activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public boolean isRunning(Context context, String packageName) {
        try {
            WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
            // Both the package and the service class must match; no other wallpaper counts.
            return info != null && TextUtils.equals(info.getPackageName(), packageName)
                    && TextUtils.equals(info.getServiceName(), DoubleService.class.getName());
        } catch (Throwable e) {
            // A host without a wallpaper service (the Robolectric host fails to load it) has no
            // live wallpaper running.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Puts back the system's default wallpaper, only while DoubleService is the wallpaper.
     */
    public void stop() {
        try {
            Context context = MyApp.getContext();
            // Cleared only while ours is running, so a wallpaper the user chose is never reset.
            if (isRunning(context, context.getPackageName())) {
                WallpaperManager.getInstance(context).clear();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public interface OnResultClickListener {
        void result(boolean status);
    }
}
