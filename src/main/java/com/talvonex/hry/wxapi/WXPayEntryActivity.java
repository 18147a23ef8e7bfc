/*
 * Receives WeChat Pay responses. onCreate and onNewIntent hand the incoming Intent to the WeChat
 * API, which calls onResp. A pay response is posted on the default EventBus as a WXPayEvent
 * carrying errCode, and the activity finishes after any response.
 */
package com.talvonex.hry.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talvonex.hry.event.WXPayEvent;
import com.talvonex.hry.utils.SPUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调：微信 SDK 把支付结果交给 包名.wxapi.WXPayEntryActivity，这里发出 WXPayEvent 给等待的界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the "WeChatAppID" preference and is empty if it was never stored.
        api = WXAPIFactory.createWXAPI(this, SPUtils.getPrefString(this, "WeChatAppID", ""));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest delivery when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(new WXPayEvent(resp.errCode));
        }
        finish();
    }
}
