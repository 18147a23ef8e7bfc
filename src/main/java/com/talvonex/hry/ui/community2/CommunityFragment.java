/*
 * Shows a paged list of communities near the user's coordinates, fetched by POST from
 * Urls.COMMUNITY_LIST. The coordinates come from the fragment arguments. When either one is empty,
 * the fragment requests a location fix after a permission check, and a successful fix stores the
 * coordinates and reloads page one. Each request carries a flag that onAccessComplete dispatches
 * on: "msg" replaces the list and updates the tip row and empty view, and "add" appends the next
 * page from the adapter's load-more callback. mPage is shared by the request builder and the
 * response handler, which steps it back when an "add" fails. Tapping a row opens
 * CommunityMembersActivity with that community's id, name, distance and coordinates.
 */
package com.talvonex.hry.ui.community2;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseFragment;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.permission.CheckPermission;
import com.talvonex.hry.ui.shop.LocationUtil;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.T;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityFragment extends BaseFragment implements NetAccess.NetAccessListener,
        BaseQuickAdapter.RequestLoadMoreListener, View.OnClickListener {
    private View mView;
    /**
     * Image settings parsed from the inner "data" object of the "data" argument. They supply the
     * empty-view picture, the search icon and each row's address icon.
     */
    private JSONObject mJsonMessage;
    private RecyclerView mRvCommunity;
    private CommunityAdapter mCommunityAdapter;
    private View mEmptyView;
    /**
     * Page number of the most recent request, starting at 1. It is advanced before a load-more and
     * rolled back if that load fails.
     */
    private int mPage = 1;
    private List<CommunityServiceBean> mCommunityList;
    /**
     * Kept as strings because they are sent unchanged as the "lat" and "lng" request parameters.
     */
    public String mLatitude;
    public String mLongitude;
    private CheckPermission checkPermission;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_community, null);
        // Inflated once and attached to the adapter only after the first "msg" response arrives;
        // initView wires its refresh button.
        mEmptyView = inflater.inflate(R.layout.empty_neighbor, null);
        return mView;
    }


    @Override
    public void initData() {
        // On a granted permission this starts the location request, whose result arrives in
        // mLocationListener.
        checkPermission = new CheckPermission(getActivity()) {
            @Override
            public void permissionSuccess() {
                LocationUtil.getDistance(mLocationListener);
            }

            @Override
            public void negativeButton() {
                super.negativeButton();
            }
        };
        // Argument coordinates replace the fields only when they are non-empty. Otherwise the
        // fields stay unset and getViewMessage takes the permission and location path.
        if (getArguments().getString("mLatitude") != null && !TextUtils.isEmpty(getArguments().getString("mLatitude"))) {
            mLatitude = getArguments().getString("mLatitude");
        }
        if (getArguments().getString("mLongitude") != null && !TextUtils.isEmpty(getArguments().getString("mLongitude"))) {
            mLongitude = getArguments().getString("mLongitude");
        }
        // The tip row stays hidden until a "msg" response decides which parts of it to show.
        setTipGone();
        getViewMessage(false);
    }

    @Override
    public void initView() {
        mEmptyView.findViewById(R.id.tv_refresh).setOnClickListener(this);
        mQuery.id(R.id.tv_tip2).clicked(this);
        try {
            // If the argument is missing or cannot be parsed, the exception is only logged and
            // mJsonMessage stays unset.
            if (getArguments().getString("data") != null && !TextUtils.isEmpty(getArguments().getString("data"))) {
                mJsonMessage = JSONObject.parseObject(getArguments().getString("data")).getJSONObject("data");
                ImageUtils.setImage(getActivity(), mJsonMessage.getString("community_basice_nothing2_img"), mEmptyView.findViewById(R.id.iv_empty));
            }
        } catch (Exception ex) {
            Logger.wtf(TryCatchExceptionString.getException(ex));
        }

        mRvCommunity = mView.findViewById(R.id.rv_community);
        mRvCommunity.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mCommunityAdapter = new CommunityAdapter(R.layout.item_community, mCommunityList);
        // Registers this fragment so onLoadMoreRequested runs when the list is scrolled to its
        // end.
        mCommunityAdapter.setOnLoadMoreListener(this, mRvCommunity);
        mRvCommunity.setAdapter(mCommunityAdapter);
    }

    //定位成功后用新的经纬度重新加载社区列表
    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Only a non-null location with a success code updates the coordinates. Any other
            // result shows a toast and keeps the old values.
            if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                mLatitude = String.valueOf(location.getLatitude());
                mLongitude = String.valueOf(location.getLongitude());
                getViewMessage(false);
            } else {
                T.showLongMessage(getActivity(), "定位失败，请重试！");
            }
        }
    };


    //用来处理定位的权限选择
    public void setPermissionPop() {
        // Both fine and coarse location must already be granted to go straight to locating.
        // Otherwise the request runs through checkPermission with code 103, whose success callback
        // starts the same location request.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationUtil.getDistance(mLocationListener);
        } else {
            checkPermission.permission(103);
        }
    }

    /**
     * @param isLoadMore 分页加载处理
     */
    private void getViewMessage(boolean isLoadMore) {
        // A load-more advances the page; any other call resets it. For example, after pages 1 to 3
        // mPage is 3, the next load-more asks for page 4, and a refresh asks for page 1 again.
        if (isLoadMore) {
            mPage = mPage + 1;
        } else {
            mPage = 1;
        }
        Map<String, String> param = new HashMap<>();
        //没有经纬度时先请求定位
        if (!TextUtils.isEmpty(mLatitude) && !TextUtils.isEmpty(mLongitude)) {
            param.put("lat", mLatitude);
            param.put("lng", mLongitude);
            param.put("page", String.valueOf(mPage));
            // Load-more requests use the "add" flag and show no dialog, so scrolling stays silent.
            // Full reloads use "msg" and show a dialog.
            if (isLoadMore) {
                mQuery.request().setFlag("add").setParams2(param).byPost(Urls.COMMUNITY_LIST, this);
            } else {
                mQuery.request().setFlag("msg").setParams2(param).showDialog(true).byPost(Urls.COMMUNITY_LIST, this);
            }
        } else {
            // No request is sent here. Once a fix arrives, the location listener calls this method
            // again with isLoadMore false.
            setPermissionPop();
        }

    }

    /**
     * Hides the three views of the tip row together; setTipVisible shows the same three.
     */
    private void setTipGone() {
        mQuery.id(R.id.tv_tip1).visibility(View.GONE);
        mQuery.id(R.id.tv_community).visibility(View.GONE);
        mQuery.id(R.id.tv_tip2).visibility(View.GONE);
    }

    private void setTipVisible() {
        mQuery.id(R.id.tv_tip1).visibility(View.VISIBLE);
        mQuery.id(R.id.tv_community).visibility(View.VISIBLE);
        mQuery.id(R.id.tv_tip2).visibility(View.VISIBLE);
    }

    @Override
    public void onAccessComplete(boolean success, String result, VolleyError error, String taskName) {
        // NetResult.isSuccess checks both the transport result and the response body. Anything it
        // rejects skips parsing.
        if (NetResult.isSuccess(getActivity(), success, result, error)) {
            try {
                if (taskName.equals("msg")) {
                    Logger.wtf(result);
                    mQuery.id(R.id.tv_tip).visibility(View.GONE);
                    // The response is expected to hold a "data" array. It is re-serialized and
                    // then parsed into CommunityServiceBean objects.
                    JSONArray json = JSONObject.parseObject(result).getJSONArray("data");
                    mCommunityList = JSONObject.parseArray(json.toJSONString(), CommunityServiceBean.class);
                    mCommunityAdapter.setNewData(mCommunityList);
                    //有社区时显示当前地址提示，否则提示目前位置没有社区
                    if (mCommunityList.size() > 0) {
                        // The current address is read from the tv_address view of the parent
                        // fragment, so this fragment depends on being nested in a parent whose
                        // view has that id.
                        String address = ((TextView) getParentFragment().getView().findViewById(R.id.tv_address)).getText().toString();
                        mQuery.text(R.id.tv_community, address);
                        ImageUtils.setImage(getActivity(), mJsonMessage.getString("community_basice_position2_img"), mQuery.id(R.id.iv_search_icon).getView());
                        setTipVisible();
                    } else {
                        // With no communities, the other position icon is used and only tv_tip1 is
                        // shown, carrying a fixed message.
                        ImageUtils.setImage(getActivity(), mJsonMessage.getString("community_basice_position1_img"), mQuery.id(R.id.iv_search_icon).getView());
                        mQuery.id(R.id.tv_tip1).visibility(View.VISIBLE);
                        mQuery.text(R.id.tv_tip1, "目前位置没有社区 ");
                    }
                    // The empty view is attached only once, on the first "msg" response.
                    if (mCommunityAdapter.getEmptyView() == null) {
                        mCommunityAdapter.setEmptyView(mEmptyView);
                    }
                }
                //分页加载
                if (taskName.equals("add")) {
                    Logger.wtf(result);
                    JSONArray jsonArray = JSONObject.parseObject(result).getJSONArray("data");
                    // A non-empty page is appended and load-more is re-armed. An empty page calls
                    // loadMoreEnd, which stops further load-more callbacks.
                    if (jsonArray.size() > 0) {
                        List<CommunityServiceBean> list = JSONObject.parseArray(jsonArray.toJSONString(), CommunityServiceBean.class);
                        mCommunityAdapter.addData(list);
                        mCommunityAdapter.loadMoreComplete();
                    } else {
                        mCommunityAdapter.loadMoreEnd();
                    }
                }
            } catch (Exception ex) {
                Logger.wtf(TryCatchExceptionString.getException(ex));
                // For "add" the page is stepped back, so the next scroll retries the same page. A
                // failed "msg" is only logged.
                if (taskName.equals("add")) {
                    mPage--;
                    mCommunityAdapter.loadMoreFail();
                }
            }
        } else if (taskName.equals("add")) {
            // A rejected "add" response is rolled back the same way as a parse failure.
            mPage--;
            mCommunityAdapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getViewMessage(true);
    }

    /**
     * Inner class, so its row binding and click handler read the fragment's mJsonMessage and
     * arguments directly.
     */
    private class CommunityAdapter extends BaseQuickAdapter<CommunityServiceBean, BaseViewHolder> {
        public CommunityAdapter(int layoutResId, @Nullable List<CommunityServiceBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final CommunityServiceBean item) {
            // The address row and its icon are shown only when the community has an address.
            if (!TextUtils.isEmpty(item.getAddress())) {
                helper.getView(R.id.ll_address).setVisibility(View.VISIBLE);
                ImageUtils.setImage(getActivity(), mJsonMessage.getString("community_basice_position1_img"), helper.getView(R.id.iv_address_icon));
            } else {
                helper.getView(R.id.ll_address).setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getImg())) {
                helper.getView(R.id.civ_header).setVisibility(View.VISIBLE);
                ImageUtils.setImage(getActivity(), item.getImg(), helper.getView(R.id.civ_header));
            } else {
                helper.getView(R.id.civ_header).setVisibility(View.GONE);
            }
            helper.setText(R.id.tv_title, item.getName())
                    .setText(R.id.tv_address, item.getAddress())
                    .setText(R.id.tv_distance, item.getDistance());

            // An in_cot value of "1" shows the badge, labelled with in_cot_cn or a fixed fallback
            // when that is empty.
            if (item.getIn_cot().equals("1")) {
                helper.getView(R.id.tv_community_now).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.getIn_cot_cn())) {
                    helper.setText(R.id.tv_community_now, item.getIn_cot_cn());
                } else {
                    helper.setText(R.id.tv_community_now, "本社区");
                }
            } else {
                helper.getView(R.id.tv_community_now).setVisibility(View.GONE);
            }
            helper.getView(R.id.rl_item_all).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CommunityMembersActivity.class);
                    // Passes the fragment's raw "data" argument through so the members screen can
                    // parse the same image settings.
                    intent.putExtra("data", getArguments().getString("data"));
                    intent.putExtra("title", item.getName());
                    intent.putExtra("distant", item.getDistance());
                    intent.putExtra("id", item.getId());
                    intent.putExtra("mLatitude", item.getLat());
                    intent.putExtra("mLongitude", item.getLng());
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refresh:
                // The empty view's refresh button reloads page one, which re-checks the
                // coordinates first.
                getViewMessage(false);
                break;
            case R.id.tv_tip2:
                // Asks the parent to run setFirstItem; nothing happens if the parent is of another
                // type.
                if (getParentFragment() instanceof CommunityServiceMainFragment) {
                    ((CommunityServiceMainFragment) getParentFragment()).setFirstItem();
                }
                break;
            default:
                break;
        }

    }
}
