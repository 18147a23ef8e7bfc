/*
 * Shows a chat header and a text summary built from four intent extras. The nickname is used both
 * as the title and inside the summary.
 */
package com.talvonex.hry.ui.connections;

import android.os.Bundle;

import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;

/**
 * 聊天：显示打开时交给它的对象（昵称、对方、房间）
 */
public class ChatActivity extends BaseActivity {

    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.activity_plain);
    }

    @Override
    public void initData() {
        mQuery.id(R.id.tv_plain_title).text(extra("nickName"));
        mQuery.id(R.id.tv_content).text("对方：" + extra("nickName") + "\n对方账号：" + extra("target") + "\n房间：" + extra("room") + "\n用户ID：" + extra("sendee_uid"));
    }

    @Override
    public void initView() {
    }

    private String extra(String name) {
        // Turns a missing extra into "", so absent values print as blank instead of the word null
        // in the joined text.
        String value = getIntent().getStringExtra(name);
        return value == null ? "" : value;
    }
}
