/*
 * Supplies a live wallpaper whose engine draws a stored bitmap, or on first use a copy of the
 * current system wallpaper, which it then stores through DoubleUtils. Drawing happens when the
 * engine becomes visible. With the image permission the full path runs and may scale the bitmap
 * up; without it a previously stored string is drawn as is; if neither is available the permission
 * is requested before drawing. Double taps are detected in one of two ways depending on Android
 * version and YYPerUtils.isXiaoMi, and each way only logs the tap.
 */
package com.velmetia.kyfapiao.Bind;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.Util.LogUtil;
import com.velmetia.kyfapiao.Util.StateBarUtil;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;

public class DoubleService extends WallpaperService {
    private static final String TAG = "DoubleService";
    /**
     * Shared by all engines of this service and replaced each time an engine's onCreate runs;
     * lastClickTime is likewise shared across engines.
     */
    private GestureDetector mGestureDetector;
    /**
     * Maximum gap in milliseconds between two taps for onCommand to treat them as a double tap.
     */
    private final long delayTime = 300L;
    private long lastClickTime = 0;

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine(this);
    }

    public class WallpaperEngine extends Engine {

        private Context context;


        public WallpaperEngine(DoubleService doubleService) {
            super();
            context = doubleService;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Touch events must be enabled for onTouchEvent to be called and feed the gesture
            // detector.
            setTouchEventsEnabled(true);
            mGestureDetector = new GestureDetector(context, new DoubleTapListener());
        }

        /**
         * 监听双击事件
         */
        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            mGestureDetector.onTouchEvent(event);
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            // Taps are read from wallpaper commands only on Android 14 and later with
            // YYPerUtils.isXiaoMi true; DoubleTapListener logs only in the opposite case, so a
            // double tap is logged by only one of the two paths.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && YYPerUtils.isXiaoMi()) {
                if (WallpaperManager.COMMAND_TAP.equals(action)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // A tap more than 300 ms after the recorded tap starts a new pair; a closer
                    // tap logs and leaves lastClickTime unchanged, so taps at 1000, 1200 and 1250
                    // ms log twice.
                    if (currentTimeMillis - lastClickTime > delayTime) {
                        lastClickTime = currentTimeMillis;
                    } else {
                        LogUtil.d( TAG,"双击桌面方式一:"+x+":"+y+":"+action);
                    }

                }
            }
            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        /**
         * 显示壁纸
         */
        public void showWall() {
            Canvas canvas = null;
            try {
                // lockCanvas can return null while the surface is not ready; the early return
                // leaves canvas null, so finally posts nothing.
                canvas = getSurfaceHolder().lockCanvas();
                if (canvas == null) {
                    return;
                }
                String string = DoubleUtils.getSaveBitmap(MyApp.getContext());
                Bitmap bitmap;
                // An empty stored string means there is no saved copy, so the system wallpaper is
                // captured and saved; later calls decode the saved string instead.
                if (TextUtils.isEmpty(string)) {
                    LogUtil.d(TAG, "使用壁纸0001");
                    bitmap = creatBitamp();

                    String s = DoubleUtils.bitmapToString(bitmap);
                    DoubleUtils.setSaveBitmap(MyApp.getContext(), s);
                } else {
                    LogUtil.d(TAG, "使用壁纸002");
                    bitmap = DoubleUtils.stringToBitMap(string);
                }
                int statusBarHeight = StateBarUtil.getStatusBarHeight(MyApp.getContext());

                // Bitmaps shorter than the screen height plus twice the status bar height are
                // scaled up. For example, with mHeight 2000 and a status bar of 80, a 1080x1920
                // bitmap is scaled by 2160/1920 = 1.125 to 1215x2160 and drawn from the top-left,
                // so the canvas cuts off whatever extends past its edges.
                if (bitmap != null && bitmap.getHeight() < MyApp.mHeight + statusBarHeight * 2) {
                    bitmap = zoomImageHeight(bitmap, MyApp.mHeight + statusBarHeight * 2);
                }

                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 0, 0, new Paint());
                } else {
                    canvas.drawColor(Color.WHITE);
                }
            } catch (Exception e) {

            } finally {
                // Posted also after an exception, so the surface can be locked again.
                if (canvas != null) {
                    getSurfaceHolder().unlockCanvasAndPost(canvas);
                }
            }
        }

        public Bitmap zoomImageHeight(Bitmap bitmap, int newHeight) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // The scale comes from the height alone and is applied to both axes, so the aspect
            // ratio is kept; createBitmap with filter true smooths the scaled pixels.
            float scale = ((float) newHeight) / height;
            matrix.postScale(scale, scale);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            return newBitmap;
        }

        public void showWallBitmap(String string) {
            Canvas canvas = null;
            try {
                canvas = getSurfaceHolder().lockCanvas();
                if (canvas == null) {
                    return;
                }
                // Draws the decoded bitmap without any scaling, or fills white when decoding gives
                // null.
                Bitmap bitmap = DoubleUtils.stringToBitMap(string);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 0, 0, new Paint());
                } else {
                    canvas.drawColor(Color.WHITE);
                }
            } catch (Exception e) {

            } finally {
                if (canvas != null) {
                    getSurfaceHolder().unlockCanvasAndPost(canvas);
                }
            }
        }

        public Bitmap creatBitamp() {
            Bitmap bm = null;
            // Returns null below Android 7.0 or when reading the wallpaper throws, so callers
            // receive null in those cases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
                    Drawable wallpaperDrawable = wallpaperManager.getDrawable();
                    bm = drawableToBitmap(wallpaperDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return bm;
        }

        public Bitmap drawableToBitmap(Drawable d) {
            // Sized to the drawable's intrinsic size; opaque drawables use RGB_565, which takes
            // half the memory of ARGB_8888, and all others use ARGB_8888 to keep alpha.
            Bitmap bm = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),
                    d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bm);
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            d.draw(canvas);
            return bm;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            //如果壁纸正常显示
            if (visible) {
                // With the image permission the full showWall path runs. Without it, a saved
                // string can still be drawn. Only when neither is available is the permission
                // requested, drawing after a grant or showing an error toast on denial.
                boolean hasImage = YYPerUtils.hasImage();
                if (hasImage) {
                    showWall();
                } else {
                    String string = DoubleUtils.getSaveBitmap(MyApp.getContext());
                    if (!TextUtils.isEmpty(string)) {
                        showWallBitmap(string);
                    } else {
                        YYPerUtils.image(new OnPerListener() {
                            @Override
                            public void result(boolean status, String int_result) {
                                if (status) {
                                    showWall();
                                } else {
                                    ToastUtil.err("缺少必要权限");
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 设置双击监听事件
     */
    class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Logs only in the case onCommand does not handle; the default result is returned
            // either way.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE || !YYPerUtils.isXiaoMi()) {
                float x = e.getX();
                LogUtil.d(TAG, "双击桌面方式二():" + x + ":" + e.getY());
            }
            return super.onDoubleTap(e);
        }
    }
}
