/*
 * Stand-in for Glide's RequestBuilder: files are decoded (downsampled to the view or screen size)
 * on the calling thread, resources are set directly, http(s) URLs are fetched on a worker thread
 * through okhttp3 and set on the main thread. No cache.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.Response;

public class RequestBuilder {
    // The latest request per view, so a slow URL load does not overwrite a newer one.
    private static final Map<ImageView, Object> mLatest = new WeakHashMap<>();

    private final Context mContext;
    private final String mPath;
    private final int mResId;

    RequestBuilder(Context context, String path, int resId) {
        mContext = context;
        mPath = path;
        mResId = resId;
    }

    /** Nothing is cached here, so the options' signature has nothing to bypass. */
    public RequestBuilder apply(RequestOptions options) {
        return this;
    }

    /**
     * This stub has no main-thread check, unlike Glide, whose into(ImageView) throws when called
     * off the main thread. It also applies no transformation based on the view's scale type, which
     * Glide adds by default.
     */
    public void into(final ImageView view) {
        final Object token = new Object();
        synchronized (mLatest) {
            mLatest.put(view, token);
        }
        if (mPath == null && mResId != 0) {
            view.setImageResource(mResId);
            return;
        }
        if (TextUtils.isEmpty(mPath)) {
            view.setImageDrawable(null);
            return;
        }
        if (mPath.startsWith("http://") || mPath.startsWith("https://")) {
            // The view keeps its old image until the download ends, and still keeps it when the
            // download fails; Glide instead clears the view to the placeholder, null when none is
            // set, as soon as the load starts.
            loadUrl(view, token);
            return;
        }
        view.setImageBitmap(decodeFile(mPath, maxSize(view)));
    }

    private int maxSize(ImageView view) {
        int size = Math.max(view.getWidth(), view.getHeight());
        if (size <= 0) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            size = Math.max(dm.widthPixels, dm.heightPixels);
        }
        return Math.max(size, 1);
    }

    private static Bitmap decodeFile(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, maxSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int sampleSize(BitmapFactory.Options bounds, int maxSize) {
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= maxSize || bounds.outHeight / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        return sample;
    }

    private void loadUrl(final ImageView view, final Object token) {
        final String url = mPath;
        final int maxSize = maxSize(view);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (Response response = OkHttpUtils.get().url(url).build().execute()) {
                    if (response.isSuccessful()) {
                        byte[] bytes = response.body().bytes();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                        options.inSampleSize = sampleSize(options, maxSize);
                        options.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                if (result == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mLatest) {
                            if (mLatest.get(view) != token) {
                                return;
                            }
                        }
                        view.setImageBitmap(result);
                    }
                });
            }
        }.start();
    }
}
