/*
 * Builds an agent-fee screen entirely from server JSON. initData posts a request tagged "msg", and
 * its response fills the header, the extension grid, the condition list with progress bars, the
 * statistics, the rules text and the bottom button, with colors and images taken from the same
 * payload. The server "status" string is stored, and it decides what the bottom button does:
 * "apply" posts an application tagged "apply", and a successful reply shows its message and
 * reloads the screen. "fail" opens a bottom popup built from the "reapply_box" object stored
 * during the load. Both adapters bind from activity fields that the load sets.
 */
package com.talvonex.hry.ui.agencyfee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.ui.connections.v2.ConnectionsDataDetailsActivity;
import com.talvonex.hry.ui.connections.v2.ConnectionsHomeActivity;
import com.talvonex.hry.utils.ColorUtils;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.JumpMethod;
import com.talvonex.hry.utils.NativeProgressBarUtil;
import com.talvonex.hry.utils.StatusBarUtils;
import com.talvonex.hry.utils.T;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AgencyFeeMainActivity extends BaseActivity implements NetAccess.NetAccessListener, View.OnClickListener {
    private RecyclerView mRvExtension;
    /**
     * Starts empty so the adapter has a list before the first load; each load replaces it with a
     * freshly parsed list.
     */
    private List<AgencyFeeBean> mExtensionList = new ArrayList<>();
    private ExtensionAdapter mExtensionAdapter;
    private RecyclerView mRvOrder;
    private List<AgencyFeeBean> mOrderList = new ArrayList<>();
    private OrderAdapter mOrderAdapter;
    /**
     * The two colors are read by ExtensionAdapter at bind time, so they must be set before
     * setNewData triggers binding. status stays null until the first "msg" response arrives.
     */
    private String ExtensionNumColor,ExtensionTypeColor,status;
    /**
     * Set only when status is "fail", which is the only case that opens the popup reading it.
     */
    private JSONObject jsonObjectFail;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agency_fee_main);
    }

    @Override
    public void initData() {
        getViewMessage();
    }

    @Override
    public void initView() {
        StatusBarUtils.setStateBarTransparent(AgencyFeeMainActivity.this);
        // Pads rl_top by the status bar height so its content does not sit under the transparent
        // status bar.
        StatusBarUtils.setViewPaddingStateBarHeight(AgencyFeeMainActivity.this, R.id.rl_top);
        mQuery.id(R.id.back).clicked(this);
        mQuery.id(R.id.ll_bottom).clicked(this);
        mRvExtension = findViewById(R.id.rv_extension);
        // Only the adapter is created here. The grid's layout manager and adapter are attached in
        // setViewMessage because the column count depends on how many items the server returns.
        mExtensionAdapter = new ExtensionAdapter(R.layout.item_agency_extension, mExtensionList);

        mRvOrder = findViewById(R.id.rv_extension_order);
        mRvOrder.setLayoutManager(new LinearLayoutManager(AgencyFeeMainActivity.this, RecyclerView.VERTICAL, false));
        mOrderAdapter = new OrderAdapter(R.layout.item_agency_order, mOrderList);
        mRvOrder.setAdapter(mOrderAdapter);
    }
    private void getViewMessage() {
        HashMap<String, String> params = new HashMap<>();
        // Posts empty params. The "msg" flag routes the reply to setViewMessage in
        // onAccessComplete. This runs on start and again after each successful application.
        mQuery.request().setFlag("msg").setParams2(params).showDialog(true).byPost(Urls.AGENCY_FEE_EXTENSION, this);
    }
    private void getApply() {
        HashMap<String, String> params = new HashMap<>();
        // The "apply" flag makes onAccessComplete show the reply's "msg" text and then reload the
        // screen.
        mQuery.request().setFlag("apply").setParams2(params).showDialog(true).byPost(Urls.APPLICATION_AGENT, this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // Unsuccessful responses, as judged by NetResult.isSuccess, are not parsed at all.
        if (NetResult.isSuccess(this, isSuccess, result, error)) {
            try {
                if (flag.equals("msg")) {
                    Logger.wtf(result);
                    setViewMessage(JSON.parseObject(result).getJSONObject("data"));
                }
                if (flag.equals("apply")) {
                    T.showMessage(AgencyFeeMainActivity.this, JSONObject.parseObject(result).getString("msg"));
                    // Reloading fetches the new status, so the next tap on the bottom button
                    // follows the updated state.
                    getViewMessage();
                    Logger.wtf(result);
                }
            } catch (Exception e) {
                Logger.wtf(TryCatchExceptionString.getException(e));
            }
        }
    }

    private void setViewMessage(JSONObject data) {
        status = data.getString("status");
        // The popup contents are kept only for the "fail" state. Other states leave any earlier
        // value in place.
        if (status.equals("fail")) {
            jsonObjectFail = data.getJSONObject("reapply_box");
        }
        // Background colors go through ColorUtils.colorStr2Color, while MQuery.textColor takes the
        // color string directly.
        mQuery.id(R.id.rl_top_bg).backgroundColor(ColorUtils.colorStr2Color(data.getString("top_color")));
        // An empty or absent btn_icon hides the status image instead of leaving a stale one
        // visible.
        if (!TextUtils.isEmpty(data.getString("btn_icon"))) {
            mQuery.id(R.id.iv_status).visibility(View.VISIBLE);
            ImageUtils.setImage(AgencyFeeMainActivity.this, data.getString("btn_icon"), mQuery.id(R.id.iv_status).getView());
        } else {
            mQuery.id(R.id.iv_status).visibility(View.GONE);
        }
        ImageUtils.setImage(AgencyFeeMainActivity.this, data.getString("head_img"), mQuery.id(R.id.civ_header).getView());
        ImageUtils.setImage(AgencyFeeMainActivity.this, data.getString("jiaona_btn"), mQuery.id(R.id.iv_jiaona_btn).getView());
        ImageUtils.setViewBg(AgencyFeeMainActivity.this, data.getString("vip_icon"), mQuery.id(R.id.ll_vip_bg).getView());
        ImageUtils.setImage(AgencyFeeMainActivity.this, data.getString("return_btn"), mQuery.id(R.id.back).getView());
        ImageUtils.setViewBg(AgencyFeeMainActivity.this, data.getString("top_bjimg"), mQuery.id(R.id.rl_top_msg_bg).getView());

        mQuery.id(R.id.tv_title).text(data.getString("title")).textColor(data.getString("title_color"));
        mQuery.id(R.id.tv_name).text(data.getString("nickname")).textColor(data.getString("nickname_color"));
        mQuery.id(R.id.tv_time).text(data.getString("register_str")).textColor(data.getString("register_str_color"));
        mQuery.id(R.id.tv_grade).text(data.getString("vip_name")).textColor(data.getString("vip_color"));
        mQuery.id(R.id.tv_tip1).text(data.getString("yajin_str")).textColor(data.getString("yajin_color"));
        mQuery.id(R.id.tv_deposit_paid).text(data.getString("yajin")).textColor(data.getString("yajin_color"));

        ExtensionNumColor = data.getString("tj_count_color");
        ExtensionTypeColor = data.getString("tj_font_color");
        // The array is serialized back to a string and parsed into beans. setNewData then swaps
        // the adapter's data, which is needed because the field now points at a new list.
        mExtensionList = JSONArray.parseArray(data.getJSONArray("tj_list").toJSONString(), AgencyFeeBean.class);
        mExtensionAdapter.setNewData(mExtensionList);
        // One row with one column per item: three items give a span count of 3. Math.max keeps the
        // span at 1 for an empty list, because GridLayoutManager rejects a span count below 1. The
        // layout manager and adapter are re-attached on every load.
        mRvExtension.setLayoutManager(new GridLayoutManager(AgencyFeeMainActivity.this, Math.max(1, mExtensionList.size())));
        mRvExtension.setAdapter(mExtensionAdapter);
        mQuery.id(R.id.tv_order_tip).text(data.getString("condition_title")).textColor(data.getString("condition_title_color"));
        // The condition list reuses the vertical LinearLayoutManager set in initView, so only the
        // data is swapped.
        mOrderList = JSONArray.parseArray(data.getJSONArray("condition").toJSONString(), AgencyFeeBean.class);
        mOrderAdapter.setNewData(mOrderList);

        mQuery.id(R.id.tv_extension_profit).text(data.getString("tg_yjsy_font")).textColor(data.getString("tg_yjsy_font_color"));
        mQuery.id(R.id.atv_profit_num).text(data.getString("tg_yjsy_count")).textColor(data.getString("tg_yjsy_color"));
        mQuery.id(R.id.view_icon1).backgroundColor(ColorUtils.colorStr2Color(data.getString("tg_yjsy_left_color")));
        mQuery.id(R.id.tv_extension_num_tip).text(data.getString("tg_rs_font")).textColor(data.getString("tg_rs_font_color"));
        mQuery.id(R.id.atv_man_num).text(data.getString("tg_rs_count")).textColor(data.getString("tg_rs_color"));
        mQuery.id(R.id.view_icon2).backgroundColor(ColorUtils.colorStr2Color(data.getString("tg_rs_left_color")));
        mQuery.id(R.id.tv_rule).text(data.getString("explain_title")).textColor(data.getString("explain_title_color"));
        mQuery.id(R.id.tv_rule_content).text(data.getString("explain")).textColor(data.getString("explain_color"));

        mQuery.id(R.id.tv_bottom_btn).text(data.getString("btn_font")).textColor(data.getString("btn_font_color"));
        mQuery.id(R.id.ll_bottom).backgroundColor(ColorUtils.colorStr2Color(data.getString("btn_color")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.ll_bottom:
                onClickBtn();
                break;
        }
    }

    private void onClickBtn() {
        // Taps before the first "msg" response are ignored.
        if (status == null) {
            return;
        }
        Logger.wtf(status);
        // "success" and any status not listed here leave the tap with no effect.
        switch (status) {
            case "apply":
                getApply();
                break;
            case "in_check":
                // The text tells the user the application is still under review and asks them to
                // wait patiently.
                T.showMessage(AgencyFeeMainActivity.this, "正在申请中，请耐心等待哦~");
                break;
            case "success":
                break;
            case "fail":
                // A new popup is built on each tap, so it always reads the current jsonObjectFail.
                XPopup.Builder popup = new XPopup.Builder(AgencyFeeMainActivity.this);
                popup.asCustom(new ApplyFailPop(AgencyFeeMainActivity.this)).show();
                break;
        }
    }

    /**
     * Bottom sheet for the rejected state. Its icon, button images, title and content all come
     * from the "reapply_box" object.
     */
    private class ApplyFailPop extends BottomPopupView {
        private MQuery mQueryFail;
        public ApplyFailPop(@NonNull Context context) {
            super(context);
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            // Wraps the popup's own content view so the ids below resolve inside the popup rather
            // than in the activity layout.
            mQueryFail = new MQuery(getPopupImplView());
            ImageUtils.setImage(AgencyFeeMainActivity.this, jsonObjectFail.getString("icon"), mQueryFail.id(R.id.iv_fail_icon).getView());
            ImageUtils.setImage(AgencyFeeMainActivity.this, jsonObjectFail.getString("btn"), mQueryFail.id(R.id.iv_btn_apply).getView());
            ImageUtils.setImage(AgencyFeeMainActivity.this, jsonObjectFail.getString("btn1"), mQueryFail.id(R.id.iv_btn_cancel).getView());
            mQueryFail.text(R.id.tv_fail_title, jsonObjectFail.getString("title"));
            mQueryFail.text(R.id.tv_fail_content, jsonObjectFail.getString("content"));
            mQueryFail.id(R.id.iv_btn_apply).clicked(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before re-applying. A successful reply then reloads
                    // the screen through the "apply" branch.
                    dismiss();
                    getApply();
                }
            });
            mQueryFail.id(R.id.iv_btn_cancel).clicked(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.apply_fail_pop;
        }
    }

    /**
     * Binds each condition row: its icon, title, "now/total" label, a colored progress bar and a
     * button that jumps to a target.
     */
    private class OrderAdapter extends BaseQuickAdapter<AgencyFeeBean, BaseViewHolder> {

        public OrderAdapter(int layoutResId, @Nullable List<AgencyFeeBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AgencyFeeBean item) {
            ImageUtils.setImage(AgencyFeeMainActivity.this, item.getIcon(), helper.getView(R.id.civ_header));
            ImageUtils.setImage(AgencyFeeMainActivity.this, item.getBtn(), helper.getView(R.id.iv_btn));

            // The label joins the two raw strings, so "3" and "10" show as "3/10". It takes its
            // color from progress_color2, the same color passed second to the progress bar.
            helper.setText(R.id.tv_title, item.getStr()).setTextColor(R.id.tv_title, ColorUtils.colorStr2Color(item.getStr_color()))
                    .setText(R.id.tv_jd_tip, item.getNow_progress() + "/" + item.getTotal_progress()).setTextColor(R.id.tv_jd_tip, ColorUtils.colorStr2Color(item.getProgress_color2()));
            ProgressBar progressBar = helper.getView(R.id.rb_order);
            // Both progress values must be integer strings. Otherwise Integer.parseInt throws
            // during binding, inside the adapter rather than the network callback's try block.
            int nowProgress = Integer.parseInt(item.getNow_progress());
            int max = Integer.parseInt(item.getTotal_progress());
            NativeProgressBarUtil.setProgress(AgencyFeeMainActivity.this, progressBar, 10, ColorUtils.colorStr2Color(item.getProgress_color()), ColorUtils.colorStr2Color(item.getProgress_color2()), nowProgress, max);
            helper.getView(R.id.iv_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first skip entry is used, so the list must hold at least one
                    // element when the button is tapped. Its fields are passed unchanged to
                    // JumpMethod.jump.
                    HomeData homedata = item.getSkip().get(0);
                    JumpMethod.jump(mActivity, homedata.getView_type(), homedata.getIs_need_login(), homedata.getSkipUIIdentifier(), homedata.getUrl(), homedata.getName(), homedata.getGoodslist_img(), homedata.getGoodslist_str(),
                            homedata.getShop_type(), homedata.getFnuo_id(), homedata.getStart_price(), homedata.getEnd_price(), homedata.getCommission(), homedata.getGoods_sales(), homedata.getKeyword(),
                            homedata.getGoods_type_name(), homedata.getShow_type_str(), homedata, homedata.getJsonInfo());
                }
            });
        }
    }

    /**
     * Binds each grid cell to a count and a label. All cells share the two colors stored on the
     * activity.
     */
    private class ExtensionAdapter extends BaseQuickAdapter<AgencyFeeBean, BaseViewHolder> {
        public ExtensionAdapter(int layoutResId, @Nullable List<AgencyFeeBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, AgencyFeeBean item) {
            helper.setText(R.id.tv_extension_num, item.getCount())
                    .setTextColor(R.id.tv_extension_num, ColorUtils.colorStr2Color(ExtensionNumColor))
                    .setText(R.id.tv_extension_type, item.getStr())
                    .setTextColor(R.id.tv_extension_type, ColorUtils.colorStr2Color(ExtensionTypeColor));
            helper.getView(R.id.ll_all).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Types "zt" and "jt" open the details screen with the type and label as
                    // extras. Any other type opens the connections home screen. A null type would
                    // throw here on tap.
                    if (item.getType().equals("zt") || item.getType().equals("jt")) {
                        startActivity(new Intent(mContext, ConnectionsDataDetailsActivity.class).putExtra("data_type", item.getType()).putExtra("title", item.getStr()));
                    } else {
                        startActivity(new Intent(AgencyFeeMainActivity.this, ConnectionsHomeActivity.class));
                    }
                }
            });
        }
    }
}
