/*
 * Reuses the paged list of SearchGoodsFragment and supplies its own endpoint, a parameter map
 * built from the category arguments, the first-page flag and the empty-list text.
 */
package com.talvonex.hry.ui.circle2;

import android.text.TextUtils;

import com.talvonex.hry.network.Urls;
import com.talvonex.hry.ui.search.SearchGoodsFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 圈子分类的商品，分页加载（列表同搜索结果）
 * 参数：cid、two_cid（二级分类）、three_cid（三级分类，有分类标签时）、first（第一个页面，显示加载框）
 */
public class NewGoodsRecommendFragment extends SearchGoodsFragment {

    /**
     * 刷新当前列表：回到顶部重新加载第一页
     */
    public void setFlash() {
        // Does nothing until both the list view and the adapter exist, so a call made before the
        // view is built is ignored.
        if (mRvGoods == null || mGoodsAdapter == null) {
            return;
        }
        mRvGoods.scrollToPosition(0);
        getGoods(false);
    }

    @Override
    protected String url() {
        return Urls.NEW_GOODS_RECOMMEND;
    }

    @Override
    protected Map<String, String> params() {
        Map<String, String> map = new HashMap<>();
        for (String key : new String[]{"cid", "two_cid", "three_cid"}) {
            // Only non-empty arguments are sent. For example, cid "5" with an empty two_cid yields
            // a map that holds cid alone.
            if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(key))) {
                map.put(key, getArguments().getString(key));
            }
        }
        return map;
    }

    @Override
    protected boolean first() {
        // Any non-null "first" argument counts, even an empty string.
        return getArguments() != null && getArguments().getString("first") != null;
    }

    @Override
    protected String emptyText() {
        return "暂无商品哦~";
    }
}
