/* Stand-in for tiblebarlibrary's LmiotTitleBar: the same bar as the TitleBarView stand-in, with a text menu "菜单". */
package com.lmiot.tiblebarlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.youyi.yyviewsdklibrary.View.TitleBarView;

public class LmiotTitleBar extends TitleBarView {

    public LmiotTitleBar(Context context) {
        super(context);
    }

    public LmiotTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createMenu(Context context, int pad) {
        TextView menu = new TextView(context);
        menu.setText("菜单");
        menu.setTextSize(16);
        menu.setPadding(pad, pad, pad, pad);
        return menu;
    }

    public void showTvMenu(boolean show) {
        showIvMenu(show);
    }
}
