/*
 * Shows a paged list of fellow-townsmen neighbours and, when the server config says searching is
 * charged, gates the search behind a remaining-count check and a payment flow. Every request goes
 * through mQuery with a flag string, and onAccessComplete dispatches on that flag: "base" loads
 * display config and the pay switch, "user" fills the address header, "msg" and "add" load the
 * first and later pages, and "follow" follows a user. "frq", "type" and "pay" form the paid path:
 * a zero search count fetches pay methods into a popup, picking one requests an order, and
 * PayUtil2 runs it. A successful WeChat pay event closes the screen, and an AddressBean event sets
 * the province, city and region that later searches filter by.
 */
package com.talvonex.hry.ui.community2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.event.WXPayEvent;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.ui.ProvinceActivity;
import com.talvonex.hry.ui.proxy.apply.AddressBean;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.PayUtil2;
import com.talvonex.hry.utils.T;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click, network, load-more and pay-method item listener, so all callbacks land in
 * this one class and share its fields.
 */
public class FellowTownsManActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Current neighbour rows; null until the first "msg" response, and replaced wholesale on each
     * fresh search.
     */
    private List<CommunityServiceBean> mNeighborList;
    /**
     * Server display config from the "base" response, holding image URLs and the pay switch; it is
     * also handed to the adapter.
     */
    private JSONObject mJsonMessage;
    private NeighborAdapter mNeighborAdapter;
    private RecyclerView mRvNeighbor;
    /**
     * Last page requested, starting at 1; raised before a load-more request and lowered again if
     * that request fails, so a retry asks for the same page.
     */
    private int mPager = 1;
    private boolean isPay = false;
    private int payNum = 0;
    /**
     * Set only by the "base" response; until then it is false and the search button searches
     * without the count check.
     */
    private boolean isNeedPay;//是否需要付费
    private View mEmptyView;
    private int payBirthDayNum = 0;
    /**
     * Index into mPayList of the chosen pay method, -1 before any pick.
     */
    private int payType = -1;
    /**
     * Pay methods from the "type" response, shown in PayTypeSelect and indexed by payType.
     */
    private List<CommunityServiceBean> mPayList;
    private PayTypeSelect payTypeSelect;
    private PayTypeAdapter payTypeAdapter;
    private PayUtil2 payUtil;
    /**
     * Address filter from the last AddressBean event; all three stay null until one arrives, and
     * only then are they sent with searches.
     */
    private String province,city,region;

    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.activity_fellow_towns_man);
    }

    @Override
    public void initData() {
        // The two requests are independent, so either response may arrive first.
        getBaseMessage();
        getUserMessage();
    }


    @Override
    public void initView() {
        mQuery.id(R.id.iv_back).clicked(this);
        mQuery.id(R.id.iv_search_btn).clicked(this);
        // Only the success callback reacts, with a toast; a failed payment leaves the screen as it
        // is.
        payUtil = new PayUtil2(this, new PayUtil2.OnPayBackListener() {

            @Override
            public void paySuccess(String type, String orderId) {
                T.showMessage(FellowTownsManActivity.this, "支付成功！");
            }

            @Override
            public void payFail(String type) {
            }
        });

        // The empty view is inflated now but attached to the adapter only after the first page
        // response, so nothing shows as empty before a search. Its refresh button is hidden, and
        // tapping the tip text returns to the search panel.
        mEmptyView = getLayoutInflater().inflate(R.layout.empty_neighbor, null);
        mEmptyView.findViewById(R.id.tv_refresh).setVisibility(View.GONE);
        ((TextView) mEmptyView.findViewById(R.id.tv_tip)).setText("暂时找不到哦,重新查找~");
        mEmptyView.findViewById(R.id.tv_tip).setOnClickListener(this);
        mRvNeighbor = findViewById(R.id.rv_neighbor);

        mRvNeighbor.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // If no response has arrived yet, both the list and the config are still null here; the
        // list later comes through setNewData and the config through setJsonMessage in the "base"
        // handler.
        mNeighborAdapter = new NeighborAdapter(R.layout.item_neighbor, mNeighborList, this, mJsonMessage);
        // Follow taps from not-yet-followed rows come back here and become a "follow" request.
        mNeighborAdapter.setOnFollowListener(new NeighborAdapter.setFollowListener() {
            @Override
            public void setMyFollow(String sendee_uid) {
                setFollow(sendee_uid);
            }
        });
        mNeighborAdapter.setOnLoadMoreListener(this, mRvNeighbor);
        mRvNeighbor.setAdapter(mNeighborAdapter);
        // Starts on the search panel with the list hidden.
        setListView(false);
    }

    /**
     * Builds a neighbour-list request. isAdd true asks for the next page under flag "add"; false
     * resets to page 1 under flag "msg" with a progress dialog. Example: with pages 1 and 2
     * loaded, mPager is 2, so a load-more sends page 3 while a new search sends page 1.
     */
    private void getViewMessage(boolean isAdd) {
        if (isAdd) {
            mPager += 1;
        }
        // A fresh search resets to the first page; a load-more keeps the value raised above.
        mPager = isAdd ? mPager : 1;


        Map<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPager));
        // Address fields are sent only once an address event has set the province; city and region
        // go with it as they are.
        if (province != null) {
            map.put("province", province);
            map.put("city", city);
            map.put("region", region);
        }
        if (isAdd) {
            mQuery.request().setFlag("add")
                    .setParams2(map)
                    .byPost(Urls.FELLOW_TOWNS_MAN, this);
        } else {
            mQuery.request().setFlag("msg")
                    .showDialog(true)
                    .setParams2(map)
                    .byPost(Urls.FELLOW_TOWNS_MAN, this);
        }
    }

    /**
     * Sends the given id as "uid"; on success the handler reloads page 1, which redraws the row's
     * follow state.
     */
    private void setFollow(String sendee_uid) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", sendee_uid);
        mQuery.request().setFlag("follow")
                .setParams2(map)
                .showDialog(true)
                .byPost(Urls.FOLLOW_COMMUNITY_MEMBERS, this);
    }

    private void getUserMessage() {
        HashMap<String, String> map = new HashMap<>();
        mQuery.request().setFlag("user")
                .setParams2(map)
                .byPost(Urls.COMMUNITY_GET_USER_MESSAGE, this);
    }

    private void getBaseMessage() {
        HashMap<String, String> map = new HashMap<>();
        mQuery.request().setFlag("base")
                .setParams2(map)
                .byPost(Urls.COMMUNITY_SERVICE_MAIN, this);
    }

    /**
     * Asks for the remaining search count for query type 1; the "frq" handler then chooses between
     * searching and paying.
     */
    private void getSearchFrequency() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "1");
        mQuery.request().setFlag("frq")
                .setParams2(map)
                .byPost(Urls.SEARCH_FREQUENCY, this);
    }

    private void getPayType() {
        HashMap<String, String> map = new HashMap<>();
        mQuery.request().setFlag("type")
                .setParams2(map)
                .byPost(Urls.COMMUNITY_SEARCH_PAY_TYPE, this);
    }

    /**
     * Requests a payment order for the method at payType, so it must run after a pick has made
     * payType a valid index.
     */
    private void getPayMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("payType", mPayList.get(payType).getTypeId());
        map.put("queryType", "1");
        mQuery.request().setFlag("pay")
                .setParams2(map)
                .byPost(Urls.COMMUNITY_SEARCH_PAY, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search_btn:
                // A charged search checks the remaining count first; a free search shows the list
                // and loads page 1 straight away.
                if (isNeedPay) {
                    getSearchFrequency();
                } else {
                    setListView(true);
                    getViewMessage(false);
                }
                break;
            case R.id.tv_tip:
                setListView(false);
                break;
            case R.id.ll_select_address:
                startActivity(new Intent(this, ProvinceActivity.class));
                break;
        }
    }

    private void setListView(boolean isShowList) {
        if (isShowList) {
            mQuery.id(R.id.ll_search).visibility(View.GONE);
            mRvNeighbor.setVisibility(View.VISIBLE);
        } else {
            mQuery.id(R.id.ll_search).visibility(View.VISIBLE);
            mRvNeighbor.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guard stops repeated resumes from registering twice; registration lasts until
        // onDestroy, so events also arrive while paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Stores the picked address for later searches and shows it in the header; it does not start a
     * search by itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealBind(AddressBean event) {
        if (event != null) {
            province = event.getProvince();
            city = event.getCity();
            region = event.getDistrict();
            mQuery.text(R.id.tv_province, province);
            mQuery.text(R.id.tv_city, city);
            mQuery.text(R.id.tv_region, region);
        }
    }

    /**
     * Only a successful WeChat result reacts, with a toast and by closing the screen; other codes
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(WXPayEvent event) {

        if (event.getRespCode() == BaseResp.ErrCode.ERR_OK) {
            T.showMessage(this, "支付成功！");
            finish();
        }

    }


    /**
     * Single handler for every request, keyed by flag. A failed call, or any exception while
     * parsing, is logged and dropped. The exception is "add", where the page counter is rolled
     * back and the footer marked failed so the user can retry.
     */
    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        if (NetResult.isSuccess(FellowTownsManActivity.this, isSuccess, result, error)) {
            try {
                if (flag.equals("base")) {
                    Logger.wtf(result);
                    mJsonMessage = JSON.parseObject(result).getJSONObject("data");
                    mNeighborAdapter.setJsonMessage(mJsonMessage);
                    // Pay switch: "1" turns on the charged path and shows the price text by the
                    // search button; any other value makes search free.
                    if (mJsonMessage.getString("community_charge_fwt_open").equals("1")) {
                        isNeedPay = true;
                        mQuery.id(R.id.tv_search_money).text(mJsonMessage.getString("community_charge_fwt_text")).visibility(View.VISIBLE);
                    } else {
                        isNeedPay = false;
                        mQuery.id(R.id.tv_search_money).visibility(View.GONE);
                    }
                    ImageUtils.setImage(this, mJsonMessage.getString("community_basice_nothing1_img"), mEmptyView.findViewById(R.id.iv_empty));
                    JSONArray adver = mJsonMessage.getJSONArray("adver");
                    ImageUtils.setImage(this, mJsonMessage.getString("community_basice_position1_img"), mQuery.id(R.id.iv_address_icon).getView());
                    ImageUtils.setImage(this, mJsonMessage.getString("community_basice_btn5_img"), mQuery.id(R.id.iv_search_btn).getView());
                    // The banner uses the third entry of the adver array.
                    ImageUtils.setImage(this, adver.getJSONObject(2).getString("img"), mQuery.id(R.id.iv_adv).getView());
                }
                if (flag.equals("msg")) {
                    Logger.wtf(result);
                    mNeighborList = JSONObject.parseArray(JSONObject.parseObject(result).getJSONArray("data").toJSONString(), CommunityServiceBean.class);
                    mNeighborAdapter.setNewData(mNeighborList);
                    // Attached once, after the first result, so from then on an empty page shows
                    // the retry tip.
                    if (mNeighborAdapter.getEmptyView() == null) {
                        mNeighborAdapter.setEmptyView(mEmptyView);
                    }
                }
                if (flag.equals("add")) {
                    JSONArray array = JSONObject.parseObject(result).getJSONArray("data");
                    // An empty page ends paging; a non-empty one appends its rows and re-arms
                    // load-more.
                    if (array.size() > 0) {
                        List<CommunityServiceBean> mHotList = JSONObject.parseArray(array.toJSONString(), CommunityServiceBean.class);
                        mNeighborAdapter.addData(mHotList);
                        mNeighborAdapter.loadMoreComplete();
                    } else {
                        mNeighborAdapter.loadMoreEnd(true);
                    }
                }
                if (flag.equals("follow")) {
                    Logger.wtf(result);
                    T.showMessage(this, JSONObject.parseObject(result).getString("msg"));
                    getViewMessage(false);
                    // Tells the calling screen, through this result code, that a follow was made.
                    setResult(1000812, new Intent());
                }
                if (flag.equals("user")) {
                    Logger.wtf(result);
                    JSONObject obj = JSON.parseObject(result).getJSONObject("data");
                    mQuery.id(R.id.tv_province).text(obj.getString("province"));
                    mQuery.id(R.id.tv_city).text(obj.getString("city"));
                    mQuery.id(R.id.tv_region).text(obj.getString("region"));
                    mQuery.id(R.id.tv_address).text(obj.getString("communityName"));
                }
                if (flag.equals("frq")) {
                    Logger.wtf(result);
                    JSONObject obj = JSON.parseObject(result).getJSONObject("data");
                    // A count of "0" means no searches are left, so pay methods are fetched; any
                    // other value runs the search at once.
                    if (obj.getString("num").equals("0")) {
                        getPayType();
                    } else {
                        setListView(true);
                        getViewMessage(false);
                    }
                }
                if (flag.equals("type")) {
                    Logger.wtf(result);
                    mPayList = JSONArray.parseArray(JSON.parseObject(result).getJSONArray("data").toJSONString(), CommunityServiceBean.class);
                    payTypeSelect = new PayTypeSelect(this);
                    T.showMessage(this, "查询次数不足，请充值！");
                    // The popup builds its adapter over mPayList when it is created, and that is
                    // when payTypeAdapter gets set.
                    new XPopup.Builder(this).asCustom(payTypeSelect).show();
                }
                if (flag.equals("pay")) {
                    Logger.wtf(result);
                    JSONObject msg = JSON.parseObject(result).getJSONObject("data");

                    String way = null;
                    // Maps type id 1, 2 or 3 to the way code passed to payNow; any other id passes
                    // null.
                    switch (mPayList.get(payType).getTypeId()) {
                        case "1"://支付宝
                            way = "zfb";
                            break;
                        case "2"://余额
                            way = "yue";
                            break;
                        case "3"://微信
                            way = "wx";
                            break;
                    }
                    payUtil.payNow(msg, way, false);
                }
            } catch (Exception e) {
                Logger.wtf(TryCatchExceptionString.getException(e));
                if (flag.equals("add")) {
                    mPager--;
                    mNeighborAdapter.loadMoreFail();
                }
            }

        } else if (flag.equals("add")) {
            mPager--;
            mNeighborAdapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getViewMessage(true);
    }

    /**
     * Radio-style choice: the previous row is cleared, the new one set and both rows redrawn, then
     * an order is requested and the popup closed. Example: with payType 0, a tap on row 2 clears
     * row 0, selects row 2 and sets payType to 2. Tapping the row already chosen just sets it
     * again.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (payType != -1 && payType != position) {
            mPayList.get(payType).setSelect(false);
            mPayList.get(position).setSelect(true);
            payTypeAdapter.notifyItemChanged(payType);
        } else {
            mPayList.get(position).setSelect(true);
        }
        payType = position;
        payTypeAdapter.notifyItemChanged(position);
        getPayMessage();
        payTypeSelect.dismiss();
    }

    /**
     * Centre popup listing pay methods; its close icon is hidden, and a tap on a row goes to the
     * activity's onItemClick.
     */
    private class PayTypeSelect extends CenterPopupView {

        public PayTypeSelect(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            findViewById(R.id.iv_close).setVisibility(GONE);
            RecyclerView rv_payment_type = findViewById(R.id.rv_payment_type);
            rv_payment_type.setLayoutManager(new LinearLayoutManager(FellowTownsManActivity.this, RecyclerView.VERTICAL, false));
            // Assigns the outer payTypeAdapter, which onItemClick needs; the adapter wraps
            // mPayList itself, so select flags set there show on redraw.
            payTypeAdapter = new PayTypeAdapter(R.layout.item_pop_ok_pay, mPayList);
            payTypeAdapter.setOnItemClickListener(FellowTownsManActivity.this);
            rv_payment_type.setAdapter(payTypeAdapter);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.pop_payment_type;
        }
    }

    private class PayTypeAdapter extends BaseQuickAdapter<CommunityServiceBean, BaseViewHolder> {

        public PayTypeAdapter(int layoutResId, @Nullable List<CommunityServiceBean> list) {
            super(layoutResId, list);
        }

        /**
         * The check image comes from the item's own selection or noselection URL, chosen by its
         * select flag.
         */
        @Override
        protected void convert(BaseViewHolder helper, CommunityServiceBean item) {
            ImageUtils.setImage(FellowTownsManActivity.this, item.getTypeImg(), helper.getView(R.id.img));
            if (item.isSelect()) {
                ImageUtils.setImage(FellowTownsManActivity.this, item.getSelection(), helper.getView(R.id.check));
            } else {
                ImageUtils.setImage(FellowTownsManActivity.this, item.getNoselection(), helper.getView(R.id.check));
            }
            helper.setText(R.id.name, item.getTypeName());
        }
    }

}
