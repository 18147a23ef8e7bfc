package com.talvonex.hry.ui.circle2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.talvonex.hry.utils.SPUtils;
import com.talvonex.hry.utils.TryCatchExceptionString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 圈子分类的商品，分页加载
 * 参数：cid、two_cid（二级分类）、three_cid（三级分类，有分类标签时）、first（第一个页面，显示加载框）
 */
public class NewGoodsRecommendFragment extends BaseFragment implements NetAccess.NetAccessListener, BaseQuickAdapter.RequestLoadMoreListener {
    private View mView;
    private RecyclerView mRvGoods;
    private GoodsSimpleAdapter mGoodsAdapter;
    private List<HomeData> mGoodsList = new ArrayList<>();
    private int mPage = 1;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_new_goods_recommend, container, false);
        return mView;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        mRvGoods = mView.findViewById(R.id.rv_recommend_goods);
        mRvGoods.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        if (SPUtils.getPrefString(getContext(), "goods_flstyle", "").equals("4")) {
            mGoodsAdapter = new GoodsSimpleAdapter(getActivity(), R.layout.item_home_goods_vertical3, mGoodsList, true);
        } else if (SPUtils.getPrefString(getContext(), "goods_flstyle", "").equals("5")) {
            mGoodsAdapter = new GoodsSimpleAdapter(getActivity(), R.layout.item_home_goods_vertical4, mGoodsList, true);
        } else {
            mGoodsAdapter = new GoodsSimpleAdapter(getActivity(), R.layout.item_home_goods_vertical, mGoodsList, true);
        }
        mGoodsAdapter.setOnLoadMoreListener(this, mRvGoods);
        mRvGoods.setAdapter(mGoodsAdapter);
        getGoods(false);
    }

    /**
     * 刷新当前列表：回到顶部重新加载第一页
     */
    public void setFlash() {
        if (mRvGoods == null || mGoodsAdapter == null) return;
        mRvGoods.scrollToPosition(0);
        getGoods(false);
    }

    private void getGoods(boolean isAdd) {
        if (isAdd) {
            mPage += 1;
        } else {
            mPage = 1;
        }
        Map<String, String> map = new HashMap<>();
        putArgument(map, "cid");
        putArgument(map, "two_cid");
        putArgument(map, "three_cid");
        map.put("p", String.valueOf(mPage));
        if (isAdd) {
            mQuery.request().setFlag("add").setParams2(map).byPost(Urls.NEW_GOODS_RECOMMEND, this);
        } else {
            boolean first = getArguments() != null && getArguments().getString("first") != null;
            mQuery.request().setFlag("goods").setParams2(map).showDialog(first).byPost(Urls.NEW_GOODS_RECOMMEND, this);
        }
    }

    private void putArgument(Map<String, String> map, String key) {
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString(key))) {
            map.put(key, getArguments().getString(key));
        }
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        if (!NetResult.isSuccess(getActivity(), isSuccess, result, error)) {
            if (flag.equals("add")) {
                mPage -= 1;
                mGoodsAdapter.loadMoreComplete();
            }
            return;
        }
        try {
            if (flag.equals("goods")) {
                mGoodsList = JSON.parseArray(JSON.parseObject(result).getString("data"), HomeData.class);
                mGoodsAdapter.setNewData(mGoodsList);
                if (mGoodsAdapter.getEmptyView() == null) {
                    mGoodsAdapter.setEmptyView(emptyView());
                }
            }
            if (flag.equals("add")) {
                List<HomeData> goodsList = JSON.parseArray(JSON.parseObject(result).getString("data"), HomeData.class);
                if (goodsList != null && goodsList.size() > 0) {
                    mGoodsAdapter.addData(goodsList);
                    mGoodsAdapter.loadMoreComplete();
                } else {
                    mGoodsAdapter.loadMoreEnd();
                }
            }
        } catch (Exception e) {
            Logger.wtf(TryCatchExceptionString.getException(e));
        }
    }

    private View emptyView() {
        TextView empty = new TextView(getActivity());
        empty.setText("暂无商品哦~");
        empty.setTextColor(0xFF999999);
        empty.setTextSize(14);
        empty.setGravity(Gravity.CENTER);
        int pad = (int) (60 * getResources().getDisplayMetrics().density);
        empty.setPadding(0, pad, 0, pad);
        empty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return empty;
    }

    @Override
    public void onLoadMoreRequested() {
        getGoods(true);
    }
}
