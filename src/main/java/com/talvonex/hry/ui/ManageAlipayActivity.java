/*
 * Loads the current account into the text field, lets the user edit it, and posts the new value.
 * Both requests share this listener and are told apart by flag: "get_page" fills the field, while
 * "save" shows the server message, sets RESULT_OK and closes. Failed replies are reported by
 * NetResult and leave the screen open.
 */
package com.talvonex.hry.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.T;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝账户管理（提现页面修改账户时打开，返回后提现页面重新加载）
 */
public class ManageAlipayActivity extends BaseActivity implements NetAccess.NetAccessListener, View.OnClickListener {

    private EditText mEtAlipay;

    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.activity_manage_alipay);
    }

    @Override
    public void initData() {
        mQuery.id(R.id.tv_plain_title).text("支付宝账户");
        mEtAlipay = findViewById(R.id.et_alipay);
        //当前账户：提现页面数据里的 alipay
        mQuery.request().setFlag("get_page").byPost(Urls.MERGE_EXTRACT_PAGE, this);
    }

    @Override
    public void initView() {
        mQuery.id(R.id.tv_save).clicked(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed first, so input of only spaces counts as empty and is rejected before any
        // request is made.
        String account = mEtAlipay.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            T.showMessage(this, "请输入支付宝账号");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("alipay", account);
        // The dialog blocks the screen while saving, and NetAccess does not retry the post.
        mQuery.request().setParams2(params).showDialog(true).setFlag("save").byPost(Urls.MANAGE_ALIPAY, this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, isSuccess, result, error)) {
            try {
                JSONObject json = JSON.parseObject(result);
                if (flag.equals("get_page")) {
                    // A reply without data throws here and is only logged, leaving the field
                    // unchanged.
                    mEtAlipay.setText(json.getJSONObject("data").getString("alipay"));
                } else if (flag.equals("save")) {
                    // The server's message is shown as it is, even when msg is absent.
                    T.showMessage(this, json.getString("msg"));
                    setResult(RESULT_OK);
                    finish();
                }
            } catch (Exception e) {
                Logger.wtf(TryCatchExceptionString.getException(e));
            }
        }
    }
}
