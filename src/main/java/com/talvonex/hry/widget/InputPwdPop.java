/*
 * Centered XPopup that asks for a payment password. Cancel just dismisses it. Confirm trims the
 * input; when it is empty, it shows a toast and calls onCheckError with the popup still open.
 * Otherwise it dismisses the popup and passes the password to onCheckSucceed, leaving the checking
 * to the listener.
 */
package com.talvonex.hry.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.talvonex.hry.R;
import com.talvonex.hry.utils.T;

/**
 * 输入支付密码的弹框：确认后把密码交给监听（由后台校验）
 */
public class InputPwdPop extends CenterPopupView {
    private final OnCheckPwdListener mListener;
    private EditText mEtPwd;

    public interface OnCheckPwdListener {
        void onCheckSucceed(String pwd);

        void onCheckError();
    }

    public InputPwdPop(@NonNull Context context, OnCheckPwdListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_input_pwd;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mEtPwd = findViewById(R.id.et_pay_pwd);
        findViewById(R.id.tv_pwd_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_pwd_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped, so a password of only spaces counts as empty.
                String pwd = mEtPwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    T.showMessage(getContext(), "请输入支付密码");
                    mListener.onCheckError();
                    return;
                }
                // Dismissal comes first, so the popup is already closing when onCheckSucceed runs.
                dismiss();
                mListener.onCheckSucceed(pwd);
            }
        });
    }
}
