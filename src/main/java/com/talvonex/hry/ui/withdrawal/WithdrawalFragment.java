/*
 * Handles one withdrawal tab: it shows the amount options and the balance, checks the user's
 * choice, and submits the request. initData reads the fragment arguments and the shared page JSON,
 * then either shows a grid of amounts or, for a single "custom" entry, only the free-entry field.
 * mSelect holds the chosen row for onItemClick, checkCanWithdrawal, setCanWithdrawalBtn and
 * withdrawal. A successful submit opens the record page and closes the host activity. After the
 * account editor returns, the host reloads its page data.
 */
package com.talvonex.hry.ui.withdrawal;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseFragment;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.ui.ManageAlipayActivity;
import com.talvonex.hry.ui.WebActivity;
import com.talvonex.hry.utils.ColorUtils;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.SpannableStringUtils;
import com.talvonex.hry.utils.T;
import com.talvonex.hry.utils.Token;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawalFragment extends BaseFragment implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, NetAccess.NetAccessListener {

    private View mView;
    private JSONObject mJson;
    private RecyclerView mRvSelectNum;
    /**
     * Amount options come from the page-wide "withdrawal" array, so every tab parses the same
     * list; only the balance and type differ per tab.
     */
    private List<WithDrawalBean> mNumList;
    private SelectNumAdapter mNumAdapter;
    /**
     * Index into mNumList of the chosen amount; -1 means nothing is chosen yet.
     */
    private int mSelect = -1;

    /**
     * Colour strings and background image references for selected and unselected grid cells, read
     * once in initData.
     */
    private String selectColor,unSelectColor,selectBg,unSelectBg;
    private EditText mEtWithdrawal;
    //余额
    private double maxNum;
    //余额提现 share_app   和 佣金提现 commission
    private String mType;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_withdrawal_new,null);
        return mView;
    }

    @Override
    public void initData() {
        // Double.parseDouble throws if "num" is missing or not numeric, so each tab needs a
        // numeric money value.
        maxNum = Double.parseDouble(getArguments().getString("num"));
        mType = getArguments().getString("type");
        // "msg" is the host's whole reply, so the shared settings sit under its "data" key.
        mJson = JSON.parseObject(getArguments().getString("msg")).getJSONObject("data");
        mQuery.id(R.id.rl_withdrawal_tip).visibility(View.GONE);
        mQuery.id(R.id.ll_withdrawal_num).visibility(View.GONE);
        mQuery.id(R.id.iv_withdraw_btn).clicked(this);
        selectColor = mJson.getString("txpage_den_ycolor");
        selectBg = mJson.getString("txpage_den_fg");
        unSelectColor = mJson.getString("txpage_den_ncolor");
        unSelectBg = mJson.getString("txpage_den_bg");

        ImageUtils.setImage(getActivity(), getArguments().getString("icon"),
                mQuery.id(R.id.iv_icon).getView());
        ImageUtils.setImage(getActivity()
                ,mJson.getString("btn"),mQuery.id(R.id.iv_withdraw_btn).getView());

        mQuery.id(R.id.tv_can_withdrawal_tip).text(getArguments().getString("can_withdrawal"));
        mQuery.id(R.id.tv_withdrawal_all).text(mJson.getString("tx_all")).textColor(mJson.getString("tx_all_color"));
        mQuery.id(R.id.tv_withdraw_amount_tip).text(mJson.getString("zfb_tips")).textColor(mJson.getString("zfb_tips_color"));
        mQuery.id(R.id.tv_withdraw_amount).text(mJson.getString("zfb")).textColor(mJson.getString("zfb_color"));

        TextView tvAll = mView.findViewById(R.id.tv_withdrawal_all);
        tvAll.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);


        SpannableString tipSpan = SpannableStringUtils.createIndentedText(getArguments().getString("tip"), SizeUtils.dp2px(15),1);
        ((TextView)mView.findViewById(R.id.tv_tip)).setText(tipSpan);

        mNumList = JSON.parseArray(mJson.getString("withdrawal"),WithDrawalBean.class);
        // A lone "custom" entry needs no grid: the input area is shown and that entry is chosen at
        // once. For example, a list holding only {type:"custom"} sets mSelect to 0.
        if (mNumList.size() == 1 && mNumList.get(0).getType().equals("custom")){
            mQuery.id(R.id.rl_withdrawal_tip).visibility(View.VISIBLE);
            mQuery.id(R.id.ll_withdrawal_num).visibility(View.VISIBLE);
            mSelect = 0;
        }else {
            mQuery.id(R.id.rl_withdrawal_tip).visibility(View.GONE);
            mQuery.id(R.id.ll_withdrawal_num).visibility(View.GONE);
            mRvSelectNum = mView.findViewById(R.id.rv_withdrawal_num);
            // Three amount cells per row.
            mRvSelectNum.setLayoutManager(new GridLayoutManager(getActivity(),3));
            mNumAdapter = new SelectNumAdapter(R.layout.item_withdrawal_num,mNumList);
            mNumAdapter.setOnItemClickListener(this);
            mRvSelectNum.setAdapter(mNumAdapter);
        }
    }

    @Override
    public void initView() {
        mQuery.id(R.id.tv_change_amount).clicked(this);
        mEtWithdrawal = mView.findViewById(R.id.et_withdrawal);
        mQuery.id(R.id.tv_withdrawal_all).clicked(this);

        mEtWithdrawal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)){
                    // Larger text while a value is typed, smaller for the empty hint; the sizes
                    // are in scaled pixels.
                    mEtWithdrawal.setTextSize(25);
                    double inputNum;
                    try {
                         inputNum = Double.parseDouble(String.valueOf(s));
                    }catch (Exception e){
                       inputNum = 0;
                        // Clearing the text fires this watcher again with an empty value, which
                        // sets the small text size.
                        mEtWithdrawal.setText("");
                        T.showMessage(getActivity(),"请输入正确的提现数额哦~");
                    }
                    // Values above the balance are replaced by the balance. For example, maxNum
                    // 50.0 and input "60" becomes "50.0". The setText fires this watcher again,
                    // but 50.0 is not above 50.0, so it does not loop.
                    if (inputNum > maxNum){
                        setSelectAll();
                    }
                    // Runs after any clamp so the button image matches the text now shown.
                    setCanWithdrawalBtn();
                }else {
                    mEtWithdrawal.setTextSize(17);
                }
            }
        });
    }

    private void setSelectAll(){
        // String.valueOf on a double always has a decimal part, so a balance of 100 is written as
        // "100.0".
        String maxNumS = String.valueOf(maxNum);
        mEtWithdrawal.setText(maxNumS);
        // Moves the cursor to the end of the new text.
        mEtWithdrawal.setSelection(maxNumS.length());
    }

    /**
     * Callers must pass checkCanWithdrawal first, because mSelect is used as a list index here.
     */
    private void withdrawal(){
        Map<String, String> parames = new HashMap<>();
        // A fixed option sends its preset "val"; any other type sends the typed text as it stands.
        if (mNumList.get(mSelect).getType().equals("fixed")){//选择的固定值
            Logger.wtf(mNumList.get(mSelect).getVal());
            parames.put("money", mNumList.get(mSelect).getVal());
        }else {//自定义
            parames.put("money", mEtWithdrawal.getText().toString());
        }
        //余额提现
        if (mType.equals("share_app")){
            mQuery.request().setParams2(parames).showDialog(true)
                    .setFlag("extract").byPost(Urls.SHARE_APP_EXTRACT, this);
        }else if (mType.equals("commission")){
            mQuery.request().setParams2(parames).showDialog(true)
                    .setFlag("extract").byPost(Urls.WITHDRAW_OPERATE, this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_change_amount:
                // Request code 10012 is matched in onActivityResult to reload the page once the
                // account screen closes.
                startActivityForResult(new Intent(mContext, ManageAlipayActivity.class),10012);
                break;
            case R.id.iv_withdraw_btn://确认提现
                if (checkCanWithdrawal()){
                    withdrawal();
                }
                break;
            case R.id.tv_withdrawal_all:
                setSelectAll();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Tapping the row that is already chosen changes nothing; only one row is marked selected
        // at a time.
        if (mSelect != position){
            if (mSelect != -1){//有选择
                //取消之前的选择
                mNumList.get(mSelect).setSelect(false);
                // Redraws only the two changed cells, so convert repaints their colours and
                // backgrounds.
                mNumAdapter.notifyItemChanged(mSelect);
            }
            //设置新的选择
            mNumList.get(position).setSelect(true);
            mNumAdapter.notifyItemChanged(position);
            mSelect = position;

            // The free-entry field and its tip are shown only while a non-fixed option is chosen.
            if (mNumList.get(position).getType().equals("fixed")){
                mQuery.id(R.id.rl_withdrawal_tip).visibility(View.GONE);
                mQuery.id(R.id.ll_withdrawal_num).visibility(View.GONE);
            }else {
                mQuery.id(R.id.rl_withdrawal_tip).visibility(View.VISIBLE);
                mQuery.id(R.id.ll_withdrawal_num).visibility(View.VISIBLE);
            }
            setCanWithdrawalBtn();
        }
    }

    private boolean checkCanWithdrawal(){
        // Nothing chosen blocks submission with a prompt to choose an amount first.
        if (mSelect == -1){
            T.showLongMessage(getActivity(), "请先选择提现额度哦~");
           return false;
        }

        // A custom option also needs non-empty text; the amount is not checked here beyond the cap
        // applied while typing.
        if (mNumList.get(mSelect).getType().equals("custom")){
            if (TextUtils.isEmpty(mEtWithdrawal.getText())){
                T.showLongMessage(getActivity(),"请先填写提现额度哦~");
               return false;
            }
        }
        return true;
    }

    //判断固定值有没有选择 如果选了自定义看有没有填写
    private void setCanWithdrawalBtn(){
        // A chosen fixed option, or a custom one with text, shows the active "btn_select" image.
        // An empty custom option shows "btn". With nothing chosen, the image is left unchanged.
        if (mSelect != -1 && mNumList.get(mSelect).getType().equals("fixed")){
            ImageUtils.setImage(getActivity()
                    , mJson.getString("btn_select"), mQuery.id(R.id.iv_withdraw_btn).getView());
        }else if (mSelect != -1 && mNumList.get(mSelect).getType().equals("custom")){
            if (!TextUtils.isEmpty(mEtWithdrawal.getText())){
                ImageUtils.setImage(getActivity(), mJson.getString("btn_select"),
                        mQuery.id(R.id.iv_withdraw_btn).getView());
            }else {
                ImageUtils.setImage(getActivity()
                        ,mJson.getString("btn"),mQuery.id(R.id.iv_withdraw_btn).getView());
            }
        }
    }

    private class SelectNumAdapter extends BaseQuickAdapter<WithDrawalBean, BaseViewHolder> {
        public SelectNumAdapter(int layoutResId, @Nullable  List<WithDrawalBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert( BaseViewHolder helper,  WithDrawalBean item) {
            TextView tvNum = helper.getView(R.id.tv_num);
            // The position of the yuan character decides the layout. For example, "10元" gives
            // index 2, so the number cell is shown and "元" is drawn smaller. Text without it, or
            // starting with it, goes to the plain tv_zdy cell.
            int index = item.getVal_cn().indexOf("元");
            if (index > 0){
                tvNum.setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_zdy).setVisibility(View.GONE);
                SpannableString qcText = setQcText5(item.getVal_cn(),index);
                tvNum.setText(qcText);
            }else {
                tvNum.setVisibility(View.GONE);
                helper.getView(R.id.tv_zdy).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_zdy,item.getVal_cn());
            }

            // Selection comes from the bean's flag, which onItemClick keeps in step with mSelect.
            if (item.isSelect()){
                ImageUtils.setViewBg(getActivity(), selectBg,helper.getView(R.id.rl_all_bg));
                helper.setTextColor(R.id.tv_num, ColorUtils.colorStr2Color(selectColor));
                helper.setTextColor(R.id.tv_zdy, ColorUtils.colorStr2Color(selectColor));
            }else {
                ImageUtils.setViewBg(getActivity(), unSelectBg,helper.getView(R.id.rl_all_bg));
                helper.setTextColor(R.id.tv_num, ColorUtils.colorStr2Color(unSelectColor));
                helper.setTextColor(R.id.tv_zdy, ColorUtils.colorStr2Color(unSelectColor));
            }
        }
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        if (NetResult.isSuccess(getActivity(), isSuccess, result, error)){
            try {
                // Only the "extract" reply is handled: on success it opens the withdrawal record
                // page and closes the whole host activity.
                if (flag.equals("extract")){
                    ToastUtils.showShort("申请提现成功");
                    openHistory();
                    getActivity().finish();
                }
            } catch (Exception e) {
                Logger.wtf(TryCatchExceptionString.getException(e));
            }
        }
    }

    private void openHistory(){
        startActivity(new Intent(getActivity(), WebActivity.class)
                .putExtra("url", Urls.ImageROOT + "drawals&ctrl=record&token=" + Token.getToken(mContext)));
    }

    /**
     * Shrinks the text from qianPot to its end to 0.8 of the normal size. An empty or null text
     * gives an empty span, and a qianPot of 0 or less leaves the text unstyled.
     */
    public static SpannableString setQcText5(String text,int qianPot) {
        if (TextUtils.isEmpty(text)){
            return new SpannableString("");
        }
        RelativeSizeSpan sizeY = new RelativeSizeSpan(0.8f);
        SpannableString qc = new SpannableString(text);
        if (qianPot > 0){
            qc.setSpan(sizeY, qianPot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return qc;
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, @Nullable  Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10012){
            // The reload goes through the host activity, which fetches the page again and rebuilds
            // every tab with fresh arguments.
            if (getActivity() instanceof WithdrawalActivity){
               ( (WithdrawalActivity)getActivity()).getPageData();
            }
        }
    }
}
