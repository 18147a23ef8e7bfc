/*
 * Runs a payment of one of four types and reports the outcome through OnPayBackListener. Payment
 * data either comes from a POST whose flag is the type, routed back through onAccessComplete, or
 * is passed in directly; setPayMessage then branches on the type. "wx" builds a WeChat PayReq and
 * sends it, "zfb" runs an Alipay PayTask on a new thread, and "qkb" and "yue" report success with
 * the reply's orderId, optionally after a confirmation dialog. The type, isShow and orderId fields
 * must be set before the reply or callback reads them.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.talvonex.hry.R;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayUtil2 implements NetAccess.NetAccessListener {

    private Activity mActivity;
    /**
     * Read by the Alipay worker thread when it reports success or failure, so it must be set
     * before pay starts.
     */
    private String type;
    private OnPayBackListener onPayBackListener;
    /**
     * When set, its value is used as the key that holds the Alipay order string instead of "code".
     */
    private String orderId;
    private MQuery mQuery;
    /**
     * Stored by the URL overload so the confirmation choice is still known when the reply arrives.
     */
    private boolean isShow;

    public PayUtil2(Activity activity, OnPayBackListener onPayBackListener) {
        mActivity = activity;
        this.onPayBackListener = onPayBackListener;
        mQuery = new MQuery(activity);
    }

    public PayUtil2(Activity activity, OnPayBackListener onPayBackListener, String orderId) {
        mActivity = activity;
        this.onPayBackListener = onPayBackListener;
        mQuery = new MQuery(activity);
        this.orderId = orderId;
    }

    public void payNow(Map<String, String> param, String type, String url, boolean isShow) { //isShow用于判断是否需要展示dialog
        this.type = type;
        this.isShow = isShow;
        // The type doubles as the request flag, so onAccessComplete passes it back as the payment
        // type; the loading dialog is always shown, whatever isShow is.
        mQuery.request().setFlag(type).setParams2(param).showDialog(true).byPost(url, this);
    }

    /**
     * isShow goes straight to setPayMessage here and the isShow field is left unchanged.
     */
    public void payNow(JSONObject jsonObject, String type, boolean isShow) {
        this.type = type;
        setPayMessage(jsonObject, type, isShow);
    }

    private void setPayMessage(final JSONObject jsonObject, final String type, boolean isShow) {
        // A type matching no case does nothing, so neither listener method is called.
        switch (type) {
            case "wx":
                // The app id comes from the "WeChatAppID" preference, empty if it was never
                // stored; the PayReq fields are copied one to one from the data keys.
                IWXAPI api = WXAPIFactory.createWXAPI(mActivity, SPUtils.getPrefString(mActivity, "WeChatAppID", ""));
                PayReq req = new PayReq();
                req.appId = jsonObject.getString("appid");
                req.partnerId = jsonObject.getString("partnerid");
                req.prepayId = jsonObject.getString("prepayid");
                req.packageValue = jsonObject.getString("package");
                req.nonceStr = jsonObject.getString("noncestr");
                req.timeStamp = jsonObject.getString("timestamp");
                req.sign = jsonObject.getString("sign");
                // Only sends the request; no listener method is called from this branch.
                api.sendReq(req);
                break;
            case "zfb":
                // Example: built with orderId "trade", the string under data key "trade" is paid;
                // built without one, the string under "code" is paid.
                if (!TextUtils.isEmpty(orderId)) {
                    pay(jsonObject.getString(orderId));
                } else {
                    pay(jsonObject.getString("code"));
                }
                break;
            case "qkb":
                // With isShow, confirming reports success with the data's orderId and cancelling
                // reports failure; without it, success is reported at once.
                if (isShow) {
                    new MaterialDialog.Builder(mActivity)
                            .title("金币支付")
                            .content("是否使用金币支付？")
                            .positiveText("确认")
                            .negativeText("取消")
                            .positiveColor(ContextCompat.getColor(mActivity, R.color.red))
                            .negativeColor(ContextCompat.getColor(mActivity, R.color.red))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (onPayBackListener != null) {
                                        onPayBackListener.paySuccess(type, jsonObject.getString("orderId"));
                                    }
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (onPayBackListener != null) {
                                        if (onPayBackListener != null) {
                                            onPayBackListener.payFail(type);
                                        }
                                    }
                                }
                            }).show();
                } else {
                    onPayBackListener.paySuccess(type, jsonObject.getString("orderId"));
                }
                break;
            case "yue":
                // Same flow as the "qkb" branch, with its own dialog text.
                if (isShow) {
                    new MaterialDialog.Builder(mActivity)
                            .title("余额支付")
                            .content("是否使用余额支付？")
                            .positiveText("确认")
                            .negativeText("取消")
                            .positiveColor(ContextCompat.getColor(mActivity, R.color.red))
                            .negativeColor(ContextCompat.getColor(mActivity, R.color.red))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (onPayBackListener != null) {
                                        onPayBackListener.paySuccess(type, jsonObject.getString("orderId"));
                                    }
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (onPayBackListener != null) {
                                        if (onPayBackListener != null) {
                                            onPayBackListener.payFail(type);
                                        }
                                    }
                                }
                            }).show();
                } else {
                    onPayBackListener.paySuccess(type, jsonObject.getString("orderId"));
                }
                break;
        }
    }

    /**
     * payV2 blocks until the payment finishes, so it runs on a new thread; both listener methods
     * are therefore called on that thread, not the UI thread.
     */
    private void pay(final String oid) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(oid, true);
                PayResult payResult = new PayResult(result);
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // No order id is passed back for Alipay payments, only an empty string.
                    onPayBackListener.paySuccess(type, "");
                } else {
                    onPayBackListener.payFail(type);
                }
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // When NetResult.isSuccess rejects the reply, no listener method is called; a missing data
        // object or any exception while dispatching reports failure, with the flag as the type.
        if (NetResult.isSuccess(mActivity, isSuccess, result, error)) {
            try {
                Logger.wtf(result);
                JSONObject jsonObject = JSONObject.parseObject(result).getJSONObject("data");
                setPayMessage(jsonObject, flag, isShow);
            } catch (Exception e) {
                Logger.wtf(TryCatchExceptionString.getException(e));
                if (onPayBackListener != null) {
                    onPayBackListener.payFail(flag);
                }
            }
        }
    }

    /**
     * Replaces the listener given to the constructor.
     */
    public void setOnzfbPayBackListener(OnPayBackListener onPayBackListener) {
        this.onPayBackListener = onPayBackListener;
    }

    /**
     * type is one of the strings handled by setPayMessage; orderId is empty for Alipay.
     */
    public interface OnPayBackListener {
        void paySuccess(String type, String orderId);

        void payFail(String type);
    }
}
