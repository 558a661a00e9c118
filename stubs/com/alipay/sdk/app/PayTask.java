/*
 * Stand-in for Alipay's com.alipay.sdk.app.PayTask (plain, not rebuilt: Alipay is not installed).
 * payV2 answers "user cancelled" (resultStatus 6001) unless a test has set another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile Map<String, String> mTestResult;

    /**
     * The activity is ignored; the real PayTask pays through it.
     */
    public PayTask(Activity activity) {
    }

    /** Only tests call this; null restores the default answer. */
    public static void setTestResult(Map<String, String> result) {
        mTestResult = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        if (mTestResult != null) {
            return new HashMap<>(mTestResult);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
