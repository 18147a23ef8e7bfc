/*
 * Shows a community neighbor screen: a header of mixed blocks, then a list of members that can be
 * searched, refreshed, paged and followed. initData requests the header. When the header arrives,
 * it replaces mViewList and starts the first member request. Each request passes this fragment as
 * listener, and onAccessComplete dispatches on the flag string ("dbj_msg", "msg", "add",
 * "follow"). Member rows carry item type 39 and the empty placeholder type 40, so a fresh member
 * load strips those and keeps the header rows. Fresh loads reset mPager to 1, while load-more
 * advances it and rolls it back on failure.
 */
package com.talvonex.hry.ui.community2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseFragment;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.JumpMethod;
import com.talvonex.hry.utils.T;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class NeighborFragment extends BaseFragment implements NetAccess.NetAccessListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private View mView;
    private View mEmptyView;

    private List<CommunityServiceBean> mNeighborList;
    private RecyclerView mRvNeighbor;
    private NeighborAdapter mNeighborAdapter;
    private MainFragmentAdapter mViewAdapter;
    /**
     * Set to false by setChangeMessage once it has started a member reload.
     */
    public static boolean refresh = false;
    private JSONObject mJsonMessage;
    private JSONArray jsonArrayAdv;
    /**
     * Advert entries from the fragment arguments; indexes 0, 1 and 2 match the three service
     * images set in setViewMessage and opened by jump.
     */
    private List<HomeData> mJumpList = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Page number of the most recent member request; it stays 1-based because a fresh load resets
     * it to 1.
     */
    private int mPager = 1;
    //搜索条件
    private String searchName;

    /**
     * Reloads page 1 of the members with the current search term, then clears the refresh flag.
     */
    public void setChangeMessage() {
        getNeighborMessage(false);
        refresh = false;
    }

    /**
     * Backing list of mViewAdapter: the header rows from judgeType, followed by either the type 39
     * member rows or a single type 40 empty row.
     */
    private List<HomeData> mViewList = new ArrayList<>();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_neighbor, null);
        mEmptyView = inflater.inflate(R.layout.empty_neighbor, null);
        return mView;
    }

    @Override
    public void initData() {
        // Only the header is requested here; the first member page is requested after the header
        // response is handled.
        getViewMessage();
    }

    @Override
    public void initView() {
        mQuery.id(R.id.tv_refresh).clicked(this);
        mQuery.id(R.id.iv_left_service).clicked(this);
        mQuery.id(R.id.iv_right_top_service).clicked(this);
        mQuery.id(R.id.iv_right_tottom_service).clicked(this);
        smartRefreshLayout = mView.findViewById(R.id.srl_refresh);
        // Only pull-down refresh is enabled here, because paging is driven by the adapter's
        // load-more listener set below.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(this);
        try {
            // The "data" argument is optional, and its inner "data" object supplies the
            // empty-state image and the advert array. Any parse failure is logged, and the rest of
            // the view setup below still runs.
            if (getArguments().getString("data") != null && !TextUtils.isEmpty(getArguments().getString("data"))) {
                mJsonMessage = JSONObject.parseObject(getArguments().getString("data")).getJSONObject("data");
                ImageUtils.setImage(getActivity(), mJsonMessage.getString("community_basice_nothing1_img"), mEmptyView.findViewById(R.id.iv_empty));
                jsonArrayAdv = mJsonMessage.getJSONArray("adver");
                // Parsed from the same array that setViewMessage reads, so a tapped image's index
                // selects the matching jump entry.
                mJumpList = JSONArray.parseArray(jsonArrayAdv.toJSONString(), HomeData.class);
                setViewMessage(jsonArrayAdv);
            }
        } catch (Exception e) {
            Logger.wtf(TryCatchExceptionString.getException(e));
        }
        mEmptyView.findViewById(R.id.tv_refresh).setVisibility(View.GONE);
        ((TextView)mEmptyView.findViewById(R.id.tv_tip)).setText("暂时找不到哦~");
        mRvNeighbor = mView.findViewById(R.id.rv_neighbor);
        mRvNeighbor.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // mViewList is the list given to this adapter; onAccessComplete edits it and then hands it
        // back to refresh the display.
        mViewAdapter = new MainFragmentAdapter(mViewList, getActivity());
        mViewAdapter.setJson(mJsonMessage);
        mViewAdapter.setOnFollowListener(new MainFragmentAdapter.setFollowListener() {
            @Override
            public void setMyFollow(String uid) {
                setFollow(uid);
            }
        });

        // A search stores the term and reloads from page 1. An empty term leaves out the "name"
        // parameter, so all members are listed again.
        mViewAdapter.setOnSearchNeighbor(new MainFragmentAdapter.searchNeighbor() {
            @Override
            public void searchNeighborByString(String msg) {
                Logger.wtf("搜索"+msg);
                searchName = msg;
                getNeighborMessage(false);
            }
        });
        mViewAdapter.setOnLoadMoreListener(this, mRvNeighbor);
        mRvNeighbor.setAdapter(mViewAdapter);
        mNeighborAdapter = new NeighborAdapter(R.layout.item_neighbor, mNeighborList, getActivity(),mJsonMessage);
        // Follow taps from this adapter go through the same setFollow request as those from
        // mViewAdapter.
        mNeighborAdapter.setOnFollowListener(new NeighborAdapter.setFollowListener() {
            @Override
            public void setMyFollow(String uid) {
                setFollow(uid);
            }
        });
    }

    /**
     * 获取附近成员
     * 请求参数 cid 社区id
     */
    private void getNeighborMessage(boolean isLoadMore) {
        // For example, after pages 1 and 2 have loaded, a load-more sends page 3. If it fails,
        // onAccessComplete lowers mPager back to 2, so the next attempt asks for page 3 again.
        if (isLoadMore) {
            mPager += 1;
        } else {
            mPager = 1;
        }
        Map<String, String> map = new HashMap<>();
        // Throws before any request is sent if the "id" argument is missing.
        map.put("cid", Objects.requireNonNull(getArguments().getString("id")));
        map.put("page", String.valueOf(mPager));
        if (!TextUtils.isEmpty(searchName)) {
            map.put("name", searchName);
        }
        // The flag picks the handler: "add" appends quietly without a dialog, while "msg" shows a
        // dialog and rebuilds the member rows.
        if (isLoadMore) {
            mQuery.request().setFlag("add").setParams2(map)
                    .byPost(Urls.CURRENT_COMMUNITY_MEMBERS, this);
        } else {
            mQuery.request().setFlag("msg").showDialog(true).setParams2(map)
                    .byPost(Urls.CURRENT_COMMUNITY_MEMBERS, this);
        }
    }

    /**
     * 关注邻居
     * 参数
     * uid 用户id 必填
     */
    private void setFollow(String uid) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        // On success, the "follow" branch shows the server's "msg" text and reloads page 1, so the
        // list reflects the new follow state.
        mQuery.request().setFlag("follow").setParams2(map).showDialog(true)
                .byPost(Urls.FOLLOW_COMMUNITY_MEMBERS, this);
    }

    /**
     * 获取顶部信息
     */
    private void getViewMessage() {
        HashMap<String, String> map = new HashMap<>();
        mQuery.request().setFlag("dbj_msg").setParams2(map).showDialog(true)
                .byPost(Urls.NEIGHBOR_MESSAGE, this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String code) {
        // On a failed request, "msg" only closes an open pull-refresh and "add" undoes the page
        // advance and marks load-more failed; "follow" and "dbj_msg" failures just return.
        if (!NetResult.isSuccess(getActivity(), isSuccess, result, error)) {
            if (code.equals("msg") && smartRefreshLayout.getState().isOpening) {
                smartRefreshLayout.finishRefresh();
            } else if (code.equals("add")) {
                mPager--;
                mViewAdapter.loadMoreFail();
            }
            return;
        }
        try {
            if (code.equals("msg")) {
                Logger.wtf(result);
                if (smartRefreshLayout.getState().isOpening) {
                    smartRefreshLayout.finishRefresh();
                }
                JSONArray jsonArray = JSONObject.parseObject(result).getJSONArray("data");
                // 移除旧的邻居列表项（39）和空数据项（40）
                int i = 0;
                // Items are removed in place, and i only advances when nothing was removed, so the
                // element that shifts into slot i is still checked. For example, [header, 39, 39,
                // 40] becomes [header].
                while (i < mViewList.size()) {
                    if (mViewList.get(i).getItemType() == 39 || mViewList.get(i).getItemType() == 40) {
                        mViewList.remove(i);
                    } else {
                        i++;
                    }
                }
                List<HomeData> list = JSONObject.parseArray(jsonArray.toJSONString(), HomeData.class);
                // An empty page adds one type 40 row so the list shows an empty state beneath the
                // header instead of nothing.
                if(list.size()>0){
                    for(int j=0;j<list.size();j++){
                        list.get(j).setItemType(39);
                    }
                    mViewList.addAll(list);
                } else {
                    HomeData homeData = new HomeData();
                    homeData.setItemType(40);
                    mViewList.add(homeData);
                }
                // The whole list is re-set because rows were both removed and added above.
                mViewAdapter.setNewData(mViewList);
            }else if (code.equals("add")) {
                JSONArray jsonArray = JSONObject.parseObject(result).getJSONArray("data");
                // An empty page means there are no more members, so paging is ended instead of
                // marked complete.
                if (jsonArray.size() > 0) {
                    List<HomeData> list = JSONObject.parseArray(jsonArray.toJSONString(), HomeData.class);
                    for(int i=0;i<list.size();i++){
                        // Tagged 39 so the next fresh load strips these appended rows along with
                        // the first page.
                        list.get(i).setItemType(39);
                    }
                    mViewAdapter.addData(list);
                    mViewAdapter.loadMoreComplete();
                } else {
                    mViewAdapter.loadMoreEnd(true);
                }
            }else if (code.equals("follow")) {
                Logger.wtf(result);
                T.showMessage(getActivity(), JSONObject.parseObject(result).getString("msg"));
                getNeighborMessage(false);
            }
            // A plain if rather than else-if. The header response clears every row, members
            // included, then refetches page 1, so members always follow the header rows.
            if (code.equals("dbj_msg")) {
                Logger.wtf(result);
                JSONArray jsonArray = JSONObject.parseObject(result).getJSONArray("data");
                mViewList.clear();
                mViewList.addAll(judgeType(jsonArray));
                getNeighborMessage(false);
            }
        } catch (Exception e) {
            Logger.wtf(TryCatchExceptionString.getException(e));
            // A parse failure on "add" rolls the page back just like a network failure; for the
            // other flags the error is only logged.
            if (code.equals("add")) {
                mPager--;
                mViewAdapter.loadMoreFail();
            }
        }
    }

    /**
     * 判断网络返回的数据的type 设置类型
     *
     * @param jsonArray
     * @return
     */
    private List<HomeData> judgeType(JSONArray jsonArray) {
        // The whole array is parsed first, then each element's type is set by matching index.
        // Unlisted types keep HomeData's default item type. An element without "type" makes the
        // switch throw, which onAccessComplete catches and logs.
        List<HomeData> list = JSONObject.parseArray(jsonArray.toJSONString(), HomeData.class);
        for (int i = 0; i < jsonArray.size(); i++) {
            switch (jsonArray.getJSONObject(i).getString("type")) {
                case "index_topnav_01c":
                    //悬浮图标
                    list.get(i).setItemType(1);
                    break;
                case "index_huandengpian_01":
                case "cate_banner_01":
                    //轮播图
                    list.get(i).setItemType(2);
                    break;
                case "index_threemodel_00":
                    //每两个为一组，TextView加图标
                    list.get(i).setItemType(38);
                    break;
                case "index_kuaisurukou_01":
                    //横向滑动的快速入口
                    list.get(i).setItemType(3);
                    break;
                case "index_kuaisurukou_02":
                    //快速入口
                    list.get(i).setItemType(21);
                    break;
                case "index_threemodel_01":
                    //九块宫格
                    list.get(i).setItemType(4);
                    break;
                case "index_threemodel_02":
                    //九块宫格补加运费
                    list.get(i).setItemType(5);
                    break;
                case "index_threemodel_03":
                    //总汇集中模块
                    list.get(i).setItemType(6);
                    break;
                case "index_huandengpian_02":
                    //右侧滑动的廣告
                    list.get(i).setItemType(23);
                    break;
                default:
                    break;
            }
        }
        return list;
    }

    /**
     * Needs at least three adverts. Images are set in order, so a shorter array stops at the first
     * missing index, leaving the earlier images set and the error logged.
     */
    private void setViewMessage(JSONArray jsonArray) {
        try {
            ImageUtils.setImage(getActivity(), jsonArray.getJSONObject(0).getString("img"), mQuery.id(R.id.iv_left_service).getView());
            ImageUtils.setImage(getActivity(), jsonArray.getJSONObject(1).getString("img"), mQuery.id(R.id.iv_right_top_service).getView());
            ImageUtils.setImage(getActivity(), jsonArray.getJSONObject(2).getString("img"), mQuery.id(R.id.iv_right_tottom_service).getView());
        } catch (Exception e) {
            Logger.wtf(TryCatchExceptionString.getException(e));
        }
    }

    @Override
    public void onClick(View view) {
        // Each service image opens the advert at the same index as the image it shows.
        switch(view.getId()){
            case R.id.iv_left_service:
                jump(0);
                break;
            case R.id.iv_right_top_service:
                jump(1);
                break;
            case R.id.iv_right_tottom_service:
                jump(2);
                break;
            default:
                break;
        }
    }

    private void jump(int i){
        // If there are fewer adverts than the index, the tap is ignored instead of failing.
        if(mJumpList.size()>i){
            JumpMethod.jump(getActivity(), mJumpList.get(i).getView_type(), mJumpList.get(i).getIs_need_login(),
                    mJumpList.get(i).getSkipUIIdentifier(), mJumpList.get(i).getUrl(),
                    mJumpList.get(i).getName(), mJumpList.get(i).getImg(), mJumpList.get(i).getStr(),
                    mJumpList.get(i).getShop_type(), mJumpList.get(i).getFnuo_id(),
                    mJumpList.get(i).getStart_price(), mJumpList.get(i).getEnd_price(),
                    mJumpList.get(i).getCommission(), mJumpList.get(i).getGoods_sales(),
                    mJumpList.get(i).getKeyword(), mJumpList.get(i).getGoods_type_name(),
                    mJumpList.get(i).getShow_type_str(), mJumpList.get(i),mJumpList.get(i).getJsonInfo());
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Called by mViewAdapter when the list is scrolled to its end.
        getNeighborMessage(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code reloads page 1 of the members; any other result leaves the list as
        // it is.
        if (resultCode == 1000812) {
            //刷新列表数据
            getNeighborMessage(false);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Reloads page 1 with the current search term; the "msg" handler closes the refresh
        // indicator, whether the request succeeds or fails.
        getNeighborMessage(false);
    }
}
