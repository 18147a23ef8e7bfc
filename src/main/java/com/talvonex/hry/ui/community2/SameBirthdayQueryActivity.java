/*
 * Lets the user pick a birth date, prefilled from their profile, and lists community members who
 * share it, with a follow action on each row. Every request is a POST through mQuery with a flag
 * string, and every reply comes back to onAccessComplete, which branches on that flag. When the
 * "base" config turns charging on, a search first asks for the remaining query count. A count of
 * "0" loads payment types into a popup, and picking one requests an order that PayUtil2 pays. A
 * WeChat result arrives separately over EventBus and closes the screen on success.
 */
package com.talvonex.hry.ui.community2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.event.WXPayEvent;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.PayUtil2;
import com.talvonex.hry.utils.T;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SameBirthdayQueryActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener, BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Page number sent with each search. It is reset to 1 for a fresh search, incremented for
     * load-more, and decremented again when a load-more fails so the same page is asked for next
     * time.
     */
    private int mPager = 1;
    /**
     * Birthday parts sent as query parameters. They are filled by the "user" reply and by the date
     * picker, and a search is refused while year is empty.
     */
    private String year,month,day;
    private RecyclerView mRvNeighbor;
    /**
     * mPayList is filled by the "type" reply and is indexed by payType.
     */
    private List<CommunityServiceBean> mNeighborList,mPayList;
    private NeighborAdapter mNeighborAdapter;
    private View mEmptyView;
    /**
     * Config object from the "base" reply, also handed to the row adapter for its own use.
     */
    private JSONObject mJsonMessage;
    /**
     * True only when the config value community_charge_sed_open equals "1"; it routes searches
     * through the query-count check.
     */
    private boolean isNeedPay;
    private PayUtil2 payUtil;
    private PayTypeSelect payTypeSelect;
    private PayTypeAdapter payTypeAdapter;
    private TimePickerView pvTime;
    /**
     * Index into mPayList of the chosen payment type; -1 means nothing has been chosen yet.
     */
    private int payType = -1;
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_same_birthday_query);
    }

    @Override
    public void initData() {
        // Both requests are sent at once and their replies are handled independently by flag in
        // onAccessComplete.
        getBaseMessage();
        getUserMessage();
    }

    @Override
    public void initView() {
        mQuery.id(R.id.iv_back).clicked(this);
        mQuery.id(R.id.ll_select_birthday).clicked(this);
        mQuery.id(R.id.iv_search_btn).clicked(this);
        // A successful payment through this callback only shows a toast and a failure does
        // nothing; WeChat results are also handled by onPayResultEvent.
        payUtil = new PayUtil2(this,new PayUtil2.OnPayBackListener(){

            @Override
            public void paySuccess(String type, String orderId) {
                T.showMessage(SameBirthdayQueryActivity.this,"支付成功！");
            }

            @Override
            public void payFail(String type) {

            }


        });
        // The empty view is inflated once and reused; its refresh control is hidden and its tip
        // text becomes a link back to the search form.
        mEmptyView = getLayoutInflater().inflate(R.layout.empty_neighbor,null);
        mEmptyView.findViewById(R.id.tv_refresh).setVisibility(View.GONE);
        mEmptyView.findViewById(R.id.tv_tip).setOnClickListener(this);
        ((TextView)mEmptyView.findViewById(R.id.tv_tip)).setText("暂时找不到哦,重新查找~");
        mRvNeighbor = findViewById(R.id.rv_neighbor);
        mRvNeighbor.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        // The adapter may start with a null list and config; the config is pushed in later by
        // setJsonMessage when the "base" reply arrives.
        mNeighborAdapter = new NeighborAdapter(R.layout.item_neighbor,mNeighborList,this,mJsonMessage);
        mNeighborAdapter.setOnFollowListener(new NeighborAdapter.setFollowListener() {
            @Override
            public void setMyFollow(String follow) {
                setFollow(follow);
            }
        });
        // Scrolling to the end calls onLoadMoreRequested, which asks for the next page.
        mNeighborAdapter.setOnLoadMoreListener(this,mRvNeighbor);
        mRvNeighbor.setAdapter(mNeighborAdapter);
        // The screen opens on the search form with the result list hidden.
        setSearchView();
    }

    /**
     * Builds a paged search request. For example, a load-more while on page 3 asks for page 4 with
     * flag "add", and a fresh search asks for page 1 with flag "msg" and a progress dialog.
     */
    private void getViewMessage(boolean isLoadMore){
        if(isLoadMore){
            mPager +=1;
        }else {
            mPager = 1;
        }
        Map<String,String> map = new HashMap<>();
        map.put("page",String.valueOf(mPager));
        map.put("year",year);
        map.put("month",month);
        map.put("day",day);
        // The flag decides in onAccessComplete whether the reply replaces the list ("msg") or is
        // appended to it ("add").
        if(isLoadMore){
            mQuery.request().setFlag("add").setParams2(map).byPost(Urls.SAME_BIRTHDAY_QUERY,this);
        }else {
            mQuery.request().setFlag("msg").setParams2(map).showDialog(true).byPost(Urls.SAME_BIRTHDAY_QUERY,this);
        }
    }

    /**
     * Follows the given user; the "follow" reply reloads page 1 so the rows show the new state.
     */
    private void setFollow(String userId){
        Map<String,String> map = new HashMap<>();
        map.put("uid",userId);
        mQuery.request().setFlag("follow").setParams2(map).showDialog(true).byPost(Urls.FOLLOW_COMMUNITY_MEMBERS,this);
    }

    /**
     * Sent with no parameters; the reply prefills the birthday fields and the community name.
     */
    private void getUserMessage(){
        Map<String, String> map = new HashMap<String, String>();
        mQuery.request().setFlag("user").setParams2(map)
                .byPost(Urls.COMMUNITY_GET_USER_MESSAGE, this);
    }

    private void getBaseMessage(){
        Map<String,String> map = new HashMap<>();
        mQuery.request().setFlag("base").setParams2(map).byPost(Urls.COMMUNITY_SERVICE_MAIN,this);
    }
    /**
     * Asks how many searches remain; type "2" marks this birthday query. A reply of "0" leads to
     * payment, anything else runs the search.
     */
    private void getSearchFrequency(){
        Map<String,String> map = new HashMap<>();
        map.put("type","2");
        mQuery.request().setFlag("frq").setParams2(map).byPost(Urls.SEARCH_FREQUENCY,this);
    }

    private void getPayType(){
        Map<String,String> map = new HashMap<>();
        mQuery.request().setFlag("type").setParams2(map).byPost(Urls.COMMUNITY_SEARCH_PAY_TYPE,this);
    }
    /**
     * Requires payType to be a valid index, which onItemClick sets before calling this method.
     */
    private void getPayMessage(){
        Map<String,String> map = new HashMap<>();
        map.put("payType",mPayList.get(payType).getTypeId());
        map.put("queryType","2");
        mQuery.request().setFlag("pay").setParams2(map).byPost(Urls.COMMUNITY_SEARCH_PAY,this);
    }
    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, so the check stops a second
        // registration; onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(WXPayEvent event) {
        // Only ERR_OK counts as paid and closes the screen; other response codes are ignored.
        if(event.getRespCode()==BaseResp.ErrCode.ERR_OK){
            T.showMessage(this,"支付成功！");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_select_birthday) {
            // The picker is built on first use and reused after that.
            if(pvTime==null){
                pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // Formatting to yyyy-MM-dd and splitting gives zero-padded parts, so 5
                        // March 1990 becomes "1990", "03", "05".
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String  str = formatter.format(date);
                        String[] strs = str.split("-");
                        year = strs[0];
                        month = strs[1];
                        day = strs[2];
                        mQuery.id(R.id.tv_birthday).text(year+"年"+month+"月"+day+"日");
                        mQuery.text(R.id.tv_year,strs[0]+"年");
                        mQuery.text(R.id.tv_month,strs[1]+"月");
                        mQuery.text(R.id.tv_day,strs[2]+"日");
                    }
                })
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setTitleSize(16)
                        .setTitleText("设置生日")
                        .setOutSideCancelable(true)
                        .setBgColor(Color.WHITE)
                        .setLabel("年", "月", "日", "时", "分", "秒")
                        .isCenterLabel(true)
                        .isDialog(false)
                        .build();
            }
            pvTime.show();
        } else if (id == R.id.iv_search_btn) {
            // Only year is checked, since the picker and the profile reply always set all three
            // parts together.
            if(TextUtils.isEmpty(year)){
                T.showMessage(this,"请先输入生日日期哦~");
            }else {
                // In paid mode the search waits for the "frq" reply instead of running directly.
                if(isNeedPay){
                    getSearchFrequency();
                }else {
                    getViewMessage(false);
                }
            }
        } else if (id == R.id.tv_tip) {
            // Tapping the tip in the empty view hides the list and shows the search form again.
            setSearchView();
        }
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // A failed request is acted on only for "add", where the page is rolled back so the footer
        // can retry it.
        if(NetResult.isSuccess(this,isSuccess,result,error)){
            try{
                if(flag.equals("base")){
                    Logger.wtf(result);
                    mJsonMessage = JSON.parseObject(result).getJSONObject("data");
                    mNeighborAdapter.setJsonMessage(mJsonMessage);
                    // The getString(...).equals call throws if the key is absent, and the catch
                    // below logs the error.
                    if(mJsonMessage.getString("community_charge_sed_open").equals("1")){
                        isNeedPay = true;
                        mQuery.id(R.id.tv_search_money).text(mJsonMessage.getString("community_charge_sed_text")).visibility(View.VISIBLE);
                    }else {
                        isNeedPay = false;
                        mQuery.id(R.id.tv_search_money).visibility(View.GONE);
                    }
                    ImageUtils.setImage(this,mJsonMessage.getString("community_basice_nothing1_img"),mEmptyView.findViewById(R.id.iv_empty));
                    JSONArray advArray = mJsonMessage.getJSONArray("adver");
                    ImageUtils.setImage(this,mJsonMessage.getString("community_basice_position1_img"),mQuery.id(R.id.iv_address_icon).getView());
                    ImageUtils.setImage(this,mJsonMessage.getString("community_basice_btn5_img"),mQuery.id(R.id.iv_search_btn).getView());
                    // Reads the second entry of the "adver" array for the banner image.
                    ImageUtils.setImage(this,advArray.getJSONObject(1).getString("img"),mQuery.id(R.id.iv_adv).getView());
                }
                if(flag.equals("msg")){
                    Logger.wtf(result);
                    // The list is shown before it is filled, so the empty view can appear if the
                    // page is empty.
                    setViewList();
                    mNeighborList = JSONObject.parseArray(JSONObject.parseObject(result).getJSONArray("data").toJSONString(),CommunityServiceBean.class);
                    mNeighborAdapter.setNewData(mNeighborList);
                    // The empty view is attached only after the first search, so it never shows
                    // before a search has been made.
                    if(mNeighborAdapter.getEmptyView()==null){
                        mNeighborAdapter.setEmptyView(mEmptyView);
                    }
                }
                if(flag.equals("add")){
                    JSONArray addArray = JSONObject.parseObject(result).getJSONArray("data");
                    // A non-empty page is appended and load-more continues; an empty page tells
                    // the adapter there is nothing more to load.
                    if(addArray.size()>0){
                        List<CommunityServiceBean> addList = JSONObject.parseArray(addArray.toJSONString(),CommunityServiceBean.class);
                        mNeighborAdapter.addData(addList);
                        mNeighborAdapter.loadMoreComplete();
                    }else {
                        mNeighborAdapter.loadMoreEnd(true);
                    }
                }
                if(flag.equals("follow")){
                    Logger.wtf(result);
                    T.showMessage(this,JSONObject.parseObject(result).getString("msg"));
                    getViewMessage(false);
                    // Result code 1000812 lets the calling screen know a follow happened here.
                    setResult(1000812,new Intent());
                }
                if(flag.equals("user")){
                    Logger.wtf(result);
                    JSONObject user = JSON.parseObject(result).getJSONObject("data");
                    // Prefilling from the profile lets a search run without ever opening the
                    // picker.
                    year = user.getString("year");
                    month = user.getString("month");
                    day = user.getString("day");
                    mQuery.id(R.id.tv_year).text(user.getString("year"));
                    mQuery.id(R.id.tv_month).text(user.getString("month"));
                    mQuery.id(R.id.tv_day).text(user.getString("day"));
                    mQuery.id(R.id.tv_address).text(user.getString("communityName"));
                }
                if(flag.equals("frq")){
                    Logger.wtf(result);
                    //剩余查询次数为0时先选择支付方式
                    if(JSON.parseObject(result).getJSONObject("data").getString("num").equals("0")){
                        getPayType();
                    }else {
                        getViewMessage(false);
                    }
                }
                if(flag.equals("type")){
                    Logger.wtf(result);
                    // A new popup is built for each "type" reply, using the freshly loaded list.
                    mPayList = JSONArray.parseArray(JSON.parseObject(result).getJSONArray("data").toJSONString(),CommunityServiceBean.class);
                    payTypeSelect = new PayTypeSelect(this);
                    T.showMessage(this,"查询次数不足，请充值！");
                    new XPopup.Builder(this).asCustom(payTypeSelect).show();
                }
                if(flag.equals("pay")){
                    Logger.wtf(result);
                    JSONObject paydata = JSON.parseObject(result).getJSONObject("data");
                    String paytype = null;
                    // Maps type ids to PayUtil2 channel names: "1" to "zfb", "2" to "yue", "3" to
                    // "wx". Any other id leaves paytype null.
                    switch (mPayList.get(payType).getTypeId()){
                        case "1":
                            paytype = "zfb";
                            break;
                        case "2":
                            paytype = "yue";
                            break;
                        case "3":
                            paytype = "wx";
                            break;
                    }
                    payUtil.payNow(paydata,paytype,false);
                }

            }catch (Exception e){
                Logger.wtf(TryCatchExceptionString.getException(e));
                if(flag.equals("add")){
                    mPager--;
                    mNeighborAdapter.loadMoreFail();
                }
            }
        }else if(flag.equals("add")){
            mPager--;
            mNeighborAdapter.loadMoreFail();
        }
    }

    /**
     * Result state: the list and tip bar are shown and the search form is hidden; setSearchView
     * does the reverse.
     */
    private void setViewList(){
        mRvNeighbor.setVisibility(View.VISIBLE);
        mQuery.id(R.id.rl_tip).visibility(View.VISIBLE);
        mQuery.id(R.id.ll_search).visibility(View.GONE);
    }

    private void setSearchView(){
        mRvNeighbor.setVisibility(View.GONE);
        mQuery.id(R.id.rl_tip).visibility(View.GONE);
        mQuery.id(R.id.ll_search).visibility(View.VISIBLE);
    }

    @Override
    public void onLoadMoreRequested() {
        // Appends the next page through the "add" path.
        getViewMessage(true);
    }

    /**
     * Popup listing mPayList. The close icon is hidden, and picking a row both records the choice
     * and starts the order.
     */
    private class PayTypeSelect extends CenterPopupView {
        public PayTypeSelect(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            findViewById(R.id.iv_close).setVisibility(View.GONE);
            RecyclerView rv = findViewById(R.id.rv_payment_type);
            rv.setLayoutManager(new LinearLayoutManager(SameBirthdayQueryActivity.this,RecyclerView.VERTICAL,false));
            // Kept in a field so onItemClick can refresh the rows whose selection changed.
            payTypeAdapter = new PayTypeAdapter(R.layout.item_pop_ok_pay,mPayList);
            payTypeAdapter.setOnItemClickListener(SameBirthdayQueryActivity.this);
            rv.setAdapter(payTypeAdapter);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.pop_payment_type;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // When a different row was chosen before, its mark is cleared and that row is redrawn. For
        // example, with payType 0 and a tap on row 2, row 0 is deselected and rows 0 and 2 are
        // redrawn. A first tap or a repeat tap just marks the row.
        if(payType!=-1&&payType!=position){
            mPayList.get(payType).setSelect(false);
            mPayList.get(position).setSelect(true);
            payTypeAdapter.notifyItemChanged(payType);
        }else {
            mPayList.get(position).setSelect(true);
        }
        payType = position;
        payTypeAdapter.notifyItemChanged(position);
        // The order request goes out at once with the new index, then the popup closes.
        getPayMessage();
        payTypeSelect.dismiss();

    }

    /**
     * Draws each payment type with its icon and name, and chooses the check image from the item's
     * selected state.
     */
    private class PayTypeAdapter extends BaseQuickAdapter<CommunityServiceBean, BaseViewHolder> {

        public PayTypeAdapter(int layoutResId, @Nullable List<CommunityServiceBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommunityServiceBean item) {
            ImageUtils.setImage(SameBirthdayQueryActivity.this,item.getTypeImg(),helper.getView(R.id.img));
            if(item.isSelect()){
                ImageUtils.setImage(SameBirthdayQueryActivity.this,item.getSelection(),helper.getView(R.id.check));
            }else {
                ImageUtils.setImage(SameBirthdayQueryActivity.this,item.getNoselection(),helper.getView(R.id.check));
            }
            helper.setText(R.id.name,item.getTypeName());
        }
    }

}
