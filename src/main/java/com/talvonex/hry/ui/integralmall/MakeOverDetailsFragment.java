/*
 * Shows one tab of transfer records as a paged list and lets the user revoke part of a transfer.
 * The first request loads page 1 with a progress dialog. Reaching the list end makes the adapter
 * ask for more, which requests the next page and appends it. Tapping a record's revoke image opens
 * a bottom popup styled from the tab response the activity passed in. Confirming posts the entered
 * amount and then reloads the list from page 1, with the flags "msg", "add" and "back" routing
 * each response in onAccessComplete.
 */
package com.talvonex.hry.ui.integralmall;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.talvonex.hry.dao.BaseFragment;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.ColorUtils;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.T;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeOverDetailsFragment extends BaseFragment implements NetAccess.NetAccessListener, BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Page last requested; it starts at 1 and is rolled back when a load-more request fails, so
     * the same page is asked for again.
     */
    private int mPage = 1;
    private RecyclerView mRvDetails;
    private DetailsAdapter mDetailsAdapter;
    private List<IntegralBean> mDetailsList;
    private View mEmptyView;
    private View mView;
    /**
     * The "data" object of the activity's tab response, used only to style the revoke popup.
     */
    private JSONObject mJsonObject;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_make_over, null);
        return mView;
    }

    @Override
    public void initData() {
        getViewMessage(false);
    }

    @Override
    public void initView() {
        // The arguments hold the whole raw response, so the "data" object is taken out here.
        mJsonObject = JSON.parseObject(getArguments().getString("data")).getJSONObject("data");
        // Empty view the adapter shows when a loaded first page holds no records.
        mEmptyView = getLayoutInflater().inflate(R.layout.item_integral_empty, null);
        ((TextView)mEmptyView.findViewById(R.id.tv_order)).setText("还没有该类型的转让记录哦~");
        mRvDetails = mView.findViewById(R.id.rv_details);
        mRvDetails.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false));
        mDetailsAdapter = new DetailsAdapter(R.layout.item_make_over_details, mDetailsList);
        // Registers this fragment so that reaching the list end calls onLoadMoreRequested.
        mDetailsAdapter.setOnLoadMoreListener(this, mRvDetails);
        mRvDetails.setAdapter(mDetailsAdapter);
    }

    /**
     * 获取页面信息
     * @param isLoadMore
     */
    private void getViewMessage(boolean isLoadMore) {
        // A fresh load resets to page 1 and load-more advances the page; for example, after pages
        // 1 and 2, load-more sends page 3, while a reload after a revoke sends page 1 again.
        if (isLoadMore){
            mPage++;
        }else {
            mPage = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mPage));
        // Type and tab type are sent only when present and non-empty, and the tab type goes out
        // under the key "stype".
        if (getArguments().getString("type") != null && !TextUtils.isEmpty(getArguments().getString("type"))){
            params.put("type", getArguments().getString("type"));
        }
        if (getArguments().getString("my_type") != null && !TextUtils.isEmpty(getArguments().getString("my_type"))){
            params.put("stype", getArguments().getString("my_type"));
        }
        // Load-more runs without a dialog, so paging does not block the list.
        if (isLoadMore){
            mQuery.request().setFlag("add")
                    .setParams2(params)
                    .byPost(Urls.MAKE_OVER_DETAILS, this);
        }else {
            mQuery.request().setFlag("msg")
                    .setParams2(params)
                    .showDialog(true)
                    .byPost(Urls.MAKE_OVER_DETAILS, this);
        }

    }

    /**
     * 撤回转让额度
     */
    private void setReBack(String id, String num){
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        // The account is the text typed into the popup, sent as entered rather than as the parsed
        // number.
        params.put("account", num);
        mQuery.request().setFlag("back")
                .setParams2(params)
                .showDialog(true)
                .byPost(Urls.MAKE_OVER_DETAILS_RETURN, this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        if (NetResult.isSuccess(getActivity(), isSuccess, result, error)){
            try {
                if (flag.equals("msg")){
                    Logger.wtf(result);
                    mDetailsList = JSONArray.parseArray(JSON.parseObject(result).getJSONArray("data").toJSONString(), IntegralBean.class);
                    mDetailsAdapter.setNewData(mDetailsList);
                    // The empty view is attached only after the first response, so it does not
                    // appear while the first page is still loading.
                    if (mDetailsAdapter.getEmptyView() == null){
                        mDetailsAdapter.setEmptyView(mEmptyView);
                    }
                }
                if (flag.equals("add")){
                    List<IntegralBean> list = JSONArray.parseArray(JSON.parseObject(result).getJSONArray("data").toJSONString(), IntegralBean.class);
                    // An empty page means there are no more records, so load-more is ended rather
                    // than completed.
                    if (list.size() > 0){
                        mDetailsAdapter.addData(list);
                        mDetailsAdapter.loadMoreComplete();
                    }else {
                        mDetailsAdapter.loadMoreEnd();
                    }
                }
                if (flag.equals("back")){
                    Logger.wtf(result);
                    JSONObject jsonObject = JSON.parseObject(result);
                    T.showMessage(getActivity(), jsonObject.getString("msg"));
                    // Reloads from page 1 so the list reflects the server after the revoke.
                    getViewMessage(false);
                }
            } catch (Exception e) {
                Logger.wtf(TryCatchExceptionString.getException(e));
                // A load-more page that fails to parse undoes the page increment; for example, if
                // page 3 fails, mPage returns to 2, so the retry asks for page 3 again.
                if (flag.equals("add")) {
                    mPage--;
                    mDetailsAdapter.loadMoreFail();
                }
            }
        } else if (flag.equals("add")) {
            // A failed load-more request is undone the same way, and the adapter shows its retry
            // state.
            mPage--;
            mDetailsAdapter.loadMoreFail();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        getViewMessage(true);
    }

    private class DetailsAdapter extends BaseQuickAdapter<IntegralBean, BaseViewHolder> {
        public DetailsAdapter(int layoutResId, @Nullable List<IntegralBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, IntegralBean item) {
            ImageUtils.setImage(getActivity(), item.getHead_img(), helper.getView(R.id.civ_header));
            // The revoke image is shown only when the record supplies one; the click listener is
            // set on every row, but a hidden view receives no taps.
            if (!TextUtils.isEmpty(item.getRevoke_img())){
                helper.getView(R.id.iv_re_back).setVisibility(View.VISIBLE);
                ImageUtils.setImage(getActivity(), item.getRevoke_img(), helper.getView(R.id.iv_re_back));
            }else{
                helper.getView(R.id.iv_re_back).setVisibility(View.GONE);
            }
            helper.setText(R.id.tv_name, item.getDesc())
                    .setText(R.id.tv_time, item.getCdate())
                    .setText(R.id.tv_num, item.getFwa())
                    .setTextColor(R.id.tv_num, ColorUtils.colorStr2Color(item.getColor()));
            //撤回
            helper.getView(R.id.iv_re_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup gets the record id and the record's maximum revocable amount as a
                    // string.
                    new XPopup.Builder(getActivity()).asCustom(new SetBackNumPop(getActivity(), item.getId(), item.getMax_revoke_account())).show();
                }
            });
        }
    }

    /**
     * 撤回转让额度弹出菜单
     */
    private class SetBackNumPop extends BottomPopupView {
        private String id, num;
        private MQuery mQueryPop;
        public SetBackNumPop(@NonNull Context context, String id, String num) {
            super(context);
            this.id = id;
            this.num = num;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            // Styling reads texts, colours and image URLs from the tab response; a missing or bad
            // value is logged, and the steps after this block still run.
            try {
                mQueryPop = new MQuery(getPopupImplView());
                ImageUtils.setImage(MakeOverDetailsFragment.this.getActivity(), mJsonObject.getString("confirm"), mQueryPop.id(R.id.iv_btn1).getView());
                ImageUtils.setImage(MakeOverDetailsFragment.this.getActivity(), mJsonObject.getString("cancel"), mQueryPop.id(R.id.iv_btn2).getView());
                ImageUtils.setImage(MakeOverDetailsFragment.this.getActivity(), mJsonObject.getString("tip_img"), mQueryPop.id(R.id.iv_tip_icon).getView());
                mQueryPop.id(R.id.tv_title).text(mJsonObject.getString("title")).textColor(mJsonObject.getString("title_color"));
                mQueryPop.id(R.id.tv_return_num_tip).text(mJsonObject.getString("quota_text")).textColor(mJsonObject.getString("quota_color"));
                mQueryPop.id(R.id.tv_can_return_num).text(num);
                mQueryPop.id(R.id.tv_tip).text(mJsonObject.getString("tip_text")).textColor(mJsonObject.getString("tip_color"));
            } catch (Exception e) {
                Logger.wtf(TryCatchExceptionString.getException(e));
            }
            EditText mEtReturnNum = findViewById(R.id.et_return_money);
            // Upper bound for the entered amount, so num must parse as a number.
            double maxNum = Double.parseDouble(num);
            mEtReturnNum.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (!TextUtils.isEmpty(editable)){
                        // Prefixing "0" lets an entry that starts with a dot parse; for example,
                        // ".5" reads as 0.5, and "12" becomes "012", which is 12.
                        double editNum = Double.parseDouble("0" + editable);
                        // An entry over the maximum is rewritten to it; for example, a maximum of
                        // "50" and an entry of "80" give "50.0". The rewrite calls this watcher
                        // again, but 50.0 is not above the maximum, so it stops there.
                        if (editNum > maxNum){
                            String newNum = String.valueOf(maxNum);
                            mEtReturnNum.setText(newNum);
                            // Moves the cursor to the end so typing continues after the replaced
                            // value.
                            mEtReturnNum.setSelection(newNum.length());
                        }
                    }
                }
            });
            mQueryPop.id(R.id.iv_btn1).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm sends the revoke only when the entry is non-empty and then closes
                    // the popup; an empty entry shows a hint and keeps the popup open.
                    if (!TextUtils.isEmpty(mQueryPop.id(R.id.et_return_money).getText())){
                        setReBack(id, mQueryPop.id(R.id.et_return_money).getText());
                        dismiss();
                    }else {
                        T.showMessage(MakeOverDetailsFragment.this.getActivity(),"请先输入撤回额度哦~");
                    }
                }
            });
            mQueryPop.id(R.id.iv_btn2).clicked(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.pop_make_over_back_num;
        }
    }
}
