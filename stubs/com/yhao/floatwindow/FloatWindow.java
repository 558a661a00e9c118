/* Stand-in for com.yhao.floatwindow: looks up a float window's view by tag. The float views of
   the YYFloatViewSDK stand-in register here under their tag while they are shown. */
package com.yhao.floatwindow;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class FloatWindow {
    private static final Map<String, FloatWindow> mWindowMap = new HashMap<>();

    private final View mView;

    private FloatWindow(View view) {
        mView = view;
    }

    /**
     * Null when no float window with this tag is shown.
     */
    public static FloatWindow get(String tag) {
        return mWindowMap.get(tag);
    }

    public static void register(String tag, View view) {
        mWindowMap.put(tag, new FloatWindow(view));
    }

    public static void unregister(String tag) {
        mWindowMap.remove(tag);
    }

    public View getView() {
        return mView;
    }
}
