/*
 * Fills the plain layout's title and content views from two intent extras, and puts a fixed label
 * in front of the data type.
 */
package com.talvonex.hry.ui.connections.v2;

import android.os.Bundle;

import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;

/**
 * 人脉数据详情：标题取 extra "title"，显示数据类型 extra "data_type"
 */
public class ConnectionsDataDetailsActivity extends BaseActivity {

    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initData() {
        mQuery.id(R.id.tv_plain_title).text(extra("title"));
        mQuery.id(R.id.tv_content).text("数据类型：" + extra("data_type"));
    }

    @Override
    public void initView() {
    }

    private String extra(String name) {
        // A missing extra becomes "", which keeps the word null out of the title and the label
        // text.
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }
}
