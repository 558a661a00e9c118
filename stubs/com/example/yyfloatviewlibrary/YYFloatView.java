/* Stand-in for the yyfloatview library's float view and its builder: a view shown in an overlay
   window (TYPE_APPLICATION_OVERLAY) at a start position. Move: dragged freely; Stop: stays put;
   Slid: dragged, then snaps to the nearer side edge. A tap without dragging is a click. */
package com.example.yyfloatviewlibrary;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.yhao.floatwindow.FloatWindow;

public class YYFloatView {
    private static final String TAG = "YYFloatView";

    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private String mTag = "default";
    private int mStartX;
    private int mStartY;
    private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
    private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    private FloatType mFloatType = FloatType.Move;
    private View mView;
    private long mShowDuration = -1;
    private OnMoveListener mOnMoveListener;
    private OnViewClickListener mOnViewClickListener;
    private boolean mShowing;

    public enum FloatType {
        Move, Stop, Slid
    }

    public interface OnMoveListener {
        void onMove(int startX, int startY);
    }

    public interface OnViewClickListener {
        void onClick(String tag, View view);
    }

    YYFloatView(Context context) {
        mContext = context.getApplicationContext();
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public YYFloatView setTag(String tag) {
        mTag = tag;
        return this;
    }

    public YYFloatView setStartX(int startX) {
        mStartX = startX;
        return this;
    }

    public YYFloatView setStartY(int startY) {
        mStartY = startY;
        return this;
    }

    public YYFloatView setWidth(int width) {
        mWidth = width;
        return this;
    }

    public YYFloatView setHeight(int height) {
        mHeight = height;
        return this;
    }

    public YYFloatView setFloatType(FloatType floatType) {
        mFloatType = floatType;
        return this;
    }

    public YYFloatView setView(View view) {
        mView = view;
        return this;
    }

    /**
     * Milliseconds the view stays shown; zero or less keeps it until destroyed.
     */
    public YYFloatView setShowDuration(long showDuration) {
        mShowDuration = showDuration;
        return this;
    }

    public YYFloatView setOnMoveListener(OnMoveListener onMoveListener) {
        mOnMoveListener = onMoveListener;
        return this;
    }

    public YYFloatView setOnViewClickListener(OnViewClickListener onViewClickListener) {
        mOnViewClickListener = onViewClickListener;
        return this;
    }

    String getTag() {
        return mTag;
    }

    public void build() {
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(mContext)) {
            Log.w(TAG, "no overlay permission, float view not shown: " + mTag);
            return;
        }
        mParams = new WindowManager.LayoutParams();
        mParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.TOP | Gravity.START;
        mParams.x = mStartX;
        mParams.y = mStartY;
        mParams.width = mWidth;
        mParams.height = mHeight;
        mView.setOnTouchListener(new TouchListener());
        YYFloatViewSDK.getInstance().add(this);
        mWindowManager.addView(mView, mParams);
        mShowing = true;
        FloatWindow.register(mTag, mView);
        if (mShowDuration > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    YYFloatViewSDK.getInstance().destroy(mTag);
                }
            }, mShowDuration);
        }
    }

    void dismiss() {
        if (mShowing) {
            mShowing = false;
            mWindowManager.removeView(mView);
            FloatWindow.unregister(mTag);
        }
    }

    private class TouchListener implements View.OnTouchListener {
        private final int mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        private float mDownX;
        private float mDownY;
        private int mDownParamX;
        private int mDownParamY;
        private boolean mDragged;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mDownParamX = mParams.x;
                    mDownParamY = mParams.y;
                    mDragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    if (!mDragged && Math.hypot(dx, dy) > mTouchSlop) {
                        mDragged = true;
                    }
                    if (mDragged && mFloatType != FloatType.Stop) {
                        mParams.x = mDownParamX + (int) dx;
                        mParams.y = mDownParamY + (int) dy;
                        mWindowManager.updateViewLayout(mView, mParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!mDragged) {
                        if (mOnViewClickListener != null) {
                            mOnViewClickListener.onClick(mTag, mView);
                        }
                    } else if (mFloatType != FloatType.Stop) {
                        if (mFloatType == FloatType.Slid) {
                            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                            int viewWidth = mView.getWidth();
                            mParams.x = mParams.x + viewWidth / 2 < screenWidth / 2 ? 0 : screenWidth - viewWidth;
                            mWindowManager.updateViewLayout(mView, mParams);
                        }
                        if (mOnMoveListener != null) {
                            mOnMoveListener.onMove(mParams.x, mParams.y);
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
