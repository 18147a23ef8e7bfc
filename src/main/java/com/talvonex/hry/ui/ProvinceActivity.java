/*
 * Walks a three-level address tree loaded once from assets. One ListView and one name list are
 * reused for provinces, cities and districts, and mLevel records which level is shown. Tapping a
 * province or city stores the chosen JSON object and moves down a level; tapping a district posts
 * an AddressBean built from the stored province, the stored city and the tapped name, then
 * finishes. Back moves up one level and closes only at the province level. The file must be an
 * array of objects with name and city, where each city has a name and an area array of strings.
 */
package com.talvonex.hry.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.orhanobut.logger.Logger;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.ui.proxy.apply.AddressBean;
import com.talvonex.hry.utils.TryCatchExceptionString;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择省、市、区：数据来自 assets/province.json，选完区县后通过 EventBus 发出 AddressBean 并关闭
 */
public class ProvinceActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final int LEVEL_PROVINCE = 0, LEVEL_CITY = 1, LEVEL_DISTRICT = 2;

    private ListView mLvAddress;
    private ArrayAdapter<String> mAdapter;
    private final List<String> mNames = new ArrayList<>();
    /**
     * If reading or parsing throws, this stays empty and the province list shows no rows.
     */
    private JSONArray mProvinces = new JSONArray();
    /**
     * Set by taps, then read at the deeper levels and when building the result.
     */
    private JSONObject mProvince, mCity;
    private int mLevel = LEVEL_PROVINCE;

    @Override
    public void createActivity(Bundle bundle) {
        setContentView(R.layout.activity_province);
    }

    @Override
    public void initData() {
        try {
            InputStream in = getAssets().open("province.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            in.close();
            mProvinces = JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.wtf(TryCatchExceptionString.getException(e));
        }
    }

    @Override
    public void initView() {
        mLvAddress = findViewById(R.id.lv_address);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mNames);
        mLvAddress.setAdapter(mAdapter);
        mLvAddress.setOnItemClickListener(this);
        findViewById(R.id.tv_province_back).setOnClickListener(this);
        showLevel(LEVEL_PROVINCE);
    }

    private void showLevel(int level) {
        mLevel = level;
        // mNames is the adapter's backing list, so clearing, refilling and notifying refreshes the
        // rows without a new adapter.
        mNames.clear();
        if (level == LEVEL_PROVINCE) {
            mQuery.id(R.id.tv_province_title).text("选择省份");
            for (int i = 0; i < mProvinces.size(); i++) mNames.add(mProvinces.getJSONObject(i).getString("name"));
        } else if (level == LEVEL_CITY) {
            mQuery.id(R.id.tv_province_title).text("选择城市");
            JSONArray cities = mProvince.getJSONArray("city");
            // A province without a city array shows an empty list.
            for (int i = 0; cities != null && i < cities.size(); i++) mNames.add(cities.getJSONObject(i).getString("name"));
        } else {
            mQuery.id(R.id.tv_province_title).text("选择区县");
            JSONArray areas = mCity.getJSONArray("area");
            // Districts are plain strings, unlike provinces and cities, which are objects read by
            // name.
            for (int i = 0; areas != null && i < areas.size(); i++) mNames.add(areas.getString(i));
        }
        mAdapter.notifyDataSetChanged();
        // Jumps back to the first row, so a new level does not open at the old scroll position.
        mLvAddress.setSelection(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mLevel == LEVEL_PROVINCE) {
            mProvince = mProvinces.getJSONObject(position);
            showLevel(LEVEL_CITY);
        } else if (mLevel == LEVEL_CITY) {
            // The position indexes the same city array that filled the list, so row 2 on screen is
            // city 2.
            mCity = mProvince.getJSONArray("city").getJSONObject(position);
            showLevel(LEVEL_DISTRICT);
        } else {
            AddressBean bean = new AddressBean();
            bean.setProvince(mProvince.getString("name"));
            bean.setCity(mCity.getString("name"));
            bean.setDistrict(mNames.get(position));
            // Posted before finish; EventBus delivers it only to subscribers registered at that
            // moment.
            EventBus.getDefault().post(bean);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_province_back) {
            onBackPressed();
        }
    }

    //返回上一级，省份页面时关闭
    @Override
    public void onBackPressed() {
        if (mLevel == LEVEL_DISTRICT) {
            showLevel(LEVEL_CITY);
        } else if (mLevel == LEVEL_CITY) {
            showLevel(LEVEL_PROVINCE);
        } else {
            super.onBackPressed();
        }
    }
}
