/* Stand-in for the youyi colour picker: a dialog with a choice of colours (the current one
   framed); a tap returns the colour and its hex text. Built in code. */
package com.youyi.yycolorpickerlibrary.Core;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

public class YYColorPickerSDK {
    private static final YYColorPickerSDK ourInstance = new YYColorPickerSDK();

    private static final int[] COLORS = {
            Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, 0xFF9C27B0, 0xFFE91E63,
            Color.BLACK, Color.GRAY, Color.WHITE, 0xFF795548};
    private static final int COLUMNS = 4;

    public static YYColorPickerSDK getInstance() {
        return ourInstance;
    }

    private YYColorPickerSDK() {
    }

    public interface OnColorListener {
        void result(int color, String color16);
    }

    /**
     * withAlpha: the hex text is #AARRGGBB; otherwise #RRGGBB.
     */
    public void choseColor(Context context, int nowColor, final boolean withAlpha, final OnColorListener listener) {
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        int margin = size / 6;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("选择颜色")
                .setView(root)
                .setNegativeButton("取消", null)
                .create();
        LinearLayout row = null;
        for (int i = 0; i < COLORS.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                root.addView(row);
            }
            final int color = COLORS[i];
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(color);
            swatch.setStroke(color == nowColor ? margin / 2 : 1, color == nowColor ? 0xFF2196F3 : Color.LTGRAY);
            View view = new View(context);
            view.setBackground(swatch);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    String color16 = withAlpha ? String.format("#%08X", color) : String.format("#%06X", 0xFFFFFF & color);
                    listener.result(color, color16);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            row.addView(view, params);
        }
        dialog.show();
    }
}
