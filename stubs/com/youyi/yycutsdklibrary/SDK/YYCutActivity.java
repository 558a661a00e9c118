/* Stand-in for the youyi cut SDK's crop screen: shows the picture with a frame that is moved by
   dragging inside it and resized by dragging a corner; "确定" saves the framed part as PNG under
   the app's cache dir and returns its path. Built in code. */
package com.youyi.yycutsdklibrary.SDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class YYCutActivity extends Activity {
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_FREE = "free";

    private CropView mCropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(EXTRA_PATH));
        if (bitmap == null) {
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        mCropView = new CropView(this, bitmap, getIntent().getBooleanExtra(EXTRA_FREE, true));

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button sure = new Button(this);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        root.addView(mCropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void save() {
        Bitmap cropped = mCropView.getCropBitmap();
        if (cropped == null) {
            Toast.makeText(this, "请先选择裁剪区域", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(getCacheDir(), "yycut/" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, file.getAbsolutePath()));
        finish();
    }

    private static class CropView extends View {
        private static final int MOVE = 4;
        private static final int NONE = -1;

        private final Bitmap mBitmap;
        private final boolean mFree;
        private final RectF mImageRect = new RectF();
        private final RectF mCropRect = new RectF();
        private final Paint mShadePaint = new Paint();
        private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mTouchSize;
        private final float mMinSize;
        private int mMode = NONE;
        private float mLastX;
        private float mLastY;

        CropView(Context context, Bitmap bitmap, boolean free) {
            super(context);
            mBitmap = bitmap;
            mFree = free;
            float density = context.getResources().getDisplayMetrics().density;
            mTouchSize = 24 * density;
            mMinSize = 40 * density;
            mShadePaint.setColor(0x99000000);
            mLinePaint.setColor(Color.WHITE);
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setStrokeWidth(2 * density);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            float scale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
            float imgW = mBitmap.getWidth() * scale;
            float imgH = mBitmap.getHeight() * scale;
            mImageRect.set((w - imgW) / 2, (h - imgH) / 2, (w + imgW) / 2, (h + imgH) / 2);
            float inset = Math.min(imgW, imgH) / 10;
            mCropRect.set(mImageRect.left + inset, mImageRect.top + inset, mImageRect.right - inset, mImageRect.bottom - inset);
            if (!mFree) {
                float size = Math.min(mCropRect.width(), mCropRect.height());
                mCropRect.set(mCropRect.centerX() - size / 2, mCropRect.centerY() - size / 2,
                        mCropRect.centerX() + size / 2, mCropRect.centerY() + size / 2);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(mBitmap, null, mImageRect, null);
            canvas.drawRect(0, 0, getWidth(), mCropRect.top, mShadePaint);
            canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mShadePaint);
            canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
            canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mShadePaint);
            canvas.drawRect(mCropRect, mLinePaint);
            float r = mTouchSize / 3;
            canvas.drawCircle(mCropRect.left, mCropRect.top, r, mLinePaint);
            canvas.drawCircle(mCropRect.right, mCropRect.top, r, mLinePaint);
            canvas.drawCircle(mCropRect.left, mCropRect.bottom, r, mLinePaint);
            canvas.drawCircle(mCropRect.right, mCropRect.bottom, r, mLinePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mMode = findMode(x, y);
                    mLastX = x;
                    mLastY = y;
                    return mMode != NONE;
                case MotionEvent.ACTION_MOVE:
                    if (mMode == MOVE) {
                        move(x - mLastX, y - mLastY);
                    } else if (mMode != NONE) {
                        resize(mMode, x, y);
                    }
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                    return true;
                default:
                    mMode = NONE;
                    return true;
            }
        }

        // 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, MOVE inside, NONE elsewhere.
        private int findMode(float x, float y) {
            float[][] corners = {{mCropRect.left, mCropRect.top}, {mCropRect.right, mCropRect.top},
                    {mCropRect.left, mCropRect.bottom}, {mCropRect.right, mCropRect.bottom}};
            for (int i = 0; i < corners.length; i++) {
                if (Math.abs(x - corners[i][0]) <= mTouchSize && Math.abs(y - corners[i][1]) <= mTouchSize) {
                    return i;
                }
            }
            return mCropRect.contains(x, y) ? MOVE : NONE;
        }

        private void move(float dx, float dy) {
            dx = Math.max(mImageRect.left - mCropRect.left, Math.min(dx, mImageRect.right - mCropRect.right));
            dy = Math.max(mImageRect.top - mCropRect.top, Math.min(dy, mImageRect.bottom - mCropRect.bottom));
            mCropRect.offset(dx, dy);
        }

        private void resize(int corner, float x, float y) {
            boolean left = corner == 0 || corner == 2;
            boolean top = corner == 0 || corner == 1;
            float fixedX = left ? mCropRect.right : mCropRect.left;
            float fixedY = top ? mCropRect.bottom : mCropRect.top;
            x = Math.max(mImageRect.left, Math.min(x, mImageRect.right));
            y = Math.max(mImageRect.top, Math.min(y, mImageRect.bottom));
            float w = Math.max(mMinSize, left ? fixedX - x : x - fixedX);
            float h = Math.max(mMinSize, top ? fixedY - y : y - fixedY);
            if (!mFree) {
                w = Math.min(w, h);
                h = w;
            }
            float l = left ? fixedX - w : fixedX;
            float t = top ? fixedY - h : fixedY;
            if (l < mImageRect.left || t < mImageRect.top || l + w > mImageRect.right || t + h > mImageRect.bottom) {
                return;
            }
            mCropRect.set(l, t, l + w, t + h);
        }

        Bitmap getCropBitmap() {
            if (mImageRect.width() <= 0 || mCropRect.width() <= 0) {
                return null;
            }
            float scale = mBitmap.getWidth() / mImageRect.width();
            int left = Math.max(0, Math.round((mCropRect.left - mImageRect.left) * scale));
            int top = Math.max(0, Math.round((mCropRect.top - mImageRect.top) * scale));
            int width = Math.min(mBitmap.getWidth() - left, Math.round(mCropRect.width() * scale));
            int height = Math.min(mBitmap.getHeight() - top, Math.round(mCropRect.height() * scale));
            if (width <= 0 || height <= 0) {
                return null;
            }
            return Bitmap.createBitmap(mBitmap, left, top, width, height);
        }
    }
}
