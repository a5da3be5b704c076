// Stand-in for the unserved library Alipay SDK (com.alipay.sdk.app), written from the app's
// calls: no billing service is reachable here, so every payment ends unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order string; answers the outcome as the SDK does, under resultStatus,
     * result and memo. This stand-in always answers 6001: the payment was cancelled, the order
     * stays unpaid.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // orderInfo and showLoading are ignored, unlike the real SDK, which pays with them.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
