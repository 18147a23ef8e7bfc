/*
 * Shows the home screen as a vertical list of server-configured modules. initData wires the list
 * to MainFragmentAdapter, gives the adapter the top background view, and then posts the home
 * request. The reply comes back to onAccessComplete, which parses the data array into HomeData and
 * replaces the adapter's items. The adapter is built once; only its data is swapped.
 */
package com.talvonex.hry;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.ui.community2.CommunityServiceMainActivity;
import com.talvonex.hry.ui.community2.MainFragmentAdapter;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页：后台配置的模块（轮播、快捷入口、广告图），由 MainFragmentAdapter 显示。
 */
public class MainActivity extends BaseActivity implements NetAccess.NetAccessListener {

    private RecyclerView mRvHome;
    private MainFragmentAdapter mAdapter;
    /**
     * Starts empty so the adapter can exist before the reply arrives; the list is later replaced,
     * not filled in place.
     */
    private List<HomeData> mHomeList = new ArrayList<>();

    /**
     * 触摸事件分发给 Fragment；继承社区服务页的同名接口，实现者两边都能注册 / 注销。
     */
    public interface FragmentTouchListener extends CommunityServiceMainActivity.FragmentTouchListener {
    }

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initData() {
        mRvHome = findViewById(R.id.rv_home);
        mRvHome.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new MainFragmentAdapter(mHomeList, this);
        mAdapter.setIvTopBg(findViewById(R.id.bv_top_bg));//带背景图的轮播（23）把当前页的背景图画在顶部
        mRvHome.setAdapter(mAdapter);
        getHomeModules();
    }

    @Override
    public void initView() {
    }

    private void getHomeModules() {
        // Sends an empty parameter map, so the body carries only the token that NetAccess adds;
        // the flag "home" is how onAccessComplete recognises the reply.
        mQuery.request().setFlag("home").showDialog(true).setParams2(new HashMap<String, String>())
                .byPost(Urls.HOME, this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        if (!NetResult.isSuccess(this, isSuccess, result, error)) {
            return;
        }
        try {
            if (flag.equals("home")) {
                // For example, data [{"type":"23"}] becomes one HomeData whose getItemType is 23;
                // malformed data throws, is only logged, and leaves the old list on screen.
                mHomeList = JSON.parseArray(JSON.parseObject(result).getString("data"), HomeData.class);
                mAdapter.setNewData(mHomeList);
            }
        } catch (Exception e) {
            Logger.wtf(TryCatchExceptionString.getException(e));
        }
    }
}
