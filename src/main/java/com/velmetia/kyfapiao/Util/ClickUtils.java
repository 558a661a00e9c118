/*
 * Gives a 30 ms vibration as click feedback, using VibrationEffect on API 26 and later and the
 * older vibrate(long) before that.
 */
package com.velmetia.kyfapiao.Util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class ClickUtils {

    //点击时轻微震动
    public static void onlyVibrate(Context context) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator == null || !vibrator.hasVibrator()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(30);
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException without the VIBRATE permission, is printed
            // and ignored so a click never fails.
            e.printStackTrace();
        }
    }
}
