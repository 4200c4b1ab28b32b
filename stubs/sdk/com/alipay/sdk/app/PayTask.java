// Stand-in for Alipay's PayTask (billing service, not available here): never pays by itself; every
// payment answers cancelled (resultStatus 6001) unless a test has set another answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> testResult;

    public PayTask(Activity activity) {
    }

    /** Alipay's result map: resultStatus, result, memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (testResult != null) {
            result.putAll(testResult);
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        }
        return result;
    }

    /** Only tests call this: the answer of the following payV2 calls; null restores the 6001 answer. */
    public static void setResultForTest(Map<String, String> result) {
        testResult = result;
    }
}
