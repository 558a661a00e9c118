/* Stand-in for the youyi screen-cut library. Screen capture is a device: this stand-in draws the
   window of the app's top Activity into a Bitmap (whole or a rectangle of it) and saves it as PNG
   under the app's files dir. The top Activity is tracked once init has run. */
package com.youyi.yyscreencutlibrary;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class YYScreenCutSDK {
    private static final YYScreenCutSDK ourInstance = new YYScreenCutSDK();

    private WeakReference<Activity> mTopActivity;
    private boolean mHasInit;

    public static YYScreenCutSDK getInstance() {
        return ourInstance;
    }

    private YYScreenCutSDK() {
    }

    public interface OnCutListener {
        void result(boolean success, String msg, String imgPath);
    }

    public void init(Context context) {
        if (mHasInit) {
            return;
        }
        mHasInit = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                mTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mTopActivity != null && mTopActivity.get() == activity) {
                    mTopActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public void cutFull(Context context, OnCutListener listener) {
        cutRect(context, null, listener);
    }

    /**
     * rect is in window pixels; null means the whole window.
     */
    public void cutRect(final Context context, final Rect rect, final OnCutListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                cut(context, rect, listener);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    private void cut(Context context, Rect rect, OnCutListener listener) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null && mTopActivity != null) {
            activity = mTopActivity.get();
        }
        if (activity == null || activity.isFinishing()) {
            listener.result(false, "没有可截取的界面", null);
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        if (width <= 0 || height <= 0) {
            listener.result(false, "界面尚未显示", null);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decorView.draw(new Canvas(bitmap));
        if (rect != null) {
            Rect area = new Rect(rect);
            if (!area.intersect(0, 0, width, height)) {
                listener.result(false, "截图区域无效", null);
                return;
            }
            bitmap = Bitmap.createBitmap(bitmap, area.left, area.top, area.width(), area.height());
        }
        File file = new File(context.getFilesDir(), "screencut/" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            listener.result(false, "截图保存失败", null);
            return;
        }
        listener.result(true, "截图成功", file.getAbsolutePath());
    }
}
