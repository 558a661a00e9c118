/* Stand-in for Glide: Glide.with(context) starts a load into an ImageView. */
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }
}
