/*
 * Shows the search entry screen: it loads the category tabs and styling from the server, suggests
 * keywords as the user types, and opens the results screen for the chosen term. A single NetAccess
 * callback serves both requests, routed by the flags "msg" and "get_keyword". setViewMessage fills
 * mClassList and mFragmentList at the same indexes as the pager pages, and mSelectItem indexes
 * both. mSelectItem picks the category type sent with keyword suggestions and with the results
 * jump. Each search first updates the stored history string, then asks the visible
 * SearchTypeFragment to refresh its history view.
 */
package com.talvonex.hry.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.SlidingTabLayout;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseFramActivity;
import com.talvonex.hry.enty.NewSearch;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.ColorUtils;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.SPUtils;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchInputActivity extends BaseFramActivity implements NetAccess.NetAccessListener, View.OnClickListener {

    private EditText mEtSearch;
    private SlidingTabLayout mSltClass;
    private ViewPager mVpClass;
    /**
     * Stays null until the "msg" response arrives; after that its index i matches pager page i and
     * mFragmentList entry i.
     */
    private List<SearchInputBean> mClassList;
    /**
     * Filled once in setViewMessage and handed to ViewPagerClassAdapter as the same list object,
     * so the pager serves these exact fragment instances.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Set by the pager's page-change listener and by the initial tab choice; it must stay below
     * mClassList.size() for the guarded lookups to use it.
     */
    private int mSelectItem = 0;//当前显示的条目
    private String mKeyword;
    private RecyclerView mRvSearchAssociation;//联想搜索词
    private AssociateAdapter mAssociateAdapter;//联想搜索词适配器
    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.activity_search_input);
    }

    @Override
    public void initData() {
        mQuery.id(R.id.iv_back).clicked(this);
        mQuery.id(R.id.tv_search_btn).clicked(this);
        mEtSearch = findViewById(R.id.et_input);
        mSltClass = findViewById(R.id.stl_class);
        mVpClass = findViewById(R.id.vp_class);
        mRvSearchAssociation = findViewById(R.id.rv_search_association);
        mRvSearchAssociation.setLayoutManager(new LinearLayoutManager(mContext));
        mAssociateAdapter = new AssociateAdapter(R.layout.item_one_text,new ArrayList<>());
        mRvSearchAssociation.setAdapter(mAssociateAdapter);

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text that is empty or only spaces hides the suggestions without a request; any
                // other change sends the trimmed text, so each keystroke makes a request.
                if (TextUtils.isEmpty(mEtSearch.getText().toString()) || TextUtils.isEmpty(mEtSearch.getText().toString().trim())){
                    mRvSearchAssociation.setVisibility(View.GONE);
                }else{
                    getSearchKeyword(mEtSearch.getText().toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        getViewMessage();
    }

    /**
     * 获取界面信息
     */
    private void getViewMessage(){
        Map<String,String> params = new HashMap<>();
        mQuery.request().setFlag("msg").setParams2(params).showDialog(true).byPost(Urls.SEARCH_INPUT_CLASS,this);
    }
    /**
     * 获取搜索关键词
     */
    private void getSearchKeyword(String keyword){
        Map<String,String> params = new HashMap<>();
        params.put("keyword",keyword);
        if (mClassList != null && mClassList.size() > 0 && mSelectItem >= 0 && mClassList.size() > mSelectItem){
            params.put("SkipUIIdentifier",mClassList.get(mSelectItem).getSkipUIIdentifier());//类型
        }
        mQuery.request().setFlag("get_keyword").setParams2(params).byPost(Urls.SEARCH_KEYWORD,this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // Parsing or view errors from either response are caught and logged, so a malformed reply
        // leaves the screen as it was.
        if (NetResult.isSuccess(this,isSuccess,result,error)){
            try {
                if (flag.equals("msg")){
                    Logger.wtf(result);
                    setViewMessage(JSON.parseObject(result).getJSONObject("data"));
                }
                if (flag.equals("get_keyword")){
                    // The list is shown again only if the field still holds text when the reply
                    // lands; the adapter data is replaced either way.
                    if (mRvSearchAssociation.getVisibility() == View.GONE && !TextUtils.isEmpty(mEtSearch.getText().toString())){
                        mRvSearchAssociation.setVisibility(View.VISIBLE);
                    }
                    JSONArray dataArray = JSON.parseObject(result).getJSONArray("data");
                    mAssociateAdapter.setNewData(JSONArray.parseArray(dataArray.toJSONString(),NewSearch.class));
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
        ImageUtils.setImage(this,object.getString("return_img"),mQuery.id(R.id.iv_back).getView());
        ImageUtils.setViewBg(this,object.getString("btn_img"), mQuery.id(R.id.tv_search_btn).getView());
        ImageUtils.setViewBg(this,object.getString("input_img"), mQuery.id(R.id.rl_bg).getView());
        mQuery.id(R.id.tv_search_btn).text(object.getString("btn_str")).textColor(object.getString("btn_strcolor"));
        mEtSearch.setHint(object.getString("input_info"));
        mClassList = JSON.parseArray(object.getString("cate"),SearchInputBean.class);
        for (int i = 0;i < mClassList.size();i++){
            SearchTypeFragment typeFragment = new SearchTypeFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cid",mClassList.get(i).getId());
            bundle.putString("type",mClassList.get(i).getSkipUIIdentifier());
            bundle.putString("position",String.valueOf(i));
            typeFragment.setArguments(bundle);
            mFragmentList.add(typeFragment);
        }
        //导航条
        if (mClassList.size() > 0){
            mSltClass.setIndicatorColor(ColorUtils.colorStr2Color(mClassList.get(0).getCheck_color()));
            mSltClass.setTextSelectColor(ColorUtils.colorStr2Color(mClassList.get(0).getCheck_color()));
            mSltClass.setTextUnselectColor(ColorUtils.colorStr2Color(mClassList.get(0).getColor()));
        }
        mVpClass.setAdapter(new ViewPagerClassAdapter(getSupportFragmentManager(),mClassList,mFragmentList));
        mSltClass.setViewPager(mVpClass);

        // A limit equal to the page count keeps every fragment alive, so initSearchHistoryBtn can
        // reach the fragment for any selected page.
        mVpClass.setOffscreenPageLimit(mClassList.size());
        mVpClass.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mSelectItem = position;
                initSearchHistoryBtn();
                Logger.wtf("显示的条目："+mSelectItem);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Without a "type" extra the tab flagged is_check "1" is chosen, otherwise the tab whose
        // SkipUIIdentifier matches. The loops do not break, so the last match wins: flags 1,0,1
        // select index 2. With no match the pager stays on page 0.
        if (TextUtils.isEmpty(getIntent().getStringExtra("type"))){
            for (int i = 0;i < mClassList.size();i++){
                if (mClassList.get(i).getIs_check().equals("1")){
                    mVpClass.setCurrentItem(i);
                    mSltClass.setCurrentTab(i);
                    mSelectItem = i;
                }
            }
        }else{
            for (int i = 0;i < mClassList.size();i++){
                if (mClassList.get(i).getSkipUIIdentifier().equals(getIntent().getStringExtra("type"))){
                    mVpClass.setCurrentItem(i);
                    mSltClass.setCurrentTab(i);
                    mSelectItem = i;
                }
            }
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search_btn:
                // A blank or whitespace-only entry does nothing; otherwise history is saved before
                // the results screen opens.
                if (TextUtils.isEmpty(mEtSearch.getText()) || TextUtils.isEmpty(mEtSearch.getText().toString()) || TextUtils.isEmpty(mEtSearch.getText().toString().trim())){
                    return;
                }else{
                    saveSearchHistory();
                    jumpSearch(mEtSearch.getText().toString().trim());
                }
                break;
        }
    }
    /**
     * 保存搜索记录
     */
    private void saveSearchHistory(){
        String history = SPUtils.getPrefString(this,"search_history","");
        String[] arr = history.split(",#");
        List<String> arrList = new ArrayList<String>(Arrays.asList(arr));
        if (arrList.size() > 0){
            for (int i = 0;i < arrList.size();i++){
                // Only the first equal entry is removed, which moves a repeated term to the front
                // instead of storing it twice.
                if (!TextUtils.isEmpty(mEtSearch.getText().toString()) && mEtSearch.getText().toString().trim().equals(arrList.get(i))){
                    arrList.remove(i);
                    break;
                }
            }
            if (!TextUtils.isEmpty(mEtSearch.getText().toString())){
                arrList.add(0,mEtSearch.getText().toString().trim());
            }
        }

        // Only index 10 is removed because each call adds at most one term, so a list of ten grows
        // to eleven at most.
        if (arrList.size() > 10){
            arrList.remove(10);
        }
        if (arrList.size() > 0){
            StringBuilder sb = new StringBuilder();
            for (int i = 0;i < arrList.size();i++){
                sb.append(arrList.get(i));
                sb.append(",#");
            }
            SPUtils.setPrefString(this,"search_history",sb.toString());
        }else{
            // Reached when the split yields no entries, for example a stored value of just ",#",
            // so only the current term is written.
            SPUtils.setPrefString(this,"search_history",mEtSearch.getText().toString().trim()+",#");
        }
        initSearchHistoryBtn();
    }
    /**
     * 刷新搜索记录按钮显示条目
     */
    private void initSearchHistoryBtn(){
        // Catches an index out of range, for example when mSelectItem is past the end of
        // mFragmentList, and only logs it.
        try {
            if (mFragmentList.size() > 0 && mFragmentList.get(mSelectItem) instanceof SearchTypeFragment){
                ((SearchTypeFragment) mFragmentList.get(mSelectItem)).initSearchHistoryBtn();
            }
        }catch (Exception e){
            Logger.wtf(TryCatchExceptionString.getException(e));
        }
    }

    /**
     * 跳转搜索页面
     */
    private void jumpSearch(String keyword){
        Intent intent = new Intent(this,SearchShowActivity.class);
        if (mClassList != null && mClassList.size() > mSelectItem){
            Logger.wtf("类型: "+mClassList.get(mSelectItem).getSkipUIIdentifier());
            intent.putExtra("type",mClassList.get(mSelectItem).getSkipUIIdentifier());//类型
        }
        intent.putExtra("keyword",keyword);
        intent.putExtra("is_finish","is_finish");
        startActivity(intent);
    }

    /**
     * viewpager适配器
     */
    private class ViewPagerClassAdapter extends FragmentPagerAdapter {

        private List<Fragment> mFragmentList;

        private List<SearchInputBean> mList;
        public ViewPagerClassAdapter(FragmentManager fm,List<SearchInputBean> list,List<Fragment> fragmentList) {
            super(fm);
            mList = list;
            mFragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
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

    /**
     * 搜索词联想适配器
     */
    private class AssociateAdapter extends BaseQuickAdapter<NewSearch, BaseViewHolder> {
        AssociateAdapter(int layoutResId, @Nullable List<NewSearch> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, NewSearch item) {
            helper.getView(R.id.view_type8).setVisibility(View.VISIBLE);
            TextView tv = helper.getView(R.id.tv_type8);
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.getTitle());
            helper.getView(R.id.ll_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEtSearch.setText(item.getTitle());
                    mEtSearch.setSelection(item.getTitle().length());
                    saveSearchHistory();
                    jumpSearch(item.getTitle());
                }
            });
        }
    }
}
