/* Stand-in for the youyi cut SDK: opens a crop screen (YYCutActivity) for a picture path; confirm
   saves the cropped PNG and the listener gets its path and the Bitmap. */
package com.youyi.yycutsdklibrary.SDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.youyi.yychosesdk.SDK.YYResultActivity;

public class YYCutSDK {
    private Context mContext;

    public static YYCutSDK getInstance(Context context) {
        return new YYCutSDK(context);
    }

    private YYCutSDK(Context context) {
        mContext = context;
    }

    public enum CutShape {
        Rect
    }

    public interface OnYYCutListener {
        void result(boolean success, String msg, Bitmap bitmap);
    }

    /**
     * free: the frame may take any proportions; otherwise it stays square.
     */
    public void cut(String imgPath, boolean free, CutShape cutShape, final OnYYCutListener listener) {
        Intent intent = new Intent(mContext, YYCutActivity.class);
        intent.putExtra(YYCutActivity.EXTRA_PATH, imgPath);
        intent.putExtra(YYCutActivity.EXTRA_FREE, free);
        YYResultActivity.startForResult(mContext, intent, new YYResultActivity.OnResultListener() {
            @Override
            public void result(int resultCode, Intent data) {
                String outPath = data == null ? null : data.getStringExtra(YYCutActivity.EXTRA_PATH);
                if (resultCode != Activity.RESULT_OK || outPath == null) {
                    listener.result(false, "已取消裁剪", null);
                    return;
                }
                listener.result(true, outPath, BitmapFactory.decodeFile(outPath));
            }
        });
    }
}
