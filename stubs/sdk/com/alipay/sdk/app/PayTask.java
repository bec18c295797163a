package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's pay call (pay SDK: not rebuilt). Nothing is paid: every order comes back
 * as cancelled by the user (status 6001) unless a test sets another status first.
 */
public class PayTask {
    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For a test's own use only: the status the next payments answer with. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * orderInfo and showLoading are ignored here; Alipay's payV2 pays the given order and blocks
     * until that ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        String status = resultStatus;
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "6001".equals(status) ? "用户取消" : "");
        return result;
    }
}
