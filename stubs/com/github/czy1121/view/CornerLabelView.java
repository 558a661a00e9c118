/* Stand-in for czy1121's CornerLabelView: a small label whose text and fill colour are set in code. */
package com.github.czy1121.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class CornerLabelView extends TextView {

    public CornerLabelView(Context context) {
        this(context, null);
    }

    public CornerLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(10);
    }

    public void setText1(String text) {
        setText(text);
    }

    public void setFillColor(int color) {
        // This fills a plain rectangle, unlike the library's corner triangle.
        setBackgroundColor(color);
    }
}
