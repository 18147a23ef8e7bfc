/*
 * Shows search results for one keyword as category tabs, with one SearchGoodsFragment per category
 * that receives the keyword and category in its arguments. The keyword and an optional starting
 * type come from the launching Intent, and the categories come from the same config endpoint the
 * input screen uses. Tapping the search bar either closes this screen or opens a new input screen,
 * depending on the "is_finish" extra.
 */
package com.talvonex.hry.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.HashMap;
import java.util.List;

public class SearchShowActivity extends BaseFramActivity implements NetAccess.NetAccessListener, View.OnClickListener {


    private SlidingTabLayout mSltClass;
    private ViewPager mVpClass;
    private List<SearchInputBean> mClassList;
    private String mSearchKeyword;//搜索的关键词
    /**
     * Null when the Intent has no non-empty "type"; in that case the tab flagged is_check "1" is
     * chosen.
     */
    private String type;//展示的类型
    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.activity_search_show);
    }

    @Override
    public void initData() {
        mSltClass = findViewById(R.id.stl_class);
        mVpClass = findViewById(R.id.vp_class);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("type"))){
            type = getIntent().getStringExtra("type");
        }
        // The keyword is trimmed and kept only when not blank, so a missing or all-space extra
        // leaves mSearchKeyword null for the header and the fragments.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("keyword")) && !TextUtils.isEmpty(getIntent().getStringExtra("keyword").trim())){
            mSearchKeyword = getIntent().getStringExtra("keyword").trim();
        }
        mQuery.id(R.id.tv_search_word).text(mSearchKeyword);
        getViewMessage();
    }

    @Override
    public void initView() {
        mQuery.id(R.id.iv_back).clicked(this);
        mQuery.id(R.id.rl_search).clicked(this);
    }

    private void getViewMessage(){
        // The same request and flag as the input screen, so both screens build their tabs from the
        // same "cate" list.
        HashMap<String,String> params = new HashMap<>();
        mQuery.request().setFlag("msg").setParams2(params).showDialog(true).byPost(Urls.SEARCH_INPUT_CLASS,this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        if (NetResult.isSuccess(this,isSuccess,result,error)){
            try {
                if (flag.equals("msg")){
                    Logger.wtf(result);
                    setViewMessage(JSON.parseObject(result).getJSONObject("data"));
                }
            }catch (Exception e){
                Logger.wtf(TryCatchExceptionString.getException(e));
            }
        }
    }
    /**
     * 界面布局赋值
     */
    private void setViewMessage(JSONObject object){
        mClassList = JSON.parseArray(object.getString("cate"),SearchInputBean.class);
        if (mClassList.size() > 0){
            mSltClass.setIndicatorColor(ColorUtils.colorStr2Color(mClassList.get(0).getCheck_color()));
            mSltClass.setTextSelectColor(ColorUtils.colorStr2Color(mClassList.get(0).getCheck_color()));
            mSltClass.setTextUnselectColor(ColorUtils.colorStr2Color(mClassList.get(0).getColor()));
        }
        // The adapter is set before setViewMessage reads mSearchKeyword, which initData already
        // filled before sending this request.
        mVpClass.setAdapter(new ViewPagerClassAdapter(getSupportFragmentManager(),mClassList));
        //导航条
        mSltClass.setViewPager(mVpClass);
        // Keeps every result page alive, so switching tabs does not rebuild a fragment and reload
        // its results.
        mVpClass.setOffscreenPageLimit(mClassList.size());

        // The tab is chosen by the same rule as on the input screen, and the last match wins
        // because the loop does not break.
        for (int i = 0;i < mClassList.size();i++){
            if (TextUtils.isEmpty(type)){
                if (mClassList.get(i).getIs_check().equals("1")){
                    mVpClass.setCurrentItem(i);
                    mSltClass.setCurrentTab(i);
                }
            }else{
                if (mClassList.get(i).getSkipUIIdentifier().equals(type)){
                    mVpClass.setCurrentItem(i);
                    mSltClass.setCurrentTab(i);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_search:
                // SearchInputActivity sets "is_finish" when it opens this screen, so finishing
                // here returns to that input screen; any other launch opens a new one.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("is_finish"))){
                    finish();
                }else{
                    startActivity(new Intent(SearchShowActivity.this,SearchInputActivity.class));
                }
                break;
        }
    }

    /**
     * viewpager适配器
     */
    private class ViewPagerClassAdapter extends FragmentPagerAdapter {

        private List<SearchInputBean> mList;
        public ViewPagerClassAdapter(FragmentManager fm,List<SearchInputBean> list) {
            super(fm);
            mList = list;
        }

        @Override
        public Fragment getItem(int position) {
            SearchGoodsFragment goodsFragment = new SearchGoodsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cid",mList.get(position).getId());
            bundle.putString("keyword",mSearchKeyword);
            bundle.putString("type",mList.get(position).getSkipUIIdentifier());
            bundle.putString("position",String.valueOf(position));
            goodsFragment.setArguments(bundle);
            return goodsFragment;
        }

        @Override
        public int getCount() {
            return mList.size();
        }
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mList.get(position).getName();
        }
    }
}
