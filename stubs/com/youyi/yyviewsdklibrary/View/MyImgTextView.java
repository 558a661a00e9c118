/* Stand-in for yyviewsdklibrary's MyImgTextView: an icon (android:src) above a label (android:text). */
package com.youyi.yyviewsdklibrary.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MyImgTextView extends LinearLayout {

    public MyImgTextView(Context context) {
        this(context, null);
    }

    public MyImgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        ImageView icon = new ImageView(context);
        TypedArray src = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        icon.setImageDrawable(src.getDrawable(0));
        src.recycle();
        if (icon.getDrawable() == null) {
            icon.setVisibility(GONE);
        }

        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        text.setText(a.getText(0));
        a.recycle();

        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
