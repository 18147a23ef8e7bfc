/*
 * Lists the goods a search returns for one category and keyword, page by page. initView wires a
 * GoodsSimpleAdapter to the RecyclerView and asks for page 1. Scrolling to the end makes the
 * adapter call onLoadMoreRequested, which asks for the next page. mPage is shared by both paths: a
 * "goods" request resets it to 1 and replaces the list, an "add" request advances it and appends,
 * and a failed "add" steps it back. Subclasses can change the address, parameters and empty text
 * through url, params and emptyText.
 */
package com.talvonex.hry.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orhanobut.logger.Logger;
import com.talvonex.hry.R;
import com.talvonex.hry.adapter.GoodsSimpleAdapter;
import com.talvonex.hry.dao.BaseFragment;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.TryCatchExceptionString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果：某个分类下关键词的商品，分页加载
 * 参数：cid（分类id）、keyword（关键词）、position（第几个分类）
 */
public class SearchGoodsFragment extends BaseFragment implements NetAccess.NetAccessListener, BaseQuickAdapter.RequestLoadMoreListener {
    private View mView;
    protected RecyclerView mRvGoods;
    protected GoodsSimpleAdapter mGoodsAdapter;
    private List<HomeData> mGoodsList = new ArrayList<>();
    private String mCid, mKeyword;
    /**
     * Page number, sent as p; pages start at 1.
     */
    private int mPage = 1;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_search_goods, container, false);
        return mView;
    }

    @Override
    public void initData() {
        // Without arguments, mCid and mKeyword stay null; params() copes with both.
        if (getArguments() != null) {
            mCid = getArguments().getString("cid");
            mKeyword = getArguments().getString("keyword");
        }
    }

    @Override
    public void initView() {
        mRvGoods = mView.findViewById(R.id.rv_search_goods);
        mRvGoods.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mGoodsAdapter = new GoodsSimpleAdapter(getActivity(), R.layout.item_home_goods_vertical, mGoodsList, true);
        mGoodsAdapter.setOnLoadMoreListener(this, mRvGoods);
        mRvGoods.setAdapter(mGoodsAdapter);
        getGoods(false);
    }

    protected void getGoods(boolean isAdd) {
        if (isAdd) {
            mPage += 1;
        } else {
            mPage = 1;
        }
        Map<String, String> map = params();
        map.put("p", String.valueOf(mPage));
        // The flag comes back in onAccessComplete and tells the two replies apart. Only a
        // first-page request can show the loading dialog, and only on the fragment that first()
        // picks.
        if (isAdd) {
            mQuery.request().setFlag("add").setParams2(map).byPost(url(), this);
        } else {
            mQuery.request().setFlag("goods").setParams2(map).showDialog(first()).byPost(url(), this);
        }
    }

    protected String url() {
        return Urls.SEARCH_FRAGMENT_GOODS;
    }

    protected Map<String, String> params() {
        Map<String, String> map = new HashMap<>();
        // cid is sent only when present. keyword is always sent, as "" when it is null.
        if (!TextUtils.isEmpty(mCid)) {
            map.put("cid", mCid);
        }
        map.put("keyword", mKeyword == null ? "" : mKeyword);
        return map;
    }

    //只有当前显示的第一个分类显示加载框
    protected boolean first() {
        return getArguments() == null || TextUtils.isEmpty(getArguments().getString("position"))
                || getArguments().getString("position").equals("0");
    }

    protected String emptyText() {
        return "没有找到相关商品哦~";
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        if (!NetResult.isSuccess(getActivity(), isSuccess, result, error)) {
            // A failed next page undoes the increment, so the retry asks for the same page. For
            // example, if page 3 fails, mPage goes back to 2 and the next load-more asks for 3
            // again.
            if (flag.equals("add")) {
                mPage -= 1;
                mGoodsAdapter.loadMoreFail();
            }
            return;
        }
        try {
            if (flag.equals("goods")) {
                // The parsed list replaces mGoodsList and becomes the adapter's data.
                mGoodsList = JSON.parseArray(JSON.parseObject(result).getString("data"), HomeData.class);
                mGoodsAdapter.setNewData(mGoodsList);
                // The empty view is built once and kept for later reloads.
                if (mGoodsAdapter.getEmptyView() == null) {
                    View emptyView = View.inflate(getActivity(), R.layout.empty_early_detail, null);
                    ((TextView) emptyView.findViewById(R.id.tv_str)).setText(emptyText());
                    mGoodsAdapter.setEmptyView(emptyView);
                }
            }
            if (flag.equals("add")) {
                List<HomeData> goodsList = JSON.parseArray(JSON.parseObject(result).getString("data"), HomeData.class);
                // A null or empty page ends load-more, so the adapter stops asking for further
                // pages.
                if (goodsList != null && goodsList.size() > 0) {
                    mGoodsAdapter.addData(goodsList);
                    mGoodsAdapter.loadMoreComplete();
                } else {
                    mGoodsAdapter.loadMoreEnd();
                }
            }
        } catch (Exception e) {
            Logger.wtf(TryCatchExceptionString.getException(e));
            // A parse failure on a next page is rolled back like a network failure. On a first
            // page it is only logged.
            if (flag.equals("add")) {
                mPage--;
                mGoodsAdapter.loadMoreFail();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getGoods(true);
    }
}
