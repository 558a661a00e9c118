/* Stand-in for the youyi chose SDK (album picker and camera): picks pictures through the system's
   picker Intent and shoots through ACTION_IMAGE_CAPTURE; the listener gets file paths. */
package com.youyi.yychosesdk.SDK;

import android.content.Context;
import android.content.Intent;

import com.youyi.yychosesdk.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.List;

public class YYChoseSDK {
    private Context mContext;

    public static YYChoseSDK getInstance(Context context) {
        return new YYChoseSDK(context);
    }

    private YYChoseSDK(Context context) {
        mContext = context;
    }

    public interface OnSelectListener {
        void onResult(ArrayList<Photo> photoList, boolean isOriginalPhoto);

        void onCancel();
    }

    public void chosePic(final boolean showOriginal, int maxNum, final OnSelectListener listener) {
        Intent intent = YYPickUtil.createPickIntent(Intent.ACTION_GET_CONTENT, "image/*", maxNum, false);
        YYPickUtil.pick(mContext, intent, maxNum, new YYPickUtil.OnPathListener() {
            @Override
            public void result(boolean success, String msg, List<String> paths) {
                deal(success, paths, showOriginal, listener);
            }
        });
    }

    public void camera(final OnSelectListener listener) {
        YYPickUtil.camera(mContext, new YYPickUtil.OnPathListener() {
            @Override
            public void result(boolean success, String msg, List<String> paths) {
                deal(success, paths, true, listener);
            }
        });
    }

    private void deal(boolean success, List<String> paths, boolean isOriginal, OnSelectListener listener) {
        if (!success) {
            listener.onCancel();
            return;
        }
        ArrayList<Photo> photoList = new ArrayList<>();
        for (String path : paths) {
            photoList.add(new Photo(path));
        }
        listener.onResult(photoList, isOriginal);
    }
}
