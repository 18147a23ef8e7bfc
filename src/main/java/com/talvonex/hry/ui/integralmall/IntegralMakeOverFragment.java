/*
 * Drives a transfer form. It starts by posting a page request, and the reply supplies labels,
 * colors, the fee rate, the maximum amount and the allowed decimal places, then resets both
 * inputs. Typing a recipient of a matching length posts a user lookup, and a successful lookup
 * reveals the recipient header and unlocks the amount field. For the "quota" argument the user
 * must also pick a discount type from a server list shown in a popup, and that choice replaces the
 * maximum. Every reply returns through onAccessComplete, dispatched on the flag string each
 * request sets, and a successful transfer reloads the page.
 */
package com.talvonex.hry.ui.integralmall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.allen.library.SuperButton;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseFragment;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.ui.blockcoin.v3.BlockV3TransferRulePop;
import com.talvonex.hry.utils.ColorUtils;
import com.talvonex.hry.utils.DxUtils;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.T;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.talvonex.hry.widget.DecimalDigitsInputFilter;
import com.talvonex.hry.widget.InputPwdPop;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.orhanobut.logger.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralMakeOverFragment extends BaseFragment implements NetAccess.NetAccessListener, View.OnClickListener {
    private View mView;
    private EditText mEtBlock, mEtPhone;
    /**
     * Page data from the last "get_page" reply. It is null until the first reply arrives, and the
     * amount watcher and the confirm click return early while it is null.
     */
    private JSONObject mJsonObjectData;
    private SuperButton mSbConfirm;
    /**
     * mSxfInTransfer is never reassigned here, so the arrival label always shows the after-fee
     * amount. mHeadVisible becomes true once a user lookup succeeds.
     */
    private boolean mSxfInTransfer = true, mHeadVisible;
    private int mUnClickColor, mClickColor;
    private BasePopupView mRulePop;
    private String mSxfStr, mRemainStr;
    /**
     * mSxfPercent2 is the fee rate parsed from "sxf", and mRemainPercent2 is one minus that rate.
     */
    private double mSxfPercent2, mRemainPercent2;
    private BigDecimal mRemainPercent;
    private TypeAdapter mTypeAdapter;
    /**
     * Replaced by a new list on each non-empty "select_type" reply. It is indexed by mSelectType.
     */
    private List<IntegralBean> mTypeList = new ArrayList<>();
    /**
     * -1 means no discount type is chosen. Any other value is a position in mTypeList.
     */
    private int mSelectType = -1;
    /**
     * Set from "qkb_count" by the page reply and overwritten by a chosen type's leave_sum. It
     * stays null until the page loads, which is why the amount watcher checks mJsonObjectData
     * before reading it.
     */
    private Float mMaxCount;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mView = inflater.inflate(R.layout.fragment_integral_make_over, null);
    }

    @Override
    public void initData() {
        // The "type" argument must be present. If it is neither "integral" nor "quota", neither
        // branch runs and both views keep their layout visibility.
        if (getArguments().getString("type").equals("integral")) {
            mQuery.id(R.id.tv_range_tip).visibility(View.GONE);
            mQuery.id(R.id.rl_center_type).visibility(View.GONE);
        } else if (getArguments().getString("type").equals("quota")) {
            mQuery.id(R.id.tv_range_tip).visibility(View.VISIBLE);
            // Only the "quota" mode makes the discount-type row clickable.
            mQuery.id(R.id.rl_center_type).visibility(View.VISIBLE).clicked(this);
        }
    }

    @Override
    public void initView() {
        mEtBlock = mView.findViewById(R.id.et_block);
        mEtPhone = mView.findViewById(R.id.et_phone);
        mSbConfirm = mView.findViewById(R.id.sb_confirm);

        mQuery.id(R.id.iv_linkman).clicked(this);
        mQuery.id(R.id.tv_all_str).clicked(this);
        mQuery.id(R.id.iv_bg2_icon).clicked(this);
        mQuery.id(R.id.sb_confirm).clicked(this);
        mQuery.id(R.id.tv_tip2).clicked(this);
        // The first request. Until its reply arrives, the form has no labels, limits or fee rate.
        getPage();
    }

    TextWatcher textWatcherBlock = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (mJsonObjectData == null) {
                return;
            }
            if (!TextUtils.isEmpty(mEtBlock.getText())) {
                // An amount above the maximum is replaced by the maximum. That setText fires this
                // watcher again with the capped value, which then takes the showTip branch.
                if (Float.parseFloat(mEtBlock.getText().toString()) > mMaxCount) setMaxMoney();
                else showTip(mEtBlock.getText().toString());
            } else showTip("0");
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    TextWatcher textWatcherPhone = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // A lookup is sent only when the text is exactly 11 or 42 characters long, once per
            // keystroke that reaches such a length. Any other length hides the recipient and
            // disables the amount field.
            if (!TextUtils.isEmpty(mEtPhone.getText()) && (mEtPhone.getText().toString().length() == 11 || mEtPhone.getText().toString().length() == 42))
                getUser(mEtPhone.getText().toString());
            else setUserVisible(false);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The watchers react only between onResume and onPause, so text changes outside that
        // window update nothing.
        mEtBlock.addTextChangedListener(textWatcherBlock);
        mEtPhone.addTextChangedListener(textWatcherPhone);
    }

    @Override
    public void onPause() {
        super.onPause();
        mEtBlock.removeTextChangedListener(textWatcherBlock);
        mEtPhone.removeTextChangedListener(textWatcherPhone);
    }

    private void showTip(String s) {
        // Worked example: with a fee rate of 0.05 and an input of "200", sxf becomes "10.00" and
        // remain becomes "190.00". Each replaces every "*" in its server template.
        double block = Double.parseDouble(s);

        Logger.wtf("手续费：" + mSxfPercent2);

        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        String sxf = decimalFormat.format(mSxfPercent2 * block);
        String remain = decimalFormat.format(block * mRemainPercent2);

        mQuery.text(R.id.tv_bg2_sxf_str, mSxfStr.replace("*", sxf));
        mQuery.text(R.id.tv_bg2_bottom_right, mRemainStr.replace("*", mSxfInTransfer ? remain : s));
        checkButton();
    }

    private void setMaxMoney() {
        // The Float is printed through String.valueOf, so a maximum of 150 shows as "150.0". The
        // cursor is then moved to the end.
        mEtBlock.setText(String.valueOf(mMaxCount));
        mEtBlock.setSelection(mEtBlock.getText().length());
    }

    private void setRestType() {
        this.mSelectType = -1;
        // Clears only the selection and its label. The page reply that calls this sets mMaxCount
        // back to "qkb_count" just before.
        mQuery.id(R.id.tv_make_over_type).text("请选择转让优惠类型");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_linkman:
                DxUtils.jumpContacts(mActivity);
                break;
            case R.id.tv_all_str:
                setMaxMoney();
                break;
            case R.id.iv_bg2_icon:
                // The popup is built once, with the data object present at the first click. Later
                // page reloads do not reach it.
                if (mRulePop == null)
                    mRulePop = new XPopup.Builder(mActivity).asCustom(new BlockV3TransferRulePop(mActivity, mJsonObjectData));
                mRulePop.show();
                break;
            case R.id.tv_tip2:
                if (!mHeadVisible) T.showMessage(getActivity(), "请先填写收款账户哦~");
                break;
            case R.id.rl_center_type:
                getSelectType();
                break;
            case R.id.sb_confirm:
                if (mJsonObjectData == null) {
                    return;
                }
                if (getArguments().getString("type").equals("quota")) {
                    // In "quota" mode a transfer needs a chosen type. Without one, a message is
                    // shown and the type list is fetched again so the user can pick.
                    if (mSelectType == -1) {
                        T.showMessage(getActivity(), "请先选择转让类型！");
                        getSelectType();
                        return;
                    }
                }
                // When the page says a payment password is needed, the transfer is sent only after
                // the password popup reports success. An error callback does nothing.
                if (mJsonObjectData.getString("need_pay_pwd").equals("1"))
                    new XPopup.Builder(mActivity).asCustom(new InputPwdPop(mActivity, new InputPwdPop.OnCheckPwdListener() {
                        @Override
                        public void onCheckSucceed(String pwd) {
                            transferBlock2(pwd);
                        }

                        @Override
                        public void onCheckError() {

                        }
                    })).show();
                else transferBlock2("");
                break;
        }
    }

    private void setUserVisible(boolean b) {
        // Switches the card between the balance view and the recipient header. tv_tip2 is hidden
        // on success but is not shown again when b is false.
        mHeadVisible = b;

        mEtBlock.setEnabled(b);

        if (b) mQuery.id(R.id.tv_tip2).visibility(View.GONE);

        mQuery.id(R.id.tv_bg2_num).visibility(b ? View.INVISIBLE : View.VISIBLE);
        mQuery.id(R.id.tv_bg2_title).visibility(b ? View.INVISIBLE : View.VISIBLE);
        mQuery.id(R.id.rl_head).visibility(b ? View.VISIBLE : View.GONE);
        checkButton();
    }

    private void checkButton() {
        // Both a looked-up recipient and a non-empty amount are required. The color comes from the
        // two page-supplied button colors.
        boolean canClick = mHeadVisible && !TextUtils.isEmpty(mEtBlock.getText());

        mSbConfirm.setEnabled(canClick);
        mSbConfirm.setShapeSolidColor(canClick ? mClickColor : mUnClickColor).setUseShape();
    }

    private void transferBlock2(String pwd) {
        Map<String, String> param = new HashMap<>();

        param.put("phone", mEtPhone.getText().toString());
        param.put("count", mEtBlock.getText().toString());
        param.put("type", getArguments().getString("type"));
        // The password key is omitted entirely when no password was entered.
        if (!TextUtils.isEmpty(pwd)) param.put("payPwd", pwd);
        if (getArguments().getString("type").equals("quota")) {
            // Reads the selected entry of the current mTypeList. The earlier check guarantees
            // mSelectType is not -1 in "quota" mode.
            param.put("id", mTypeList.get(mSelectType).getId());
            param.put("name", mTypeList.get(mSelectType).getName());
        }

        mQuery.request().setParams2(param).setFlag("transfer_block").showDialog(true).byPost(Urls.INTEGRAL_MAKE_OVER_OPERATION, this);
    }

    private void getPage() {
        Map<String, String> param = new HashMap<>();

        param.put("type", getArguments().getString("type"));

        mQuery.request().setParams2(param).setFlag("get_page").showDialog(true).byPost(Urls.INTEGRAL_MAKE_OVER, this);
    }

    private void getUser(String phone) {
        Map<String, String> param = new HashMap<>();

        param.put("phone", phone);

        mQuery.request().setParams2(param).setFlag("get_user").showDialog(true).byPost(Urls.BLOCK_GET_USER, this);
    }

    private void getSelectType() {
        HashMap<String, String> param = new HashMap<>();

        // Posts no parameters. The server decides which discount types are returned.
        mQuery.request().setParams2(param).setFlag("select_type").showDialog(true).byPost(Urls.MAKE_OVER_DISCOUNT_TYPE, this);
    }

    @Override
    public void onAccessComplete(boolean success, String result, VolleyError error, String flag) {
        // Only replies that NetResult accepts are parsed. Any exception in a branch is logged and
        // skips that branch's remaining UI updates.
        if (NetResult.isSuccess(mActivity, success, result, error)) try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            switch (flag) {
                case "select_type":
                    Logger.wtf(result);
                    JSONArray typeArray = jsonObject.getJSONArray("data");

                    // An empty list keeps the previous mTypeList and only shows a message.
                    if (typeArray.size() > 0) {
                        mTypeList.clear();
                        mTypeList = JSON.parseArray(typeArray.toJSONString(), IntegralBean.class);
                        // A new popup, with a new adapter over the new list, is built for every
                        // non-empty reply.
                        new XPopup.Builder(getActivity()).asCustom(new CenterTypeSelect(getActivity())).show();
                    } else T.showMessage(getActivity(), "暂时还没有可转优惠额度哦~");

                    break;
                case "transfer_block":
                    ToastUtils.showShort(jsonObject.getString("msg"));
                    // Reloading refreshes the balance and resets both inputs and the type
                    // selection.
                    getPage();
                    break;
                case "get_page":
                    Logger.wtf(result);
                    mJsonObjectData = jsonObject.getJSONObject("data");

                    ImageUtils.setViewBg(getActivity(), mJsonObjectData.getString("account_bj"), mQuery.id(R.id.ll_phone).getView());
                    ImageUtils.setImage(getActivity(), mJsonObjectData.getString("account_right_icon"), mQuery.id(R.id.iv_linkman).getView());
                    ImageUtils.setViewBg(getActivity(), mJsonObjectData.getString("center_bj"), mQuery.id(R.id.rl_center).getView());
                    ImageUtils.setImage(getActivity(), mJsonObjectData.getString("transfer_tip_img"), mQuery.id(R.id.iv_tip_icon).getView());

                    mQuery.id(R.id.tv_str1).text(mJsonObjectData.getString("account_text")).textColor(mJsonObjectData.getString("account_text_color"));
                    mQuery.id(R.id.sb_confirm).text(mJsonObjectData.getString("btn_text")).textColor(mJsonObjectData.getString("btn_color"));
                    mQuery.id(R.id.tv_all_str).text(mJsonObjectData.getString("transfer_btn")).textColor(mJsonObjectData.getString("transfer_btn_color"));
                    mQuery.id(R.id.tv_tip).text(mJsonObjectData.getString("transfer_tip")).textColor(mJsonObjectData.getString("transfer_tip_color"));
                    mQuery.id(R.id.tv_bg2_title).text(mJsonObjectData.getString("my_qkb_str"));

                    mQuery.id(R.id.tv_bg2_title).text(mJsonObjectData.getString("my_qkb_str"));
                    mQuery.id(R.id.tv_bg2_num).text(mJsonObjectData.getString("qkb_count"));
                    mQuery.id(R.id.tv_bg2_str2).text(mJsonObjectData.getString("max_transfer_str"));
                    mEtBlock.setHint(mJsonObjectData.getString("transfer_tips"));
                    mEtPhone.setHint(mJsonObjectData.getString("account_tips"));

                    mEtPhone.setHintTextColor(ColorUtils.colorStr2Color(mJsonObjectData.getString("account_tips_color")));
                    mUnClickColor = ColorUtils.colorStr2Color(mJsonObjectData.getString("btn_bj_color"));
                    mClickColor = ColorUtils.colorStr2Color(mJsonObjectData.getString("btn_bj_color1"));

                    mMaxCount = mJsonObjectData.getFloat("qkb_count");

                    // "int" allows 0 decimal places, and "floatN" allows N, so "float2" gives 2.
                    // Any other text throws NumberFormatException, which the outer catch logs,
                    // leaving the fee fields unset.
                    int decimalDigits = mJsonObjectData.getString("compute_type").equals("int") ? 0 : Integer.parseInt(mJsonObjectData.getString("compute_type").replace("float", ""));

                    mEtBlock.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(decimalDigits)});

                    mRemainStr = mJsonObjectData.getString("arrival_account_str");
                    mSxfStr = mJsonObjectData.getString("sxf_str");

                    String sxf = mJsonObjectData.getString("sxf");

                    // For sxf "0.05", the fee rate is 0.05 and the remaining share is 0.95.
                    mRemainPercent = new BigDecimal(1 - Double.parseDouble(sxf));
                    mSxfPercent2 = Double.parseDouble(sxf);
                    mRemainPercent2 = 1 - Double.parseDouble(sxf);

                    // 默认状态
                    mEtBlock.setText("");
                    // While the watchers are attached, clearing the inputs shows a zero fee, hides
                    // the recipient and disables the amount field and button.
                    mEtPhone.setText("");
                    setRestType();
                    break;
                case "get_user":
                    Logger.wtf(result);

                    // The header is revealed before the user fields are read, so a malformed
                    // "data" still leaves the amount field enabled.
                    setUserVisible(true);

                    JSONObject user = jsonObject.getJSONObject("data");

                    ImageUtils.setImage(mActivity, user.getString("head_img"), mView.findViewById(R.id.civ_head));
                    ImageUtils.setImage(mActivity, user.getString("icon"), mView.findViewById(R.id.iv_merchant_icon));

                    mQuery.text(R.id.tv_user_name, "用户：" + user.getString("nickname"));
                    mQuery.text(R.id.tv_user_phone, "ID：" + user.getString("id"));
                    break;
            }
        } catch (Exception e) {
            Logger.wtf(TryCatchExceptionString.getException(e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DxUtils.REQUEST_CONTACTS && data != null) {
            String[] result = DxUtils.getContactsData(data, mActivity);
            // The second element of the contact result is used as the recipient, with spaces
            // removed. Setting it fires the phone watcher when attached, which may start a lookup.
            mEtPhone.setText(result[1].replace(" ", ""));
        }
    }

    @Override
    public void onDestroy() {
        // Drops the page data so no reference to it outlives the fragment.
        if (mJsonObjectData != null) {
            mJsonObjectData.clear();
            mJsonObjectData = null;
        }
        super.onDestroy();
    }

    /**
     * Centered popup listing the current mTypeList. Tapping a row applies that type and closes the
     * popup.
     */
    private class CenterTypeSelect extends CenterPopupView {
        public CenterTypeSelect(@NonNull Context context) {
            super(context);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.item_integral_center_type_select;
        }

        @Override
        protected void onCreate() {
            super.onCreate();

            RecyclerView recyclerView = findViewById(R.id.rv_center_select);

            recyclerView.setLayoutManager(new LinearLayoutManager(IntegralMakeOverFragment.this.getActivity(), RecyclerView.VERTICAL, false));
            // The adapter is bound to the list reference current when the popup opens.
            mTypeAdapter = new TypeAdapter(R.layout.item_integral_type, mTypeList);
            recyclerView.setAdapter(mTypeAdapter);

            mTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    setSelectType(position);
                    CenterTypeSelect.this.dismiss();
                }
            });
        }
    }

    private class TypeAdapter extends BaseQuickAdapter<IntegralBean, BaseViewHolder> {
        public TypeAdapter(int layoutResId, @Nullable List<IntegralBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, IntegralBean item) {
            // The row whose position equals mSelectType gets one text color, and every other row
            // gets another.
            if (helper.getLayoutPosition() == mSelectType) helper.setText(R.id.tv_type, item.getName()).setTextColor(R.id.tv_type, ColorUtils.colorStr2Color("FE9230"));
            else helper.setText(R.id.tv_type, item.getName()).setTextColor(R.id.tv_type, ColorUtils.colorStr2Color("535353"));
        }
    }

    private void setSelectType(int position) {
        this.mSelectType = position;

        // leave_sum is parsed as a Float and becomes the new cap for the amount field.
        mMaxCount = Float.valueOf(mTypeList.get(position).getLeave_sum());

        // An amount already above the new cap is clamped. For example, with a leave_sum of "80"
        // and an input of "100", the field becomes "80.0".
        if (!TextUtils.isEmpty(mEtBlock.getText().toString()) && Float.parseFloat(mEtBlock.getText().toString()) > mMaxCount) setMaxMoney();
        mQuery.id(R.id.tv_bg2_str2).text("该范围可转让额度:" + mMaxCount);
        mQuery.id(R.id.tv_make_over_type).text(mTypeList.get(position).getName());
    }
}
