/*
 * Stand-in for the Alipay SDK's pay task (com.alipay.sdk.app): not served by any registry; only
 * the members the app calls. There is no Alipay here: every payment answers that the user
 * cancelled it (resultStatus 6001).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Pays the order string (off the main thread); answers its resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", "6001");
        answer.put("result", "");
        answer.put("memo", "用户中途取消");
        return answer;
    }
}
