/*
 * Shows the plain layout with a fixed title and no other content. initView performs no setup.
 */
package com.talvonex.hry.ui.connections.v2;

import android.os.Bundle;

import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;

/**
 * 我的人脉
 */
public class ConnectionsHomeActivity extends BaseActivity {

    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initData() {
        mQuery.id(R.id.tv_plain_title).text("我的人脉");
    }

    @Override
    public void initView() {
    }
}
