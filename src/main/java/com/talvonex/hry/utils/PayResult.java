/*
 * Keeps just the resultStatus entry of the result map from Alipay's payV2; a null map leaves the
 * status null.
 */
package com.talvonex.hry.utils;


import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的结果
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
