/* Stand-in for the youyi image SDK (picture picker and camera): picks pictures through the
   system's picker Intent and shoots through ACTION_IMAGE_CAPTURE; the listener gets file paths. */
package com.youyi.imgsdklibrary.PhotoSDK;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.youyi.imgsdklibrary.data.ImageBean;
import com.youyi.yychosesdk.SDK.YYPickUtil;

import java.util.ArrayList;
import java.util.List;

public class YYImgSDK {
    private Context mContext;

    public static YYImgSDK getInstance(Context context) {
        return new YYImgSDK(context);
    }

    private YYImgSDK(Context context) {
        mContext = context;
    }

    public interface OnPicListener {
        void result(boolean success, String msg, List<ImageBean> list);
    }

    public void chosePic(String title, boolean localOnly, int maxNum, final OnPicListener listener) {
        Intent intent = YYPickUtil.createPickIntent(Intent.ACTION_GET_CONTENT, "image/*", maxNum, localOnly);
        if (!TextUtils.isEmpty(title)) {
            intent = Intent.createChooser(intent, title);
        }
        YYPickUtil.pick(mContext, intent, maxNum, new YYPickUtil.OnPathListener() {
            @Override
            public void result(boolean success, String msg, List<String> paths) {
                listener.result(success, msg, toBeans(paths));
            }
        });
    }

    public void camera(String title, final OnPicListener listener) {
        YYPickUtil.camera(mContext, new YYPickUtil.OnPathListener() {
            @Override
            public void result(boolean success, String msg, List<String> paths) {
                listener.result(success, msg, toBeans(paths));
            }
        });
    }

    private List<ImageBean> toBeans(List<String> paths) {
        List<ImageBean> list = new ArrayList<>();
        for (String path : paths) {
            list.add(new ImageBean(path));
        }
        return list;
    }
}
