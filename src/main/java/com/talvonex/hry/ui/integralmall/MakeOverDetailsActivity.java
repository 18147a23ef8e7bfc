/*
 * Shows transfer detail records split into tabs. On start it posts the intent's "type" extra to
 * fetch the tab setup and keeps the raw response. It then builds one pager page per entry of the
 * "mx_switch" array and links the sliding tab strip to the pager. Each page is a
 * MakeOverDetailsFragment that receives the same type, its own tab type and the whole raw
 * response, and loads its own list.
 */
package com.talvonex.hry.ui.integralmall;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.flyco.tablayout.SlidingTabLayout;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseFramActivity;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.ColorUtils;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MakeOverDetailsActivity extends BaseFramActivity implements NetAccess.NetAccessListener , View.OnClickListener {

    private SlidingTabLayout mStlDetails;
    private ViewPager mVpDetails;
    private List<IntegralBean> mTabList = new ArrayList<>();
    /**
     * Raw response of the tab request; every page fragment gets this full string and reads its
     * popup styling from the response's "data" object.
     */
    private String mDataJson;
    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_make_over_details);
    }

    @Override
    public void initData() {
        getViewMessage();
    }

    @Override
    public void initView() {
        mQuery.id(R.id.back).clicked(this);
        // The title follows the "type" extra: "integral" and "quota" each pick a title, and any
        // other value keeps the layout's title.
        if (getIntent().getStringExtra("type").equals("integral")){
            mQuery.id(R.id.tv_title).text("积分转让明细");
        }else if (getIntent().getStringExtra("type").equals("quota")){
            mQuery.id(R.id.tv_title).text("优惠额度转让明细");
        }
        mVpDetails = findViewById(R.id.vp_make_over_details);
        mStlDetails = findViewById(R.id.stl_class);
    }

    /**
     * 获取页面信息
     */
    private void getViewMessage() {
        Map<String, String> params = new HashMap<>();
        params.put("type", getIntent().getStringExtra("type"));
        // Posts the intent's type under flag "msg" with a progress dialog; onAccessComplete
        // handles the reply.
        mQuery.request().setFlag("msg")
                .setParams2(params)
                .showDialog(true)
                .byPost(Urls.MAKE_OVER_DETAILS_CLASS, this);
    }
    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, isSuccess, result, error)){
            try {
                if (flag.equals("msg")){
                    Logger.wtf(result);
                    // Stored before the adapter is built, because getItem copies this string into
                    // each new fragment's arguments.
                    mDataJson = result;
                    setTabMessage(JSON.parseObject(result).getJSONObject("data"));
                }
            } catch (Exception e) {
                Logger.wtf(TryCatchExceptionString.getException(e));
            }
        }
    }

    /**
     * 设置分类
     * @param data
     */
    private void setTabMessage(JSONObject data) {
        mTabList = JSONObject.parseArray(data.getJSONArray("mx_switch").toJSONString(), IntegralBean.class);
        mVpDetails.setAdapter(new MakeOverPagerAdapter(getSupportFragmentManager(), mTabList));
        // Keeping as many offscreen pages as there are tabs means no page is torn down while
        // swiping, so each fragment keeps its loaded list; for example, 3 tabs give a limit of 3.
        mVpDetails.setOffscreenPageLimit(mTabList.size());
        // Linked after the adapter is set, since the tab strip builds its tabs from the adapter's
        // page titles.
        mStlDetails.setViewPager(mVpDetails);
        mStlDetails.setTextUnselectColor(ColorUtils.colorStr2Color(data.getString("mx_switch_title_nzcolor")));
        mStlDetails.setTextSelectColor(ColorUtils.colorStr2Color(data.getString("mx_switch_title_xzcolor")));
        mStlDetails.setIndicatorColor(ColorUtils.colorStr2Color(data.getString("mx_bar")));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back){
            finish();
        }
    }

    private class MakeOverPagerAdapter extends FragmentPagerAdapter {
        private List<IntegralBean> mList;
        public MakeOverPagerAdapter(FragmentManager fm, List<IntegralBean> list) {
            super(fm);
            mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            MakeOverDetailsFragment fragment = new MakeOverDetailsFragment();
            Bundle args = new Bundle();
            // Each page gets the outer type, its tab's own type (sent later as "stype") and the
            // full tab response.
            args.putString("type", getIntent().getStringExtra("type"));
            args.putString("my_type", mList.get(position).getType());
            args.putString("data", mDataJson);
            fragment.setArguments(args);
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

}
