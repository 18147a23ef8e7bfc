/*
 * Implements the native side of the Flutter bridge, where each method answers one call from a
 * Flutter page. Pages and payments start from the activity that MyActivityManager marks as
 * current, which BaseActivity.onResume sets. Native page and goods opens become the same
 * JumpMethod.jump call the home entries use. Alipay results return through a PayUtil2 listener
 * posted to the main thread. WeChat results return through a WechatPayAnswer that waits for a
 * WXPayEvent on EventBus.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.android.sdklibrary.presenter.util.MyActivityManager;
import com.bratedex.hairuyi_flutter_comm.HairuyiFlutterCommHandler;
import com.bratedex.hairuyi_flutter_comm.HairuyiFlutterCommNativable;
import com.bratedex.hairuyi_flutter_comm.HairuyiFlutterCommNativeResult;
import com.talvonex.hry.event.WXPayEvent;
import com.talvonex.hry.ui.WebActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * App 给 Flutter 页面的原生能力：token、设置、打开页面、支付宝 / 微信支付。
 */
public class FlutterNative implements HairuyiFlutterCommNativable {
    /**
     * Application context, so the bridge holds no activity.
     */
    private Context mContext;

    public FlutterNative(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public String getToken() {
        return Token.getToken(mContext);
    }

    @Override
    public Map getSetting() {
        // Returns a new HashMap filled with every stored preference, as a snapshot for Flutter.
        return new HashMap<>(SPUtils.getPrefs(mContext).getAll());
    }

    @Override
    public void openPage(Map arguments) {
        Activity activity = MyActivityManager.getActivityManager().currentActivity();
        Intent intent = new Intent(activity != null ? activity : mContext, WebActivity.class)
                .putExtra("url", (String) arguments.get("url"))
                .putExtra("title", (String) arguments.get("name"));
        // With no current activity, the application context starts the page;
        // FLAG_ACTIVITY_NEW_TASK is needed because it is not an activity.
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void openNativePage(Map arguments) {
        jump(arguments);
    }

    @Override
    public void openGoodsDetail(Map arguments) {
        jump(arguments);
    }

    //参数与首页入口同名（SkipUIIdentifier、url、name...），整个参数即 jsonInfo
    private void jump(Map arguments) {
        // The arguments map becomes a JSONObject whose string values fill JumpMethod's parameters,
        // and absent keys give null. The item is null, and the whole object is passed as jsonInfo.
        JSONObject j = new JSONObject(arguments);
        JumpMethod.jump(MyActivityManager.getActivityManager().currentActivity(), j.getString("view_type"),
                j.getString("is_need_login"), j.getString("SkipUIIdentifier"), j.getString("url"), j.getString("name"),
                j.getString("goodslist_img"), j.getString("goodslist_str"), j.getString("shop_type"), j.getString("fnuo_id"),
                j.getString("start_price"), j.getString("end_price"), j.getString("commission"), j.getString("goods_sales"),
                j.getString("keyword"), j.getString("goods_type_name"), j.getString("show_type_str"), null, j);
    }

    @Override
    public void openAlipay(String code, final HairuyiFlutterCommHandler handler) {
        Activity activity = MyActivityManager.getActivityManager().currentActivity();
        // Payment cannot start without a current activity, so Flutter gets a failure at once.
        if (activity == null) {
            handler.handle(HairuyiFlutterCommNativeResult.failed("支付失败"));
            return;
        }
        // The code is passed wrapped in a JSON object under "code", with type "zfb".
        JSONObject json = new JSONObject();
        json.put("code", code);
        // Both callbacks post to the main looper, so Flutter is answered on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new PayUtil2(activity, new PayUtil2.OnPayBackListener() {//支付宝结果在子线程回来
            @Override
            public void paySuccess(String type, String orderId) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.handle(HairuyiFlutterCommNativeResult.success("支付成功"));
                    }
                });
            }

            @Override
            public void payFail(String type) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.handle(HairuyiFlutterCommNativeResult.failed("支付失败"));
                    }
                });
            }
        }).payNow(json, "zfb", false);
    }

    @Override
    public void openWechatpay(Map<String, String> arguments, HairuyiFlutterCommHandler handler) {
        Activity activity = MyActivityManager.getActivityManager().currentActivity();
        if (activity == null) {
            handler.handle(HairuyiFlutterCommNativeResult.failed("支付失败"));
            return;
        }
        WechatPayAnswer answer = new WechatPayAnswer(handler);
        // Registered before payNow, so a result event raised during the payment flow is not
        // missed.
        EventBus.getDefault().register(answer);
        // No listener is given here; the result is awaited as a WXPayEvent instead.
        new PayUtil2(activity, null).payNow(new JSONObject(new HashMap<String, Object>(arguments)), "wx", false);
        //未装微信时不会有回调
        if (!WXAPIFactory.createWXAPI(activity, SPUtils.getPrefString(activity, "WeChatAppID", "")).isWXAppInstalled()) {
            // Answering here also unregisters the WechatPayAnswer from EventBus.
            answer.answer(HairuyiFlutterCommNativeResult.failed("未安装微信"));
        }
    }

    /**
     * 等微信支付结果（WXPayEvent），只回答一次。
     */
    public static class WechatPayAnswer {
        /**
         * Cleared after the first answer; a null handler marks the answer as already sent.
         */
        private HairuyiFlutterCommHandler mHandler;

        WechatPayAnswer(HairuyiFlutterCommHandler handler) {
            mHandler = handler;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPayResultEvent(WXPayEvent event) {
            // Only ERR_OK counts as success. Any other response code, such as a cancel, is
            // reported as a failure.
            answer(event.getRespCode() == BaseResp.ErrCode.ERR_OK ? HairuyiFlutterCommNativeResult.success("支付成功")
                    : HairuyiFlutterCommNativeResult.failed("支付失败"));
        }

        /**
         * Synchronized so the event and the not-installed path cannot both answer. The first
         * caller unregisters, clears mHandler and answers, and any later call returns at the null
         * check.
         */
        synchronized void answer(HairuyiFlutterCommNativeResult result) {
            if (mHandler == null) {
                return;
            }
            EventBus.getDefault().unregister(this);
            HairuyiFlutterCommHandler handler = mHandler;
            mHandler = null;
            handler.handle(result);
        }
    }
}
