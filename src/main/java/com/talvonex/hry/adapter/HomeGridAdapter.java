/*
 * Shows one page of a paged quick-entry grid. The adapter holds the whole HomeData list but
 * exposes only the slice for page mPage, at most mPageSize entries long. Grid positions are
 * shifted by mPage * mPageSize to reach the list. Each cell shows the entry's icon and name and
 * sends clicks to JumpMethod.
 */
package com.talvonex.hry.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.talvonex.hry.R;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.utils.ColorUtils;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.JumpMethod;

import java.util.List;

/**
 * 快捷入口一页（GridView）：第 page 页，每页 pageSize 个，图标 + 名称，点击走 JumpMethod。
 */
public class HomeGridAdapter extends BaseAdapter {
    private List<HomeData> mList;
    private Activity mActivity;
    private int mPage;
    private int mPageSize;
    private boolean isClassificationType = false;//分类样式：图标大一些

    public HomeGridAdapter(List<HomeData> list, Activity activity, int page, int pageSize) {
        mList = list;
        mActivity = activity;
        mPage = page;
        mPageSize = pageSize;
    }

    /**
     * Read only in getView, so a change shows on cells bound after the call.
     */
    public void setClassificationType(boolean classificationType) {
        isClassificationType = classificationType;
    }

    @Override
    public int getCount() {
        // Entries left from this page's start, capped at the page size and floored at zero. With 9
        // entries and size 8, page 0 gives min(8, 9) = 8, page 1 gives min(8, 1) = 1, and page 2
        // gives max(0, -7) = 0.
        return Math.max(0, Math.min(mPageSize, mList.size() - mPage * mPageSize));
    }

    @Override
    public HomeData getItem(int position) {
        return mList.get(mPage * mPageSize + position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the entry's index in the whole list, so ids stay distinct across pages.
        return mPage * mPageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mActivity, R.layout.item_home_grid, null);
        }
        final HomeData item = getItem(position);
        ImageView ivIcon = convertView.findViewById(R.id.iv_icon);
        TextView tvName = convertView.findViewById(R.id.tv_name);
        // Cells are recycled, so the icon size is set on every bind: 50 dp in classification style
        // and 40 dp otherwise, converted to pixels.
        int size = SizeUtils.dp2px(isClassificationType ? 50 : 40);
        ivIcon.getLayoutParams().width = size;
        ivIcon.getLayoutParams().height = size;
        ImageUtils.setImage(mActivity, item.getImg(), ivIcon);
        tvName.setText(item.getName());
        // Both branches set a colour, so a recycled cell never keeps the previous entry's
        // font_color. Entries without one fall back to "333333".
        if (!TextUtils.isEmpty(item.getFont_color())) {
            tvName.setTextColor(ColorUtils.colorStr2Color(item.getFont_color()));
        } else {
            tvName.setTextColor(ColorUtils.colorStr2Color("333333"));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpMethod.jump(mActivity, item.getView_type(), item.getIs_need_login(), item.getSkipUIIdentifier(),
                        item.getUrl(), item.getName(), item.getGoodslist_img(), item.getGoodslist_str(),
                        item.getShop_type(), item.getFnuo_id(), item.getStart_price(), item.getEnd_price(),
                        item.getCommission(), item.getGoods_sales(), item.getKeyword(), item.getGoods_type_name(),
                        item.getShow_type_str(), item, item.getJsonInfo());
            }
        });
        return convertView;
    }
}
