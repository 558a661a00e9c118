/*
 * Wraps storage and camera permission requests so callers receive a single OnBasicListener result;
 * a null listener is allowed and simply gets nothing.
 */
package com.velmetia.kyfapiao.Util;

import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.AD.OnBasicListener;
import com.youyi.yypermissionlibrary.SDK.OnPerListener;
import com.youyi.yypermissionlibrary.SDK.YYPerUtils;

/**
 * Permission requests the tool screens make before picking or shooting a picture.
 */
public class PermissionUtils {

    public static void sd(final OnBasicListener onBasicListener) {
        // Passes the application context and a reason text, then forwards the result unchanged.
        YYPerUtils.sd(MyApp.getContext(), "读取图片需要申请存储权限哦", new OnPerListener() {
            @Override
            public void result(boolean success, String msg) {
                if (onBasicListener != null) {
                    onBasicListener.result(success, msg);
                }
            }
        });
    }

    //先存储，再相机
    public static void sdAndCamera(final OnBasicListener onBasicListener) {
        sd(new OnBasicListener() {
            @Override
            public void result(boolean success, String msg) {
                // A storage denial ends the chain with that denial's message, and the camera is
                // never requested.
                if (!success) {
                    if (onBasicListener != null) {
                        onBasicListener.result(false, msg);
                    }
                    return;
                }
                // The camera is requested only after storage succeeds, and its result becomes the
                // final one.
                YYPerUtils.camera(new OnPerListener() {
                    @Override
                    public void result(boolean success, String msg) {
                        if (onBasicListener != null) {
                            onBasicListener.result(success, msg);
                        }
                    }
                });
            }
        });
    }
}
