/*
 * Lets an activity draw under a transparent status bar, then pushes a chosen top view down so its
 * content clears the bar. Call immersive on the activity first, then setPadding once on the view
 * at the top. Both measure the bar with getStatusBarHeight.
 */
package com.velmetia.kyfapiao.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Transparent status bar: the screen draws under it, and the top view is pushed down by its
 * height.
 */
public class StateBarUtil {

    public static void immersive(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Without this flag the window ignores setStatusBarColor, so the transparent color below
        // would not take effect. The translucent flag is cleared first because it would lay its
        // own tint over that color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    //顶部留出状态栏高度；固定高度的控件同时加高
    public static void setPadding(Context context, View view) {
        if (view == null) {
            return;
        }
        int height = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed height grows, because match_parent and wrap_content are negative constants.
        // Example: a 144 px bar with a 72 px status bar becomes 216 px, and the padding below
        // keeps the original 144 px for content. Each call adds the height again, so call it once
        // per view.
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the resource is absent the identifier is 0, the height counts as 0, and setPadding
        // changes nothing.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
