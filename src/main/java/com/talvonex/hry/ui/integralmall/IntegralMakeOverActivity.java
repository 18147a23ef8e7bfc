/*
 * Shows a tabbed pager of categories whose tabs, colors, title, back icon, header image and
 * right-hand button text all come from one server response. initView wires the clicks and posts
 * the request; onAccessComplete stores the response's data object and tab list in fields, and
 * setViewMessage reads both to build the pager and color the tabs. Each page is a fragment given
 * its category type, and the right-hand button opens a details screen for the type of the page
 * being shown.
 */
package com.talvonex.hry.ui.integralmall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.flyco.tablayout.SlidingTabLayout;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseFramActivity;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.ColorUtils;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.StatusBarUtils;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntegralMakeOverActivity extends BaseFramActivity implements NetAccess.NetAccessListener, View.OnClickListener {

    private SlidingTabLayout mStlClass;
    private List<IntegralBean> mClassList;
    private ViewPager mVpIntegral;
    /**
     * Data object of the response; setViewMessage reads the tab colors from it and onDestroy
     * clears it.
     */
    private JSONObject mJsonObjectData;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integral_make_over);
    }

    @Override
    public void initData() {
        StatusBarUtils.setStateBarTransparent(this);
        StatusBarUtils.setViewPaddingStateBarHeight(this, R.id.rl_top_title);
    }

    @Override
    public void initView() {
        mQuery.id(R.id.iv_back).clicked(this);
        mQuery.id(R.id.tv_right).clicked(this);

        mStlClass = findViewById(R.id.stl_class);
        mVpIntegral = findViewById(R.id.vp_integral_make_over);

        getPage();
    }

    private void setViewMessage() {
        // Indicator and tab text colors are strings from the response, turned into color values by
        // ColorUtils.
        mStlClass.setIndicatorColor(ColorUtils.colorStr2Color(mJsonObjectData.getString("top_transfer_bar")));
        mStlClass.setTextSelectColor(ColorUtils.colorStr2Color(mJsonObjectData.getString("top_transfer_switch_title_xzcolor")));
        mStlClass.setTextUnselectColor(ColorUtils.colorStr2Color(mJsonObjectData.getString("top_transfer_switch_title_nzcolor")));

        // Builds the pager from mClassList, so this must run only after the response has filled
        // it.
        mVpIntegral.setAdapter(new MakeOverViewPagerAdapter(getSupportFragmentManager(), mClassList));
        mStlClass.setViewPager(mVpIntegral);
        // A page limit equal to the tab count keeps every category fragment alive while switching
        // tabs.
        mVpIntegral.setOffscreenPageLimit(mClassList.size());
        // Opens on the tab whose type matches the intent's type; if several match the last one
        // wins, and if none match the first tab stays.
        if (getIntent().getStringExtra("type") != null) {
            for (int i = 0; i < mClassList.size(); i++) {
                if (getIntent().getStringExtra("type").equals(mClassList.get(i).getType())) {
                    mStlClass.setCurrentTab(i);
                    mVpIntegral.setCurrentItem(i);
                }
            }
        }
    }


    private class MakeOverViewPagerAdapter extends FragmentPagerAdapter {

        private List<IntegralBean> mList;

        public MakeOverViewPagerAdapter(FragmentManager fm, List<IntegralBean> mList) {
            super(fm);
            this.mList = mList;
        }

        @Override
        public Fragment getItem(int position) {
            // Each position gets a new fragment carrying its category type in the arguments;
            // FragmentPagerAdapter calls this only when no fragment exists yet for that position.
            IntegralMakeOverFragment fragment = new IntegralMakeOverFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", mList.get(position).getType());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position).getTitle();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right && mClassList != null) {
            startActivity(new Intent(this, MakeOverDetailsActivity.class)
                    .putExtra("type", mClassList.get(mVpIntegral.getCurrentItem()).getType()));
        }
    }

    private void getPage() {
        Map<String, String> map = new HashMap<>();
        // The intent's type is sent as the request filter and is also used later to pick the
        // starting tab.
        map.put("type", getIntent().getStringExtra("type"));
        mQuery.request().setParams2(map).setFlag("get_page").showDialog(true).byPost(Urls.INTEGRAL_MAKE_OVER_CLASS, this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // On a failed request the method returns and the screen stays unbuilt.
        if (!NetResult.isSuccess(mActivity, isSuccess, result, error)) return;
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            switch (flag) {
                case "get_page": {
                    Logger.wtf(result);
                    // Both fields are set before setViewMessage, which reads them.
                    mJsonObjectData = jsonObject.getJSONObject("data");
                    mClassList = JSONArray.parseArray(mJsonObjectData.getJSONArray("mx_switch").toJSONString(), IntegralBean.class);
                    setViewMessage();

                    ImageUtils.setImage(this, mJsonObjectData.getString("top_transfer_return"), mQuery.id(R.id.iv_back).getView());
                    ImageUtils.setImage(this, mJsonObjectData.getString("top_transfer_bj"), mQuery.id(R.id.iv_top_bg).getView());
                    // Label text and color both come from the response, as does the title below.
                    mQuery.id(R.id.tv_right).text(mJsonObjectData.getString("top_transfer_detailed")).textColor(mJsonObjectData.getString("top_transfer_detailed_color"));
                    mQuery.id(R.id.tv_title).text(mJsonObjectData.getString("top_transfer_title")).textColor(mJsonObjectData.getString("top_transfer_title_color"));
                    setViewMessage();
                    break;
                }
            }
        } catch (Exception e) {Logger.wtf(TryCatchExceptionString.getException(e));}
    }

    @Override
    protected void onDestroy() {
        // Clears the stored response before destruction so the object no longer holds its
        // contents.
        if (mJsonObjectData != null) {
            mJsonObjectData.clear();
            mJsonObjectData = null;
        }
        super.onDestroy();
    }
}
