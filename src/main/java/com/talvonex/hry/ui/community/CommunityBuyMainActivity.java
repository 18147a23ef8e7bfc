/*
 * Shows the plain layout with a fixed heading in its title view. initView adds no further setup.
 */
package com.talvonex.hry.ui.community;

import android.os.Bundle;

import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;

/**
 * 社区团购首页
 */
public class CommunityBuyMainActivity extends BaseActivity {

    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initData() {
        mQuery.id(R.id.tv_plain_title).text("社区团购");
    }

    @Override
    public void initView() {
    }
}
