package com.talvonex.hry.ui;

import android.os.Bundle;

import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;

/**
 * 支付宝账户管理（提现页面修改账户时打开，返回后提现页面重新加载）
 */
public class ManageAlipayActivity extends BaseActivity {

    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initData() {
        mQuery.id(R.id.tv_plain_title).text("支付宝账户");
    }

    @Override
    public void initView() {
    }
}
