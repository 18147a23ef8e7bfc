/*
 * Centered popup that reads a title and rule text from the JSONObject given to its constructor. It
 * fills two text views in onCreate and dismisses itself when the confirm view is tapped.
 */
package com.talvonex.hry.ui.blockcoin.v3;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.lxj.xpopup.core.CenterPopupView;
import com.talvonex.hry.R;

/**
 * 转让规则弹框：显示转让页面数据里的规则文字（transfer_rule_title / transfer_rule）
 */
public class BlockV3TransferRulePop extends CenterPopupView {
    private final JSONObject mData;

    public BlockV3TransferRulePop(@NonNull Context context, JSONObject data) {
        super(context);
        mData = data;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_block_v3_transfer_rule;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // A null data object or a missing key leaves the string null. An empty or null title falls
        // back to the fixed default heading, and a null rule shows as empty text.
        String title = mData == null ? null : mData.getString("transfer_rule_title");
        String rule = mData == null ? null : mData.getString("transfer_rule");
        ((TextView) findViewById(R.id.tv_rule_title)).setText(TextUtils.isEmpty(title) ? "转让规则" : title);
        ((TextView) findViewById(R.id.tv_rule_content)).setText(rule == null ? "" : rule);
        findViewById(R.id.tv_rule_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
