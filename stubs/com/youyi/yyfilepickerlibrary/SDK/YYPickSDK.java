/* Stand-in for the youyi file picker SDK: picks files of one type (e.g. "pdf") through the system's
   ACTION_OPEN_DOCUMENT picker; the listener gets file paths. */
package com.youyi.yyfilepickerlibrary.SDK;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.youyi.yychosesdk.SDK.YYPickUtil;

import java.util.List;

public class YYPickSDK {
    private Context mContext;

    public static YYPickSDK getInstance(Context context) {
        return new YYPickSDK(context);
    }

    private YYPickSDK(Context context) {
        mContext = context;
    }

    public interface OnPickListener {
        void result(boolean success, String msg, List<String> pathList);
    }

    public void choseFile(String fileType, int maxNum, boolean localOnly, final OnPickListener listener) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);
        if (mimeType == null) {
            mimeType = "*/*";
        }
        Intent intent = YYPickUtil.createPickIntent(Intent.ACTION_OPEN_DOCUMENT, mimeType, maxNum, localOnly);
        YYPickUtil.pick(mContext, intent, maxNum, new YYPickUtil.OnPathListener() {
            @Override
            public void result(boolean success, String msg, List<String> paths) {
                listener.result(success, msg, paths);
            }
        });
    }
}
