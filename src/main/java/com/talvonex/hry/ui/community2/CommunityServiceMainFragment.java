/*
 * Starts locating the device and, alongside, loads page configuration and the user's community
 * membership, then either builds neighbour and community tabs or forces a registration form.
 * Replies flow through onAccessComplete by flag: "msg" stores the configuration and triggers
 * "user", "user" either opens RegisterPop or fills the header and calls setTabView, and "register"
 * closes the form and asks "user" again. mLocationListener writes the coordinates that tab
 * arguments and the registration request read, so they may still be null when those run. Form
 * values are shared fields written by popups, the picker, onActivityResult and onRealBind, and
 * read by judgeSure and register.
 */
package com.talvonex.hry.ui.community2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.flyco.tablayout.SlidingTabLayout;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseFragment;
import com.talvonex.hry.enty.BottomMarquee;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.permission.CheckPermission;
import com.talvonex.hry.ui.ProvinceActivity;
import com.talvonex.hry.ui.proxy.apply.AddressBean;
import com.talvonex.hry.ui.shop.LocationUtil;
import com.talvonex.hry.utils.BottomMarqueeUtil;
import com.talvonex.hry.utils.ColorUtils;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.T;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.orhanobut.logger.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommunityServiceMainFragment extends BaseFragment implements NetAccess.NetAccessListener, View.OnClickListener {
    /**
     * Raw text of the "msg" reply; onResume treats it being empty as configuration not loaded and
     * re-requests it, and it is handed whole to each tab fragment.
     */
    private String mData;
    /**
     * The "data" object of the "msg" reply; popups, tab colours and image slots read keys from it,
     * so none of them may run before that reply arrives.
     */
    private JSONObject mJsonData;
    /**
     * Pager pages, appended by setTabView in the same order as their matching entries of mTopList.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<CommunityServiceBean> mTopList;
    private String mLongitude;
    private String mLatitude;
    /**
     * Current community id from the "user" reply, passed to each tab fragment as "id".
     */
    private String mAddressId;
    private View mView;
    private CommunityAdapter communityAdapter;
    private SlidingTabLayout mStlTop;
    private ViewPager mVpCommunity;
    private RegisterPop mRegisterPop;
    /**
     * Query over RegisterPop's content view; null until that popup's onCreate runs, yet read by
     * onActivityResult, onRealBind, SelectSexPop and register.
     */
    private MQuery mRegisterQuery;
    private String userSex;
    /**
     * Hometown parts, all set in one step by onRealBind, which is why judgeSure checks only
     * province.
     */
    private String province, city, region;
    /**
     * Birthday parts, all set in one step by the date picker, which is why judgeSure checks only
     * year.
     */
    private String year, month, day;
    private CheckPermission checkPermission;
    private GetPermissionPop getPermissionPop;
    private String communityId;
    private CommunityFragment communityFragment;
    private NeighborFragment neighborFragment;
    private ImageView mIvRedPacket;

    @Override
    public View createView(@SuppressLint("InflateParams") LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_community_service, null);
        return mView;
    }

    @Override
    public void initData() {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // Closed again at the end of setTabView, before the registration popup appears, and in
        // onResume before re-requesting.
        showLoadingDialog();
        // Only a granted request starts locating; after a refusal the coordinates stay null until
        // the form's finish button calls setPermissionPop again.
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
        mStlTop = mView.findViewById(R.id.tl_top);
        mVpCommunity = mView.findViewById(R.id.vp_community_service);
        mQuery.id(R.id.iv_back).clicked(this);
        // Locating starts at once if permission is already held, otherwise the request is made
        // with code 103.
        setPermissionPop();
    }

    private AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null result or any non-success error code counts as failure; the hosting activity
            // then closes, so the screen does not go on without coordinates. Values are kept as
            // strings for request parameters and fragment arguments.
            if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                mLatitude = String.valueOf(aMapLocation.getLatitude());
                mLongitude = String.valueOf(aMapLocation.getLongitude());
            } else {
                T.showLongMessage(getActivity(), "定位失败，请重试！");
                getActivity().finish();
            }
        }
    };

    /**
     * Posts an empty map; the reply comes back under flag "user", which decides between
     * registration and the tab page.
     */
    private void getUserMessage() {
        Map<String, String> map = new HashMap<>();
        mQuery.request().setFlag("user").setParams2(map).byPost(Urls.COMMUNITY_GET_USER_MESSAGE, this);
    }

    /**
     * Posts an empty map; the reply comes back under flag "msg" and chains into getUserMessage.
     */
    private void getViewMessage() {
        Map<String, String> map = new HashMap<>();
        mQuery.request().setFlag("msg").setParams2(map).byPost(Urls.COMMUNITY_SERVICE_MAIN, this);
    }

    /**
     * Called only after the coordinates were found non-empty and judgeSure passed, so each value
     * here was checked or was set together with a checked one; name and residence are read from
     * the form at this moment.
     */
    private void register() {
        Map<String, String> map = new HashMap<>();
        map.put("lat", mLatitude);
        map.put("lng", mLongitude);
        map.put("id", communityId);
        map.put("realname", mRegisterQuery.id(R.id.et_name).getText());
        map.put("sex", userSex);
        map.put("year", year);
        map.put("month", month);
        map.put("day", day);
        map.put("province", province);
        map.put("city", city);
        map.put("region", region);
        map.put("residence", mRegisterQuery.id(R.id.et_residence).getText());
        // Shows a progress dialog during submission; the reply is handled under flag "register".
        mQuery.request().setFlag("register").showDialog(true).setParams2(map).byPost(Urls.COMMUNITY_MEMBERS, this);
    }

    private void setPermissionPop() {
        // 判断权限
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // 已有定位权限,直接定位
            LocationUtil.getDistance(mLocationListener);
        } else {
            checkPermission.permission(103);
        }
    }

    private void setTabView() {
        // Needs mJsonData from the "msg" reply.
        ImageUtils.setImage(getActivity(), mJsonData.getString("community_basice_position1_img"), mQuery.id(R.id.iv_address_icon).getView());

        // Each "switch" entry becomes a tab title, but only types "neighbor_desc" and
        // "community_desc" create a page, each given the coordinates known now (possibly null),
        // the raw page data and the community id. For example, entries [community_desc,
        // neighbor_desc] give CommunityFragment at position 0 and NeighborFragment at 1.
        mTopList = JSONArray.parseArray(mJsonData.getString("switch"), CommunityServiceBean.class);
        for (int i = 0; i < mTopList.size(); i++) {
            Bundle bundle = new Bundle();
            if (mTopList.get(i).getType().equals("neighbor_desc")) {
                neighborFragment = new NeighborFragment();
                bundle.putString("mLatitude", mLatitude);
                bundle.putString("mLongitude", mLongitude);
                bundle.putString("data", mData);
                bundle.putString("id", mAddressId);
                neighborFragment.setArguments(bundle);
                mFragmentList.add(neighborFragment);
            }else if (mTopList.get(i).getType().equals("community_desc")){
                communityFragment = new CommunityFragment();
                bundle.putString("mLatitude", mLatitude);
                bundle.putString("mLongitude", mLongitude);
                bundle.putString("data", mData);
                bundle.putString("id", mAddressId);
                communityFragment.setArguments(bundle);
                mFragmentList.add(communityFragment);
            }

        }
        // Pages are owned by this fragment's child manager; the adapter counts tabs from mTopList
        // and takes pages from mFragmentList at the same index.
        communityAdapter = new CommunityAdapter(getChildFragmentManager(), mTopList, mFragmentList);
        mVpCommunity.setAdapter(communityAdapter);
        // Indicator colour comes from the server string "slider_color".
        mStlTop.setIndicatorColor(ColorUtils.colorStr2Color(mJsonData.getString("slider_color")));
        mStlTop.setViewPager(mVpCommunity);
        mVpCommunity.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    for (int i = 0; i < mTopList.size(); i++) {
                        TextView titleView = mStlTop.getTitleView(i);
                        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        titleView.setTextColor(ColorUtils.colorStr2Color(mTopList.get(i).getNoselection_color())); // 修改颜色
                        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }

                    TextView titleView = mStlTop.getTitleView(position);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    titleView.setTextColor(ColorUtils.colorStr2Color(mTopList.get(position).getSelection_color()));
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    if (mFragmentList.get(position) instanceof NeighborFragment) {
                        // NeighborFragment.refresh is a static flag; when set, showing the
                        // neighbour page makes it reload its content.
                        if (NeighborFragment.refresh) {
                            ((NeighborFragment) mFragmentList.get(position)).setChangeMessage();
                        }
                    }
                    if (mFragmentList.get(position) instanceof CommunityFragment) {
                        if (communityFragment != null) {
                            // An empty longitude means the community page got no coordinates when
                            // its arguments were built; showing it makes that page retry its own
                            // permission and location flow.
                            if (TextUtils.isEmpty(communityFragment.mLongitude)) {
                              communityFragment.setPermissionPop();
                            }
                        }
                    }
                } catch (Exception e){
                    Logger.wtf(TryCatchExceptionString.getException(e));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The listener reacts only to selection changes, so the first tab gets its selected look
        // here directly.
        TextView titleView = mStlTop.getTitleView(0);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(ColorUtils.colorStr2Color(mTopList.get(0).getSelection_color()));
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        // Pager and tab strip both start on the first page, then the dialog opened in initView is
        // closed.
        mVpCommunity.setCurrentItem(0);
        mStlTop.setCurrentTab(0);
        dismissLoadingDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once configuration has loaded, coming back to this screen does not reload it; only a
        // missing "msg" result triggers a new request.
        if (TextUtils.isEmpty(mData)) {
            // 重新请求
            dismissLoadingDialog();
            getViewMessage();
        }
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // Only replies NetResult accepts are handled; the branch is picked by the flag given when
        // the request was sent.
        if (NetResult.isSuccess(getActivity(), isSuccess, result, error)) {
            try {
                if (flag.equals("msg")) {
                    Logger.wtf(result);
                    // Both the parsed "data" object and the raw text are kept before the user
                    // request goes out, since its handler relies on them.
                    mJsonData = JSON.parseObject(result).getJSONObject("data");
                    mData = result;
                    // 获取用户的信息
                    getUserMessage();
                } else if (flag.equals("user")) {
                    // 设置页面数据
                    Logger.wtf(result);
                    JSONObject object = JSON.parseObject(result).getJSONObject("data");
                    // Empty communityName means the user has not joined a community. The popup is
                    // reused if already built, cannot be closed by tapping outside, and back
                    // closes the whole activity, so the user must register or leave.
                    if (TextUtils.isEmpty(object.getString("communityName"))) {
                        dismissLoadingDialog();
                        // 显示个人信息完善弹框
                        if (mRegisterPop == null) {
                            mRegisterPop = new RegisterPop(getActivity());
                        }
                        new XPopup.Builder(getActivity()).dismissOnTouchOutside(false).setPopupCallback(new SimpleCallback() {
                            @Override
                            public boolean onBackPressed() {
                                getActivity().finish();
                                return true;
                            }
                        }).asCustom(mRegisterPop).show();
                    } else {
                        // 填充数据
                        mQuery.id(R.id.tv_address).text(object.getString("communityName"));
                        // With membership known, the header shows the community, tabs are built,
                        // and the bottom marquee is set up; each time it reports a finished fetch,
                        // the new list is animated.
                        mAddressId = object.getString("current_comm");
                        setTabView();
                        mIvRedPacket = mView.findViewById(R.id.iv_red_packet);
                        BottomMarqueeUtil bottomMarqueeUtil = new BottomMarqueeUtil(getActivity(), mView, mIvRedPacket, false);
                        bottomMarqueeUtil.setFinishListener(new BottomMarqueeUtil.FinishListener() {
                            @Override
                            public void finish(List<BottomMarquee> newDataList) {
                                bottomMarqueeUtil.startAnimation(newDataList);
                            }
                        });
                    }
                } else if (flag.equals("register")) {
                    // After registering, the form closes and "user" is asked again; a non-empty
                    // communityName now leads to setTabView.
                    Logger.wtf(result);
                    // 注册成功,关掉弹框刷新页面,重新判断用户信息
                    if (mRegisterPop != null) {
                        mRegisterPop.dismiss();
                    }
                    getUserMessage();
                }
            } catch (Exception e){
                // Missing keys or unparsable replies are logged and leave the screen as it was.
                Logger.wtf(TryCatchExceptionString.getException(e));
            }
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.iv_back) {
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair is handled: the form swaps the selection prompt
        // for the chosen community's name and keeps its id for register.
        if (requestCode == 10012 && resultCode == 10008) {
            mRegisterQuery.id(R.id.tv_select_community).visibility(View.GONE);
            mRegisterQuery.id(R.id.ll_has_community).visibility(View.VISIBLE);
            mRegisterQuery.id(R.id.tv_community_now).text(data.getStringExtra("name"));
            communityId = data.getStringExtra("id");
        }
    }


    // 定位权限申请弹框
    @SuppressLint("StaticFieldLeak")
    private class GetPermissionPop extends CenterPopupView {
        public GetPermissionPop(@NonNull Context context) {
            super(context);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.pop_neighbor_permission;
        }

        /**
         * Its images come from mJsonData, so it can only be shown after the "msg" reply; its
         * button closes it and repeats the permission request with code 103.
         */
        @Override
        protected void onCreate() {
            super.onCreate();
            ImageUtils.setImage(getActivity(), mJsonData.getString("community_basice_btn1_img"), findViewById(R.id.iv_get_permission));
            ImageUtils.setImage(getActivity(), mJsonData.getString("community_basice_openpos_img"), findViewById(R.id.iv_top));

            findViewById(R.id.iv_get_permission).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    checkPermission.permission(103);
                }
            });
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects registering the same subscriber twice, and onStart can run many times.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering happens only here, so events posted while another activity covers this one
        // still reach onRealBind.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealBind(AddressBean addressBean) {
        if (addressBean != null) {
            province = addressBean.getProvince();
            city = addressBean.getCity();
            region = addressBean.getDistrict();
            mRegisterQuery.text(R.id.tv_province, province);
            mRegisterQuery.text(R.id.tv_city, city);
            mRegisterQuery.text(R.id.tv_county, region);
        }
    }

    // 完善个人信息弹框
    @SuppressLint("StaticFieldLeak")
    private class RegisterPop extends CenterPopupView {
        private SelectSexPop selectSexPop;
        private TimePickerView pvTime;

        public RegisterPop(@NonNull Context context) {
            super(context);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.pop_neighbor_register;
        }

        /**
         * Creates the shared form query first, since every other handler of the form depends on
         * it.
         */
        @Override
        protected void onCreate() {
            super.onCreate();
            mRegisterQuery = new MQuery(getPopupContentView());
            try {
                // 显示社区名,显示选择社区按钮
                if (!TextUtils.isEmpty(mJsonData.getJSONObject("cl_info").getString("name"))) {
                    mRegisterQuery.id(R.id.tv_select_community).visibility(View.GONE);
                    mRegisterQuery.id(R.id.ll_has_community).visibility(View.VISIBLE);
                    mRegisterQuery.id(R.id.tv_community_now).text(mJsonData.getJSONObject("cl_info").getString("name"));
                    communityId = mJsonData.getJSONObject("cl_info").getString("id");
                } else {
                    // 隐藏社区名
                    mRegisterQuery.id(R.id.ll_has_community).visibility(View.GONE);
                    mRegisterQuery.id(R.id.tv_select_community).visibility(View.VISIBLE);

                }
            } catch (Exception e){
                Logger.wtf(TryCatchExceptionString.getException(e));
                mRegisterQuery.id(R.id.ll_has_community).visibility(View.GONE);
            }
            ImageUtils.setImage(getActivity(), mJsonData.getString("community_basice_btn4_img"), mRegisterQuery.id(R.id.iv_btn).getView());
            ImageUtils.setImage(getActivity(), mJsonData.getString("community_basice_means"), mRegisterQuery.id(R.id.iv_right_icon).getView());
            ImageUtils.setImage(getActivity(), mJsonData.getString("community_basice_position2_img"), mRegisterQuery.id(R.id.iv_community_icon).getView());
            View.OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // One listener serves all form controls, dispatching on the clicked view's id.
                    switch (v.getId()) {
                        // 点击选择省市直接进入界面
                        case R.id.ll_select_address:
                            // No result comes back from this screen here; province, city and
                            // region are filled only in onRealBind.
                            Intent intent = new Intent(getActivity(), ProvinceActivity.class);
                            startActivity(intent);
                            break;
                        case R.id.ll_has_community:
                        case R.id.tv_select_community:
                            jumpSelectCommunity();
                            break;
                        case R.id.ll_select_birthday:
                            // Built once and reused, showing only year, month and day columns.
                            if (pvTime == null) {
                                pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
                                    @Override
                                    public void onTimeSelect(Date date, View v) {
                                        // The pattern zero-pads each part, so a March birthday
                                        // stores month "03" and shows "03月".
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        String format = sdf.format(date);
                                        String[] strings = format.split("-");
                                        year = strings[0];
                                        month = strings[1];
                                        day = strings[2];
                                        mRegisterQuery.text(R.id.tv_year, strings[0] + "年");
                                        mRegisterQuery.text(R.id.tv_month, strings[1] + "月");
                                        mRegisterQuery.text(R.id.tv_day, strings[2] + "日");
                                    }
                                }).setType(new boolean[]{true, true, true, false, false, false})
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
                            break;
                        case R.id.tv_sex:
                            // Built once and reused on later taps.
                            if (selectSexPop == null) {
                                selectSexPop = new SelectSexPop(getActivity());
                            }
                            new XPopup.Builder(getActivity()).asCustom(selectSexPop).show();
                            break;

                        case R.id.iv_btn:
                            // 点击完成按钮时,判断经纬度是否获取,判断信息是否填全
                            if (TextUtils.isEmpty(mLatitude) || TextUtils.isEmpty(mLongitude)) {
                                setPermissionPop();
                                T.showMessage(getActivity(), "正在定位，请稍后再试");
                                break;
                            }
                            if (judgeSure()) {
                                register();
                            }
                            break;
                    }
                }
            };
            mRegisterQuery.id(R.id.tv_select_community).clicked(onClickListener);
            mRegisterQuery.id(R.id.ll_has_community).clicked(onClickListener);
            mRegisterQuery.id(R.id.tv_sex).clicked(onClickListener);
            mRegisterQuery.id(R.id.ll_select_birthday).clicked(onClickListener);
            mRegisterQuery.id(R.id.ll_select_address).clicked(onClickListener);
            mRegisterQuery.id(R.id.iv_btn).clicked(onClickListener);
        }

        private void jumpSelectCommunity() {
            // Passes coordinates and image addresses from mJsonData; the result returns to the
            // fragment's onActivityResult with code 10012.
            Intent intent = new Intent(getActivity(), SelectCommunityActivity.class);
            intent.putExtra("mLatitude", mLatitude);
            intent.putExtra("mLongitude", mLongitude);
            intent.putExtra("select_bg", mJsonData.getString("community_basice_selection_img"));
            intent.putExtra("unselect_icon", mJsonData.getString("community_basice_position1_img"));
            intent.putExtra("select_icon", mJsonData.getString("community_basice_position2_img"));
            intent.putExtra("community_basice_nothing2_img", mJsonData.getString("community_basice_nothing2_img"));
            intent.putExtra("btn", mJsonData.getString("community_basice_btn1_img"));

            startActivityForResult(intent, 10012);
        }

        // 判断数据填全,点击完成按钮时判断
        private boolean judgeSure() {
            // Checks run in a fixed order and stop at the first missing value with a message; a
            // missing community also opens the selector.
            if (TextUtils.isEmpty(communityId)) {
                T.showMessage(getActivity(), "请选择社区");
                jumpSelectCommunity();
                return false;
            }
            if (TextUtils.isEmpty(mRegisterQuery.id(R.id.et_name).getText())) {
                T.showMessage(getActivity(), "请输入姓名");
                return false;
            }
            if (TextUtils.isEmpty(userSex)) {
                T.showMessage(getActivity(), "请选择性别");
                return false;
            }

            if (TextUtils.isEmpty(year)) {
                T.showMessage(getActivity(), "请选择生日日期");
                return false;
            }
            if (TextUtils.isEmpty(province)) {
                T.showMessage(getActivity(), "请设置家乡位置");
                return false;
            }
            if (TextUtils.isEmpty(mRegisterQuery.id(R.id.et_residence).getText())) {
                T.showMessage(getActivity(), "请输入住所位置");
                return false;
            }
            return true;
        }


    }

    private class CommunityAdapter extends FragmentPagerAdapter {
        private List<Fragment> mFragment;
        private List<CommunityServiceBean> mItemList;

        CommunityAdapter(FragmentManager fm, List<CommunityServiceBean> itemList, List<Fragment> fragment) {
            super(fm);
            mItemList = itemList;
            mFragment = fragment;
        }

        /**
         * Returns the page at the same index as the title entry, so the two lists must line up by
         * position.
         */
        @Override
        public Fragment getItem(int position) {
            return mFragment.get(position);
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return mItemList.get(position).getName();
        }
    }

    // 选择性别弹框
    @SuppressLint("StaticFieldLeak")
    private class SelectSexPop extends BottomPopupView {
        public SelectSexPop(@NonNull Context context) {
            super(context);
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.item_community_select_sex;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            OnClickListener onClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes first, then stores the code: "1" for 男, "0" for 女, "2" for 保密, and
                    // shows the label in the form's sex field.
                    dismiss();
                    switch (v.getId()) {
                        case R.id.tv_sex_male:
                            userSex = "1";
                            mRegisterQuery.text(R.id.tv_sex, "男");
                            break;
                        case R.id.tv_sex_female:
                            userSex = "0";
                            mRegisterQuery.text(R.id.tv_sex, "女");
                            break;
                        case R.id.tv_sex_secrecy:
                            userSex = "2";
                            mRegisterQuery.text(R.id.tv_sex, "保密");
                            break;
                    }
                }
            };
            findViewById(R.id.tv_sex_male).setOnClickListener(onClickListener);
            findViewById(R.id.tv_sex_female).setOnClickListener(onClickListener);
            findViewById(R.id.tv_sex_secrecy).setOnClickListener(onClickListener);
        }
    }

    /**
     * Views exist only after initView, hence the null checks; moving from another page fires
     * onPageSelected, which restyles the titles.
     */
    public void setFirstItem() {
        if (mVpCommunity != null && mStlTop != null) {
            mVpCommunity.setCurrentItem(0);
            mStlTop.setCurrentTab(0);
        }
    }
}
