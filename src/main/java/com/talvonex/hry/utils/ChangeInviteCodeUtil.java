/*
 * Lets the user change an invite code through two requests to the server. ShowPop posts to the
 * popup endpoint with flag "msg". The reply's data object either gives a tip that is passed to
 * T.showLongMessage or configures a ChangeInviteCodePop. Confirming a non-blank code in that popup
 * posts it with flag "code", and that reply's msg is shown before an UpdateBlockDeal event is
 * posted on the default EventBus. Both replies arrive in onAccessComplete, which tells them apart
 * only by flag.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperButton;
import com.android.volley.VolleyError;
import com.talvonex.hry.R;
import com.talvonex.hry.event.UpdateBlockDeal;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChangeInviteCodeUtil implements NetAccess.NetAccessListener {

    private Activity activity;
    private MQuery mQuery;

    /**
     * Package-private, so only classes in this package can create it; the MQuery is bound to the
     * same activity that hosts the popup and messages.
     */
    ChangeInviteCodeUtil(Activity activity) {
        this.activity = activity;
        mQuery = new MQuery(activity);
    }

    public void ShowPop() {
        getPopMessage();
    }

    private void getPopMessage() {
        HashMap<String, String> param = new HashMap<>();
        // No parameters are sent; the "msg" flag is what onAccessComplete uses to route the reply
        // to the popup branch.
        mQuery.request().setFlag("msg").showDialog(true).setParams2(param).byPost(Urls.CHANGE_INVITE_CODE_POP, this);
    }

    private void changeInviteCode(String code) {
        Map<String, String> param = new HashMap<>();
        param.put("code", code);
        Logger.wtf("123");
        // The "code" flag routes the reply to the branch that shows the server message and posts
        // the refresh event.
        mQuery.request().setFlag("code").showDialog(true).setParams2(param).byPost(Urls.CHANGE_INVITE_CODE, this);
    }

    private void getMessageShowPop(JSONObject jsonObject) {
        new XPopup.Builder(activity).asCustom(new ChangeInviteCodePop(activity, jsonObject)).show();
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // If NetResult.isSuccess rejects the reply, neither branch runs and no popup or message
        // appears.
        if (NetResult.isSuccess(activity, isSuccess, result, error)) {
            try {
                if (flag.equals("msg")) {
                    Logger.wtf(result);
                    JSONObject jsonObject = JSONObject.parseObject(result).getJSONObject("data");
                    // A value of "1" means only tip_content is passed to T.showLongMessage and no
                    // popup opens; a missing data object or key throws, and the catch below only
                    // logs it.
                    if (jsonObject.getString("is_show_tip").equals("1")) {
                        T.showLongMessage(activity, jsonObject.getString("tip_content"));
                    } else {
                        getMessageShowPop(jsonObject);
                    }
                }
                if (flag.equals("code")) {
                    Logger.wtf(result);
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    T.showLongMessage(activity, jsonObject.getString("msg"));
                    // The event is posted whenever the reply passed NetResult.isSuccess, without
                    // reading any status field from the body.
                    EventBus.getDefault().post(new UpdateBlockDeal());
                }
            } catch (Exception e) {
                Logger.wtf(TryCatchExceptionString.getException(e));
            }
        }
    }

    /**
     * Non-static inner class, so its buttons can call changeInviteCode and reach the outer
     * activity; every label, color and image comes from the data object of the "msg" reply.
     */
    private class ChangeInviteCodePop extends CenterPopupView {
        private JSONObject jsonObject;

        public ChangeInviteCodePop(@NonNull Context context, JSONObject jsonObject) {
            super(context);
            this.jsonObject = jsonObject;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            // A missing view or key throws here and stops setup at that point, so later views keep
            // their layout defaults and may have no click listener.
            try {
                SuperButton tvTitle = findViewById(R.id.sb_title);
                tvTitle.setText(jsonObject.getString("title"));
                tvTitle.setTextColor(ColorUtils.colorStr2Color(jsonObject.getString("title_color")));
                tvTitle.setShapeSolidColor(ColorUtils.colorStr2Color(jsonObject.getString("title_bjcolor"))).setShapeCornersTopRightRadius(10)
                        .setShapeCornersTopLeftRadius(10).setUseShape();

                final EditText mEtCode = findViewById(R.id.et_code);
                mEtCode.setHint(jsonObject.getString("input_content"));

                TextView tvTip = findViewById(R.id.tv_tip);
                tvTip.setText(jsonObject.getString("info"));

                TextView tvCancel = findViewById(R.id.tv_cancel);
                ImageUtils.setViewBg(activity, jsonObject.getString("btn_img"), tvCancel);
                tvCancel.setText(jsonObject.getString("btn_str"));
                tvCancel.setTextColor(ColorUtils.colorStr2Color(jsonObject.getString("btn_color")));
                tvCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChangeInviteCodePop.this.dismiss();
                    }
                });

                TextView tvChange = findViewById(R.id.tv_change);
                ImageUtils.setViewBg(activity, jsonObject.getString("btn_img1"), tvChange);
                tvChange.setText(jsonObject.getString("btn_str1"));
                tvChange.setTextColor(ColorUtils.colorStr2Color(jsonObject.getString("btn_color1")));
                tvChange.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the trimmed text counts: "   " fails and shows the prompt, while "
                        // AB12 " sends "AB12".
                        if (!TextUtils.isEmpty(mEtCode.getText().toString()) && !TextUtils.isEmpty(mEtCode.getText().toString().trim())) {
                            changeInviteCode(mEtCode.getText().toString().trim());
                            // The popup closes as soon as the request is queued; the outcome is
                            // reported later through onAccessComplete.
                            ChangeInviteCodePop.this.dismiss();
                        } else {
                            T.showLongMessage(activity, "请输入要修改的邀请码~");
                        }
                    }
                });
            } catch (Exception e) {
                Logger.wtf(TryCatchExceptionString.getException(e));
            }
        }

        @Override
        protected int getImplLayoutId() {
            // The layout must contain every view id looked up in onCreate.
            return R.layout.pop_change_invite_code;
        }
    }
}
