/*
 * Builds and shows dialogs. Two helpers inflate a layout into a title-less dialog with a
 * transparent window, one centred and one pinned to the bottom at full width, and a third builds
 * an AlertDialog with one or two buttons that report through OnResultClickListener. Each passes
 * through setOverlay just before show, because the window type must be set before the window is
 * added.
 */
package com.velmetia.kyfapiao.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialogs built from a layout (centred or at the bottom) and the two-button confirm dialog.
 * Shown from a non-Activity context (the floating menu) they become overlay windows.
 */
public class LayoutDialogUtil {

    //居中弹窗，已显示
    public static Dialog createDailog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setOverlay(context, dialog);
        dialog.show();
        return dialog;
    }

    //底部弹窗，已显示
    public static Dialog createBottomDailog(Context context, int layoutId, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCancelable(cancelable);
        // Here cancelable governs both back-presses and outside taps.
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Setting the layout after the gravity makes the window span the screen width at the
            // bottom while its height follows the content.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setOverlay(context, dialog);
        dialog.show();
        return dialog;
    }

    /**
     * Confirm dialog: the sure button reports true, the cancel button (shown when showCancel)
     * reports false. With cancelable false, back and outside taps do not close it.
     */
    public static void showSureDialog(Context context, String title, String msg, boolean showCancel, boolean cancelable,
                                      String cancelText, String sureText, final OnResultClickListener onResultClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(sureText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onResultClickListener != null) {
                            onResultClickListener.result(true);
                        }
                    }
                });
        if (showCancel) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (onResultClickListener != null) {
                        onResultClickListener.result(false);
                    }
                }
            });
        }
        AlertDialog dialog = builder.create();
        // Outside taps are set on the built dialog; when cancelable is true, a back-press or
        // outside tap closes it without calling the listener at all.
        dialog.setCanceledOnTouchOutside(cancelable);
        setOverlay(context, dialog);
        dialog.show();
    }

    private static void setOverlay(Context context, Dialog dialog) {
        // Activity contexts keep the normal application window; other contexts, such as a service
        // or the application, need an overlay type, which also needs the draw-over-other-apps
        // permission.
        if (context instanceof Activity || dialog.getWindow() == null) {
            return;
        }
        // TYPE_APPLICATION_OVERLAY is required from API 26; earlier versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
    }

    public interface OnResultClickListener {
        void result(boolean isSure);
    }
}
