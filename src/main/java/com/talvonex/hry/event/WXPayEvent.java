/*
 * Carries one response code, fixed in the constructor with no setter, so receivers see exactly
 * what was posted.
 */
package com.talvonex.hry.event;

/**
 * 微信支付结果（BaseResp.errCode，0 为成功）
 */
public class WXPayEvent {
    private int respCode;

    public WXPayEvent(int respCode) {
        this.respCode = respCode;
    }

    public int getRespCode() {
        return respCode;
    }
}
