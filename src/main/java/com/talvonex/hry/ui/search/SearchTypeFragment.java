/*
 * Builds a category search page: a header with a banner, hot-search keyword chips and saved
 * search-history chips, shown above a paged goods list in a RecyclerView. createView inflates the
 * page and the header separately. initData then binds the header views, reads the "cid" argument
 * and picks the goods item layout. It attaches the header to the adapter, draws the history, and
 * posts the header-message request and the first goods-page request. Both replies come back
 * through onAccessComplete, which handles them by flag: "msg", "goods" or "add". Load-more moves
 * mPage forward and rolls it back when a load fails. The delete icon opens a popup that clears the
 * saved history and redraws it.
 */
package com.talvonex.hry.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperButton;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvonex.hry.R;
import com.talvonex.hry.adapter.GoodsSimpleAdapter;
import com.talvonex.hry.dao.BaseFragment;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.ColorUtils;
import com.talvonex.hry.utils.GlideImageLoader;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.JumpMethod;
import com.talvonex.hry.utils.SPUtils;
import com.talvonex.hry.utils.T;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.talvonex.hry.widget.WrapViewGroup;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.orhanobut.logger.Logger;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchTypeFragment extends BaseFragment implements NetAccess.NetAccessListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Category id from the "cid" argument; while it is null or empty, both requests are sent
     * without a cid parameter.
     */
    private String mCid;
    private MQuery mHeadQuery;
    private View mHeadView;
    private View mView;
    /**
     * Filled from mBannerList in the same order, so a banner click position also indexes
     * mBannerList.
     */
    private List<String> mBannerImageList = new ArrayList<>();
    private List<HomeData> mBannerList = new ArrayList<>();
    private List<HomeData> mGoodsList;
    private List<HomeData> mHotSearchList = new ArrayList<>();
    /**
     * Stored history as one string whose entries are separated by ",#".
     */
    private String mHistoryStr = "";

    private Banner mBanner;
    private WrapViewGroup mWvgHistory;
    private Button mBtnSearchHistory;
    private WrapViewGroup mWvgHotSearch;
    private RecyclerView mRvGoods;
    /**
     * Goods page number, starting at 1; reset to 1 on refresh and raised by one before each
     * load-more.
     */
    private int mPage = 1;
    private GoodsSimpleAdapter mGoodsAdapter;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_search_type, null);

        // The header is inflated apart from the page so initData can add it as the adapter's
        // header view; mHeadQuery finds views inside it.
        mHeadView = inflater.inflate(R.layout.head_search_type, null);
        mHeadQuery = new MQuery(mHeadView);

        return mView;
    }

    @Override
    public void initData() {
        mBanner = mHeadView.findViewById(R.id.banner_adv);
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setDelayTime(4000);

        mWvgHistory = mHeadView.findViewById(R.id.wvg_search_history);
        mWvgHotSearch = mHeadView.findViewById(R.id.wvg_search_hot);

        // The value is only taken when non-empty, so mCid stays null for a missing or empty
        // argument.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("cid"))) {
            mCid = getArguments().getString("cid");
        }

        mRvGoods = mView.findViewById(R.id.rv_goods);
        mRvGoods.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // A stored style of "4" or "5" picks another item layout; any other value, or none, uses
        // the default vertical layout.
        if (SPUtils.getPrefString(getContext(), "goods_flstyle", "").equals("4")) {
            mGoodsAdapter = new GoodsSimpleAdapter(getActivity(), R.layout.item_home_goods_vertical3, mGoodsList, true);
        }else if (SPUtils.getPrefString(getContext(), "goods_flstyle", "").equals("5")) {
            mGoodsAdapter = new GoodsSimpleAdapter(getActivity(), R.layout.item_home_goods_vertical4, mGoodsList, true);
        }else {
            mGoodsAdapter = new GoodsSimpleAdapter(getActivity(), R.layout.item_home_goods_vertical, mGoodsList, true);
        }



        // As the adapter's header, the banner, hot-search and history sections scroll together
        // with the goods rows.
        mGoodsAdapter.addHeaderView(mHeadView);
        // Makes this fragment the load-more listener, so reaching the list end calls
        // onLoadMoreRequested.
        mGoodsAdapter.setOnLoadMoreListener(this, mRvGoods);
        mRvGoods.setAdapter(mGoodsAdapter);


        initSearchHistoryBtn();

        // Both requests are in flight at once; onAccessComplete tells their replies apart by flag,
        // not by order.
        getViewMessage();

        getGoods(false);

    }

    @Override
    public void initView() {
        mHeadQuery.id(R.id.search_iv_delete).clicked(this);
    }

    private void getViewMessage() {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(mCid)) {
            map.put("cid", mCid);
        }
        // The loading dialog is shown only when the "position" argument is missing, empty or "0";
        // other positions load without it.
        if (TextUtils.isEmpty(getArguments().getString("position")) || getArguments().getString("position").equals("0")) {
            mQuery.request().setFlag("msg").setParams2(map).showDialog(true).
                    byPost(Urls.SEARCH_FRAGMENT_MESSAGE, this);
        } else {
            mQuery.request().setFlag("msg").setParams2(map).
                    byPost(Urls.SEARCH_FRAGMENT_MESSAGE, this);
        }
    }

    /**
     * With isAdd false the page resets to 1 and the "goods" reply replaces the list; with true the
     * page goes up and the "add" reply is appended. For example, after two load-mores mPage is 3,
     * and a refresh sends p=1 again.
     */
    private void getGoods(boolean isAdd) {
        if (isAdd) {
            mPage += 1;
        } else {
            mPage = 1;
        }
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(mCid)) {
            map.put("cid", mCid);
        }
        map.put("p", String.valueOf(mPage));
        //加载更多
        if (isAdd) {
            mQuery.request().setFlag("add").setParams2(map).byPost(Urls.SEARCH_FRAGMENT_GOODS, this);
        } else {
            mQuery.request().setFlag("goods").setParams2(map).byPost(Urls.SEARCH_FRAGMENT_GOODS, this);
        }
    }

    @Override
    public void onAccessComplete(boolean isOk, String result, VolleyError error, String flag) {
        // When a request fails, only the "add" case needs handling: the page is rolled back and
        // the adapter is told the load failed.
        if (NetResult.isSuccess(getActivity(), isOk, result, error)) {
            try {
                if (flag.equals("msg")) {
                    Logger.wtf(result);
                    setViewMessage(JSON.parseObject(result).getJSONObject("data"));
                }

                if (flag.equals("goods")) {
                    // A full refresh replaces the adapter data rather than appending to it.
                    mGoodsList = JSON.parseArray(JSON.parseObject(result).getString("data"), HomeData.class);
                    mGoodsAdapter.setNewData(mGoodsList);
                }

                if (flag.equals("add")) {
                    List<HomeData> goodsList = JSON.parseArray(JSON.parseObject(result).getString("data"), HomeData.class);
                    // An empty page means there is no more data, so loadMoreEnd is called instead
                    // of loadMoreComplete.
                    if (goodsList.size() > 0) {
                        mGoodsAdapter.addData(goodsList);
                        mGoodsAdapter.loadMoreComplete();
                    }else {
                        mGoodsAdapter.loadMoreEnd();
                    }
                }
            } catch (Exception e) {
                Logger.wtf(TryCatchExceptionString.getException(e));
                // A parse error on load-more also rolls back the page. For example, a failure at
                // p=3 leaves mPage at 2, so the retry asks for p=3 again.
                if (flag.equals("add")) {
                    mPage--;
                    mGoodsAdapter.loadMoreFail();
                }
            }
        } else if (flag.equals("add")) {
            mPage--;
            mGoodsAdapter.loadMoreFail();
        }
    }

    @Override
    public void onStart() {//开始轮播
        super.onStart();
        try {
            // mBanner is null until initData runs, so a start before the views are bound does
            // nothing.
            if (mBanner != null) {
                mBanner.startAutoPlay();
            }
        } catch (Exception e) {
            Logger.wtf(TryCatchExceptionString.getException(e));
        }
    }

    //停止轮播
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (mBanner != null) {
                mBanner.stopAutoPlay();
            }
        } catch (Exception e) {
            Logger.wtf(TryCatchExceptionString.getException(e));
        }
    }


    private void setViewMessage(JSONObject data) {
        ImageUtils.setImage(getActivity(), data.getString("label_img"), mQuery.id(R.id.iv_label).getView());

        // The banner is shown only when "adv_list" has entries; otherwise it is hidden.
        mBannerList = JSONObject.parseArray(data.getString("adv_list"), HomeData.class);
        if (mBannerList.size() > 0) {
            mBanner.setVisibility(View.VISIBLE);
            for (int i = 0; i < mBannerList.size(); i++) {
                mBannerImageList.add(mBannerList.get(i).getImg());
            }
            mBanner.setImages(mBannerImageList);
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Clicks use the same index as the image list, so each banner image opens its
                    // own HomeData entry.
                    jump(mBannerList.get(position));
                }
            });

            mBanner.start();
        } else {
            mBanner.setVisibility(View.GONE);
        }

        // "keyword_list" decides whether the hot-search section is shown; "info_str" and
        // "info_strcolor" set its tip text and color.
        mHotSearchList = JSONObject.parseArray(data.getString("keyword_list"), HomeData.class);

        if (mHotSearchList.size() > 0) {
            mHeadQuery.id(R.id.rl_search_hot).visibility(View.VISIBLE);
            mHeadQuery.id(R.id.search_tip1).text(data.getString("info_str")).textColor(data.getString("info_strcolor"));
            initSearchHot();
        } else {
            mHeadQuery.id(R.id.rl_search_hot).visibility(View.GONE);
        }
    }

    /**
     * Passes every routing field of the item, plus the item itself, to JumpMethod.jump, which
     * picks the target screen; banner clicks and hot-search chips both come here.
     */
    private void jump(HomeData data) {
        Logger.wtf("搜索文字：" + data.getKeyword());
        JumpMethod.jump(getActivity(), data.getView_type(), data.getIs_need_login(),
                data.getSkipUIIdentifier(), data.getUrl(), data.getName(),
                data.getGoodslist_img(), data.getGoodslist_str(),
                data.getShop_type(), data.getFnuo_id(), data.getStart_price(),
                data.getEnd_price(), data.getCommission(), data.getGoods_sales(),
                data.getKeyword(),data.getGoods_type_name(),data.getShow_type_str(),data,data.getJsonInfo()
        );
    }


    private void initSearchHot() {
        // Old chips are removed first, so a second call does not add the same chips twice.
        mWvgHotSearch.removeAllViews();
        for (int i = 0; i < mHotSearchList.size(); i++) {
            HomeData item = mHotSearchList.get(i);
            View view = getActivity().getLayoutInflater().inflate(R.layout.item_hot_search_new, null);
            final SuperButton btn = view.findViewById(R.id.sb_hot);

            ImageView iv_hot_icon = view.findViewById(R.id.iv_hot_icon);
            ImageUtils.setImage(getActivity(), item.getLabel_img(), iv_hot_icon);

            btn.setShapeCornersRadius(15).
                    setShapeSolidColor(ColorUtils.colorStr2Color(item.getBjcolor())).setUseShape();

            btn.setText(item.getName());
            btn.setTextColor(ColorUtils.colorStr2Color(item.getFont_color()));

            // An item with an empty name gets a chip inflated, but the chip is never added and
            // gets no click listener.
            if (!TextUtils.isEmpty(item.getName())) {
                mWvgHotSearch.addView(view);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.wtf("点击了");
                        jump(item);
                    }
                });
            }
        }
    }

    /**
     * Also called after the history is cleared, so it must redraw from the stored value. A stored
     * "shoes,#bag" gives two chips. Empty entries are still added but set to GONE. An empty stored
     * string hides the whole section.
     */
    public void initSearchHistoryBtn() {
        mHistoryStr = SPUtils.getPrefString(getActivity(), "search_history", "");
        if (!TextUtils.isEmpty(mHistoryStr)) {
            List<String> historyList = new ArrayList<>(Arrays.asList(mHistoryStr.split(",#")));
            mHeadQuery.id(R.id.ll_search_second).visibility(View.VISIBLE);
            mWvgHistory.removeAllViews();
            for (int i = 0; i < historyList.size(); i++) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.item_search_his, null);
                final SuperButton btn = view.findViewById(R.id.sb_hot);
                btn.setShapeCornersRadius(15).
                        setShapeSolidColor(ColorUtils.colorStr2Color("F5F5F5")).setUseShape();
                btn.setText(historyList.get(i));
                mWvgHistory.addView(view);
                if (TextUtils.isEmpty(historyList.get(i))) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Text that is empty or only whitespace is ignored; any other text is
                        // trimmed before the search.
                        if (!TextUtils.isEmpty(btn.getText().toString()) && !TextUtils.isEmpty(btn.getText().toString().trim())) {
                            jumpSearch(btn.getText().toString().trim());
                            Logger.wtf("点击了2");
                        }
                    }
                });
            }
        } else {
            mHeadQuery.id(R.id.ll_search_second).visibility(View.GONE);
        }
    }

    /**
     * Opens SearchShowActivity with the keyword and the "is_finish" extra, and with the "type"
     * argument when it is present.
     */
    private void jumpSearch(String keyword) {
        Intent intent = new Intent(getActivity(), SearchShowActivity.class);
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("type"))) {
            intent.putExtra("type", getArguments().getString("type"));
        }
        Logger.wtf("类型: "+getArguments().getString("type"));
        intent.putExtra("keyword", keyword);
        intent.putExtra("is_finish", "is_finish");
        startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_iv_delete:
                new XPopup.Builder(getActivity()).
                        asCustom(new CleanHistory(getActivity()))
                        .show();
                break;

            default:
                break;
        }
    }


    /**
     * Centered confirmation popup. Cancel only closes it. Clean empties the stored
     * "search_history", redraws the history section, shows a message and closes.
     */
    private class CleanHistory extends CenterPopupView {

        public CleanHistory(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            this.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            this.findViewById(R.id.tv_clean).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The preference must be emptied before initSearchHistoryBtn runs, because
                    // that method reads it back and hides the section when it is empty.
                    SPUtils.setPrefString(SearchTypeFragment.this.getActivity(), "search_history", "");
                    initSearchHistoryBtn();
                    T.showMessage(SearchTypeFragment.this.getActivity(), "成功清空搜索历史");
                    dismiss();
                }
            });
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.pop_clean_search_history;
        }
    }

    /**
     * Called by the adapter when the list is scrolled to its end; requests the next goods page to
     * append.
     */
    @Override
    public void onLoadMoreRequested() {
        getGoods(true);
    }
}
