/* Stand-in for loaddialoglibrary's LmiotDialog: one loading dialog (spinner and message) at a time. */
package com.example.yideng.loaddialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LmiotDialog {

    private static Dialog mDialog;

    public static void show(Context context, String msg) {
        hidden();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setPadding(0, pad / 2, 0, 0);
        layout.addView(text);

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layout);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public static void hidden() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
