/*
 * Copies two known entries out of the payment result map into fields. Other keys are ignored, and
 * a null map leaves both fields null.
 */
package com.selrato.corp;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果：从PayTask.payV2返回的Map中读取resultStatus与result
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // TextUtils.equals compares null keys without throwing; if a key somehow repeats, the last
        // value seen wins.
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            if (TextUtils.equals(entry.getKey(), "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(entry.getKey(), "result")) {
                result = entry.getValue();
            }
        }
    }

    /**
     * @return 结果码，"9000" 表示支付成功
     */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
