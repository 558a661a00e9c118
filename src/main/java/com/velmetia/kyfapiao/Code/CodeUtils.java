/*
 * Limits OCR use per day and runs invoice recognition on a worker thread. startOCR bumps a stored
 * daily counter, lets early calls through to reslove and requires a completed ad after that.
 * reslove fetches a token, sends the image path to VatInvoice and hands the raw result to the
 * listener on that thread.
 */
package com.velmetia.kyfapiao.Code;

import android.content.Context;

import com.velmetia.kyfapiao.AD.ADSDK;
import com.velmetia.kyfapiao.AD.MyApp;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.LogUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;
import com.velmetia.kyfapiao.OCR.OCRSDK;
import com.youyi.yyviewsdklibrary.YYSDK;

/**
 * 识别工具类
 */

public class CodeUtils {

    private static final CodeUtils ourInstance = new CodeUtils();
    private Thread mThread;

    public static CodeUtils getInstance() {
        return ourInstance;
    }

    private CodeUtils() {
    }

    public void startOCR(Context context, final String imgPath, final OCRSDK.OnORCResultListener onORCResultListener) {
        /**
         * 每天识别次数达到5次后，需要看广告才可继续
         */
        int num = DataUtil.getAccountingNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay());
        // Saved before the check, so the day's calls 1 to 5 read 0 to 4 and pass, while the sixth
        // reads 5 and needs an ad.
        DataUtil.setAccountingNum(MyApp.getContext(), TimeUtils.getAlarmTimeDay(), num + 1);
        // With mIsGDT true the limit is skipped, though the counter still grows.
        num = ADSDK.mIsGDT == true ? 0 : num;//广点通不判断
        if (num < 5) {
            reslove(imgPath, onORCResultListener);
        } else {
            YYSDK.toast(YYSDK.YToastEnum.warn, "当天识别次数已经到底上限，需要观看完整广告广告才可以继续！");
            ADSDK.getInstance().showAD(MyApp.getContext(), false, new ADSDK.OnADFinishListener() {
                @Override
                public void result(boolean isYes) {
                    // If the ad is not completed, the listener is never called.
                    if (isYes) {
                        reslove(imgPath, onORCResultListener);
                    }
                }
            });
        }
    }

    private void reslove(final String imgPath, final OCRSDK.OnORCResultListener onORCResultListener) {
        mThread = new Thread() {
            @Override
            public void run() {
                super.run();

                String auth = AuthService.getAuth();
                String result = VatInvoice.vatInvoice(imgPath, auth);
                LogUtil.d("CodeUtils", result);
                // Called on this worker thread, not the UI thread.
                if (onORCResultListener != null) {
                    onORCResultListener.result(result);
                }

            }
        };
        mThread.start();
    }
}
