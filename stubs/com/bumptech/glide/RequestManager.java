/* Stand-in for Glide's RequestManager: picks what to load (file path, URL or drawable resource). */
package com.bumptech.glide;

import android.content.Context;

public class RequestManager {
    private final Context mContext;

    RequestManager(Context context) {
        mContext = context;
    }

    public RequestBuilder load(String path) {
        return new RequestBuilder(mContext, path, 0);
    }

    public RequestBuilder load(int resId) {
        return new RequestBuilder(mContext, null, resId);
    }
}
