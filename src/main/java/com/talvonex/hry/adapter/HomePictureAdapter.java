/*
 * Binds one image per HomeData and turns each tap into a JumpMethod.jump call built from that
 * item's jump fields. The constructor trims the list to the slot count, so the layout never gets
 * more cells than it has.
 */
package com.talvonex.hry.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.JumpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页两图 / 三图广告位：只显示前 count 张图，点击走 JumpMethod。
 */
public class HomePictureAdapter extends BaseQuickAdapter<HomeData, BaseViewHolder> {
    private Activity mActivity;

    public HomePictureAdapter(Activity activity, int layoutResId, List<HomeData> data, int count) {
        // With 5 items and count 3, a new list of the first 3 is made, detached from the caller's
        // list; with 3 or fewer items the caller's own list is used.
        super(layoutResId, data.size() > count ? new ArrayList<>(data.subList(0, count)) : data);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final HomeData item) {
        ImageView ivPic = helper.getView(R.id.iv_adv_pic);
        ImageUtils.setImage(mActivity, item.getImg(), ivPic);
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments follow HomeData's declared field order from view_type to
                // show_type_str, then a null, then jsonInfo.
                JumpMethod.jump(mActivity, item.getView_type(), item.getIs_need_login(), item.getSkipUIIdentifier(),
                        item.getUrl(), item.getName(), item.getGoodslist_img(), item.getGoodslist_str(),
                        item.getShop_type(), item.getFnuo_id(), item.getStart_price(), item.getEnd_price(),
                        item.getCommission(), item.getGoods_sales(), item.getKeyword(), item.getGoods_type_name(),
                        item.getShow_type_str(), null, item.getJsonInfo());
            }
        });
    }
}
