/*
 * Binds each HomeData goods item into a row of the layout the caller passes in, showing its image,
 * name and start price. The whole row is made clickable, and a click hands the item's fields, the
 * item itself and its jsonInfo to JumpMethod.jump, which decides where to go.
 */
package com.talvonex.hry.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.JumpMethod;

import java.util.List;

/**
 * 商品列表：图片（img）、标题（name）、价格（start_price）；布局由调用方按 goods_flstyle 选定。
 * 点击走 JumpMethod（商品的 url / SkipUIIdentifier）。isList：列表样式，调用方都用竖排布局。
 */
public class GoodsSimpleAdapter extends BaseQuickAdapter<HomeData, BaseViewHolder> {
    /**
     * Used by ImageUtils to load the picture and by JumpMethod to start the next screen.
     */
    private Activity mActivity;

    public GoodsSimpleAdapter(Activity activity, int layoutResId, @Nullable List<HomeData> data, boolean isList) {
        super(layoutResId, data);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeData item) {
        ImageUtils.setImage(mActivity, item.getImg(), helper.getView(R.id.iv_img));
        // The price gets a yuan sign only when start_price is non-empty, so "9.9" shows as "¥9.9".
        // Otherwise an empty string is set, so a recycled row does not keep an older item's price.
        helper.setText(R.id.tv_title, item.getName())
                .setText(R.id.tv_price, TextUtils.isEmpty(item.getStart_price()) ? "" : "¥" + item.getStart_price());
        // The listener is set again on every bind, so a click uses this row's current item rather
        // than the one the recycled view showed before.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpMethod.jump(mActivity, item.getView_type(), item.getIs_need_login(), item.getSkipUIIdentifier(),
                        item.getUrl(), item.getName(), item.getGoodslist_img(), item.getGoodslist_str(),
                        item.getShop_type(), item.getFnuo_id(), item.getStart_price(), item.getEnd_price(),
                        item.getCommission(), item.getGoods_sales(), item.getKeyword(), item.getGoods_type_name(),
                        item.getShow_type_str(), item, item.getJsonInfo());
            }
        });
    }
}
