/*
 * Shows a paged list of nearby communities, fetched with the latitude and longitude passed in the
 * intent, lets the user mark one row, and hands that community's name, id and distance back to the
 * caller. initData reads the styling extras and sends the first full request, and onAccessComplete
 * feeds the adapter built in initView. Requests are told apart by their flag: "msg" replaces the
 * list and resets paging, while "add" appends the next page. The marked row is tracked both by
 * selectItem and by the bean's select flag, which convert reads to pick the icon and background.
 */
package com.talvonex.hry.ui.community2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.T;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCommunityActivity extends BaseActivity implements NetAccess.NetAccessListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Inflated without a parent and handed to the adapter as its empty view only after the first
     * successful full load, so it does not show while loading.
     */
    private View mEmptyView;
    /**
     * Page sent to the server: 1 after a full load, raised before each load-more and lowered again
     * when that request fails.
     */
    private int mPage = 1;
    /**
     * List handed to the adapter by the last full load; onItemClick and the confirm button index
     * into it by adapter position.
     */
    private List<CommunityServiceBean> mCommunityList;
    private SelectCommunityAdapter mCommunityAdapter;
    private RecyclerView mRvCommunity;
    private String selectBg, selectIcon, unSelectIcon;
    /**
     * Adapter position of the marked row, or -1 when none is marked; the confirm button refuses to
     * finish while it is -1.
     */
    private int selectItem = -1;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_community);
        mEmptyView = getLayoutInflater().inflate(R.layout.empty_neighbor, null);
    }

    @Override
    public void initData() {
        selectBg = getIntent().getStringExtra("select_bg");
        selectIcon = getIntent().getStringExtra("select_icon");
        unSelectIcon = getIntent().getStringExtra("unselect_icon");
        ImageUtils.setImage(this, getIntent().getStringExtra("community_basice_nothing2_img"), mEmptyView.findViewById(R.id.iv_empty));
        // The back button and title are shown only when the intent carries a non-empty title.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            mQuery.id(R.id.back).visibility(View.VISIBLE);
            mQuery.id(R.id.back).clicked(this);
            mQuery.id(R.id.tv_title).text(getIntent().getStringExtra("title"));
        }
        getViewMessage(false);
    }

    @Override
    public void initView() {
        mEmptyView.findViewById(R.id.tv_refresh).setOnClickListener(this);
        mRvCommunity = findViewById(R.id.rv_select_community);
        mRvCommunity.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts from whatever mCommunityList holds now; the real rows arrive later through
        // setNewData.
        mCommunityAdapter = new SelectCommunityAdapter(R.layout.item_select_community, mCommunityList);
        // Scrolling to the end of the list calls onLoadMoreRequested, which asks for the next
        // page.
        mCommunityAdapter.setOnLoadMoreListener(this, mRvCommunity);
        mCommunityAdapter.setOnItemClickListener(this);
        mRvCommunity.setAdapter(mCommunityAdapter);

        ImageUtils.setImage(this, getIntent().getStringExtra("btn"), mQuery.id(R.id.iv_select_btn).getView());
        mQuery.id(R.id.iv_select_btn).clicked(this);
    }

    /**
     * Sets the page and posts the query with the intent's coordinates; for example, with page 1
     * shown a load-more sends page=2, while a refresh resets to page=1.
     */
    private void getViewMessage(boolean isLoadMore) {
        if (isLoadMore) {
            mPage++;
        } else {
            mPage = 1;
        }
        Map<String, String> map = new HashMap<>();
        map.put("lat", getIntent().getStringExtra("mLatitude"));
        map.put("lng", getIntent().getStringExtra("mLongitude"));
        map.put("page", String.valueOf(mPage));
        // A load-more posts quietly with flag "add"; a full load shows a progress dialog and uses
        // flag "msg".
        if (isLoadMore) {
            mQuery.request().setFlag("add").setParams2(map).byPost(Urls.COMMUNITY_LIST, this);
        } else {
            mQuery.request().setFlag("msg").setParams2(map).showDialog(true).byPost(Urls.COMMUNITY_LIST, this);
        }
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // On failure only a load-more is undone: the page is lowered and the adapter shows its
        // retry state, so a failed page 2 leaves mPage at 1 and the retry asks for 2 again.
        if (!NetResult.isSuccess(this, isSuccess, result, error)) {
            if (flag.equals("add")) {
                mPage--;
                mCommunityAdapter.loadMoreFail();
            }
            return;
        }
        try {
            if (flag.equals("msg")) {
                Logger.wtf(result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                String mData = jsonObject.getJSONArray("data").toJSONString();
                mCommunityList = JSONObject.parseArray(mData, CommunityServiceBean.class);
                mCommunityAdapter.setNewData(mCommunityList);
                // The empty view is attached once and then reused by later full loads.
                if (null == mCommunityAdapter.getEmptyView()) {
                    mCommunityAdapter.setEmptyView(mEmptyView);
                }
            }
            if (flag.equals("add")) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                JSONArray mData = jsonObject.getJSONArray("data");
                // An empty page ends paging through loadMoreEnd; a non-empty one is appended and
                // loadMoreComplete lets the next scroll request again.
                if (mData.size() > 0) {
                    List<CommunityServiceBean> mList = JSONObject.parseArray(mData.toJSONString(), CommunityServiceBean.class);
                    mCommunityAdapter.addData(mList);
                    mCommunityAdapter.loadMoreComplete();
                } else {
                    mCommunityAdapter.loadMoreEnd(true);
                }
            }
        } catch (Exception e) {
            Logger.wtf(TryCatchExceptionString.getException(e));
            // A response that cannot be parsed is treated like a failed load-more, rolling the
            // page back the same way.
            if (flag.equals("add")) {
                mPage--;
                mCommunityAdapter.loadMoreFail();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getViewMessage(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the row that is already marked does nothing; otherwise the old row is cleared
        // and redrawn first, e.g. with selectItem 1, tapping 3 unmarks row 1, marks row 3 and
        // stores 3.
        if (position != selectItem) {
            if (selectItem != -1) {
                mCommunityList.get(selectItem).setSelect(false);
                mCommunityAdapter.notifyItemChanged(selectItem);
            }
            mCommunityList.get(position).setSelect(true);
            mCommunityAdapter.notifyItemChanged(position);
            selectItem = position;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.iv_select_btn) {
            // The user must mark a community before confirming.
            if (selectItem == -1) {
                T.showMessage(this, "请先选择社区哦~");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("name", mCommunityList.get(selectItem).getName());
            intent.putExtra("id", mCommunityList.get(selectItem).getId());
            intent.putExtra("distant", mCommunityList.get(selectItem).getDistance());
            // Returns the chosen community to the caller with result code 10008.
            setResult(10008, intent);
            finish();
        } else if (id == R.id.tv_refresh) {
            getViewMessage(false);
        }
    }

    /**
     * Binds each community bean to a row, styling marked rows with the icon and background passed
     * in the intent.
     */
    private class SelectCommunityAdapter extends BaseQuickAdapter<CommunityServiceBean, BaseViewHolder> {

        public SelectCommunityAdapter(int layoutResId, @Nullable List<CommunityServiceBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommunityServiceBean item) {
            // Each check sets visibility both ways because recycled rows keep the state of the
            // item they showed before.
            if (!TextUtils.isEmpty(item.getImg())) {
                helper.getView(R.id.civ_header).setVisibility(View.VISIBLE);
                ImageUtils.setImage(SelectCommunityActivity.this, item.getImg(), helper.getView(R.id.civ_header));
            } else {
                helper.getView(R.id.civ_header).setVisibility(View.GONE);
            }
            // Marked rows use selectIcon and selectBg; all others use unSelectIcon on the gray
            // drawable.
            if (item.isSelect()) {
                ImageUtils.setImage(SelectCommunityActivity.this, selectIcon, helper.getView(R.id.iv_address_icon));
                ImageUtils.setViewBg(SelectCommunityActivity.this, selectBg, helper.getView(R.id.rl_bg));
            } else {
                ImageUtils.setImage(SelectCommunityActivity.this, unSelectIcon, helper.getView(R.id.iv_address_icon));
                ImageUtils.setViewBg(SelectCommunityActivity.this, R.drawable.bg_gray, helper.getView(R.id.rl_bg));
            }
            if (TextUtils.isEmpty(item.getAddress())) {
                helper.getView(R.id.ll_address).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.ll_address).setVisibility(View.VISIBLE);
            }
            helper.setText(R.id.tv_community_name, item.getName())
                    .setText(R.id.tv_address, item.getAddress())
                    .setText(R.id.tv_distant, item.getDistance());
        }
    }
}
