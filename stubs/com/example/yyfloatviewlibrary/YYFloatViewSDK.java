/* Stand-in for the yyfloatview library's entry point: hands out float view builders and keeps the
   shown float views by tag so they can be destroyed. */
package com.example.yyfloatviewlibrary;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class YYFloatViewSDK {
    private static final YYFloatViewSDK ourInstance = new YYFloatViewSDK();

    private final Map<String, YYFloatView> mFloatViewMap = new HashMap<>();

    public static YYFloatViewSDK getInstance() {
        return ourInstance;
    }

    private YYFloatViewSDK() {
    }

    public YYFloatView getBulider(Context context) {
        return new YYFloatView(context);
    }

    public void destroy(String tag) {
        YYFloatView floatView = mFloatViewMap.remove(tag);
        if (floatView != null) {
            floatView.dismiss();
        }
    }

    void add(YYFloatView floatView) {
        destroy(floatView.getTag());
        mFloatViewMap.put(floatView.getTag(), floatView);
    }
}
