/*
 * Crop screen for one invoice picture, started through crop with the path in the "imgPath" extra.
 * onCreate decodes a downscaled bitmap and closes the screen if that fails; otherwise it places a
 * CropView over the picture. On confirm, sure maps the frame to bitmap pixels, saves that area as
 * a new JPEG and hands it to OCRSDK.startFapiao. On success, FaPiaoDetailActivity opens with the
 * new bean's ID and this screen closes; on failure, the screen stays open for another crop.
 */
package com.velmetia.kyfapiao.Fapiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.yideng.loaddialoglibrary.LmiotDialog;
import com.velmetia.kyfapiao.Activity.BaseActivity;
import com.velmetia.kyfapiao.Activity.FaPiaoDetailActivity;
import com.velmetia.kyfapiao.Bean.FaPiaoBean;
import com.velmetia.kyfapiao.OCR.OCRSDK;
import com.velmetia.kyfapiao.R;
import com.velmetia.kyfapiao.Util.StateBarUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crop screen for one invoice picture: drag the corners (or the whole frame) and confirm; the crop
 * is saved as JPG, recognised, and the new invoice opens.
 */
public class SmartCropperActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Upper limit on the longest side of the decoded bitmap. The crop is also taken from that
     * decoded bitmap.
     */
    private static final int MAX_SIDE = 2048;
    private TextView mIdBack;
    private TextView mIdSure;
    private CropView mCropView;
    private Bitmap mBitmap;

    public static void crop(Activity activity, String path) {
        Intent intent = new Intent(activity, SmartCropperActivity.class);
        intent.putExtra("imgPath", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_cropper);
        mIdBack = (TextView) findViewById(R.id.id_back);
        mIdSure = (TextView) findViewById(R.id.id_sure);
        StateBarUtil.immersive(this);
        StateBarUtil.setPadding(this, findViewById(R.id.id_title_layout));
        mIdBack.setOnClickListener(this);
        mIdSure.setOnClickListener(this);

        // decode returns null both for a missing extra and for an unreadable file. Either case
        // shows a toast and closes the screen.
        mBitmap = decode(getIntent().getStringExtra("imgPath"));
        if (mBitmap == null) {
            YYSDK.toast(YYSDK.YToastEnum.err, "无法读取图片！");
            finish();
            return;
        }
        // The view may still have zero size here. In that case setBitmap's layout does nothing and
        // onSizeChanged places the picture later.
        mCropView = new CropView(this);
        mCropView.setBitmap(mBitmap);
        ((FrameLayout) findViewById(R.id.id_crop_layout)).addView(mCropView,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Decodes the picture, scaled down by powers of two so that no side exceeds MAX_SIDE.
     */
    private static Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size. For an unreadable file the size is not positive, the
        // loop does not run, and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For a 5000x3000 picture: 5000/1 > 2048 gives 2, 2500 > 2048 gives 4, 1250 fits, so about
        // 1250x750 is decoded.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options, so the second pass decodes pixels rather than only bounds.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_back) {
            finish();
        } else if (v.getId() == R.id.id_sure) {
            sure();
        }
    }

    private void sure() {
        Rect rect = mCropView.getCropRect();
        // An empty rect, such as one from getCropRect with no laid-out picture, asks the user to
        // choose again.
        if (rect.width() <= 0 || rect.height() <= 0) {
            YYSDK.toast(YYSDK.YToastEnum.warn, "请重新选择裁剪区域！");
            return;
        }
        // Cut from the downscaled bitmap, so the saved crop has the decoded resolution, not the
        // file's.
        Bitmap cropped = Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
        // Each confirm writes a new file under the app's files directory, named with
        // TimeUtils.createID.
        File file = new File(getFilesDir(), TimeUtils.createID() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            YYSDK.toast(YYSDK.YToastEnum.err, "保存失败！");
            return;
        }
        // The dialog stays up until the callback hides it on the UI thread.
        LmiotDialog.show(this, "识别中……");
        OCRSDK.getInstance().startFapiao(this, file.getAbsolutePath(), new OCRSDK.OnFapiaoListener() {
            @Override
            public void result(final boolean isSuc, final FaPiaoBean bean, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmiotDialog.hidden();
                        if (isSuc && bean != null) {
                            Intent intent = new Intent(SmartCropperActivity.this, FaPiaoDetailActivity.class);
                            intent.putExtra("faPiaoID", bean.getFaPiaoID());
                            startActivity(intent);
                            // Closing the crop screen means Back from the detail screen does not
                            // return here.
                            finish();
                        } else {
                            YYSDK.toast(YYSDK.YToastEnum.err, "识别失败，请重新裁剪！");
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the bitmap fitted to the view with a crop frame: a corner drag resizes it, a drag
     * inside moves it; the frame never leaves the picture.
     */
    public static class CropView extends View {
        /**
         * Touch code for dragging inside the frame, kept apart from the corner codes 0 to 3.
         */
        private static final int MOVE = 4;
        private Bitmap mBitmap;
        private final RectF mImgRect = new RectF();
        private final RectF mFrame = new RectF();
        private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mMaskPaint = new Paint();
        /**
         * 24dp in pixels. It sets the corner hit range, half of it pads the picture, a third of it
         * is the corner dot radius, and twice it is the smallest frame side.
         */
        private final float mTouchSize;
        /**
         * Target of the current drag, as returned by findTouch. -1 means no drag is in progress.
         */
        private int mTouch = -1;
        private float mLastX;
        private float mLastY;

        public CropView(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            mTouchSize = 24 * density;
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setStrokeWidth(2 * density);
            mFramePaint.setColor(Color.parseColor("#3F7BF6"));
            mCornerPaint.setColor(Color.parseColor("#3F7BF6"));
            mMaskPaint.setColor(Color.parseColor("#99000000"));
        }

        public void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            // Also resets the frame to cover the whole picture.
            layoutImage(getWidth(), getHeight());
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Every size change lays the picture out again and resets the frame to the whole
            // picture.
            layoutImage(w, h);
        }

        private void layoutImage(int w, int h) {
            if (mBitmap == null || w == 0 || h == 0) {
                return;
            }
            // The padding keeps the corner dots and their touch areas from being cut off at the
            // view's edges.
            float pad = mTouchSize / 2;
            // Fit-centre scale. At density 3 (pad 36) in a 1080x1920 view, a 2000x1000 bitmap gets
            // min(1008/2000, 1848/1000) = 0.504, so it is drawn as 1008x504 at left 36 and top
            // 708.
            float scale = Math.min((w - 2 * pad) / mBitmap.getWidth(), (h - 2 * pad) / mBitmap.getHeight());
            float dw = mBitmap.getWidth() * scale;
            float dh = mBitmap.getHeight() * scale;
            mImgRect.set((w - dw) / 2, (h - dh) / 2, (w + dw) / 2, (h + dh) / 2);
            mFrame.set(mImgRect);
        }

        /**
         * The frame in bitmap pixels.
         */
        public Rect getCropRect() {
            if (mBitmap == null || mImgRect.width() <= 0) {
                return new Rect();
            }
            // One factor serves both axes because the picture is scaled uniformly. In the example
            // above it is 2000/1008, about 1.98.
            float scale = mBitmap.getWidth() / mImgRect.width();
            Rect rect = new Rect(Math.round((mFrame.left - mImgRect.left) * scale),
                    Math.round((mFrame.top - mImgRect.top) * scale),
                    Math.round((mFrame.right - mImgRect.left) * scale),
                    Math.round((mFrame.bottom - mImgRect.top) * scale));
            // Trims rounding spill so the rect never reaches past the bitmap for createBitmap.
            rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            return rect;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mBitmap == null) {
                return;
            }
            canvas.drawBitmap(mBitmap, null, mImgRect, null);
            // Four mask bands, above, below, left of and right of the frame, darken only the
            // picture outside the frame.
            canvas.drawRect(mImgRect.left, mImgRect.top, mImgRect.right, mFrame.top, mMaskPaint);
            canvas.drawRect(mImgRect.left, mFrame.bottom, mImgRect.right, mImgRect.bottom, mMaskPaint);
            canvas.drawRect(mImgRect.left, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
            canvas.drawRect(mFrame.right, mFrame.top, mImgRect.right, mFrame.bottom, mMaskPaint);
            canvas.drawRect(mFrame, mFramePaint);
            float r = mTouchSize / 3;
            canvas.drawCircle(mFrame.left, mFrame.top, r, mCornerPaint);
            canvas.drawCircle(mFrame.right, mFrame.top, r, mCornerPaint);
            canvas.drawCircle(mFrame.left, mFrame.bottom, r, mCornerPaint);
            canvas.drawCircle(mFrame.right, mFrame.bottom, r, mCornerPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false when nothing is hit means the view does not get the rest of
                    // that gesture.
                    mTouch = findTouch(x, y);
                    mLastX = x;
                    mLastY = y;
                    return mTouch >= 0;
                case MotionEvent.ACTION_MOVE:
                    if (mTouch >= 0) {
                        // Applies the step since the last event, then stores the new point as the
                        // next starting point.
                        drag(x - mLastX, y - mLastY);
                        mLastX = x;
                        mLastY = y;
                        invalidate();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTouch = -1;
                    return true;
            }
            return super.onTouchEvent(event);
        }

        /**
         * 0 to 3: corners left-top, right-top, left-bottom, right-bottom; MOVE: inside; -1: none.
         */
        private int findTouch(float x, float y) {
            float[][] corners = {{mFrame.left, mFrame.top}, {mFrame.right, mFrame.top},
                    {mFrame.left, mFrame.bottom}, {mFrame.right, mFrame.bottom}};
            for (int i = 0; i < corners.length; i++) {
                // Each corner has a square hit area of plus or minus mTouchSize. The corners are
                // tested in order, so the lower index wins where areas overlap, and all corners
                // win over a drag inside the frame.
                if (Math.abs(x - corners[i][0]) <= mTouchSize && Math.abs(y - corners[i][1]) <= mTouchSize) {
                    return i;
                }
            }
            return mFrame.contains(x, y) ? MOVE : -1;
        }

        private void drag(float dx, float dy) {
            float min = mTouchSize * 2;
            if (mTouch == MOVE) {
                // Limits the step so that every side of the frame stays inside the picture while
                // it moves.
                dx = Math.max(mImgRect.left - mFrame.left, Math.min(dx, mImgRect.right - mFrame.right));
                dy = Math.max(mImgRect.top - mFrame.top, Math.min(dy, mImgRect.bottom - mFrame.bottom));
                mFrame.offset(dx, dy);
                return;
            }
            if (mTouch == 0 || mTouch == 2) {
                // The left corners move the left edge, between the picture's left edge and the
                // right edge minus the minimum side. The right corners move the right edge the
                // same way.
                mFrame.left = clamp(mFrame.left + dx, mImgRect.left, mFrame.right - min);
            } else {
                mFrame.right = clamp(mFrame.right + dx, mFrame.left + min, mImgRect.right);
            }
            if (mTouch == 0 || mTouch == 1) {
                // The top corners move the top edge, and the bottom corners move the bottom edge,
                // with the same minimum height.
                mFrame.top = clamp(mFrame.top + dy, mImgRect.top, mFrame.bottom - min);
            } else {
                mFrame.bottom = clamp(mFrame.bottom + dy, mFrame.top + min, mImgRect.bottom);
            }
        }

        private static float clamp(float value, float low, float high) {
            // When low is above high, for instance when the picture is narrower than the minimum
            // side, low is returned.
            return Math.max(low, Math.min(value, high));
        }
    }
}
