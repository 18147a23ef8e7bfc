/*
 * Shows a withdrawal page with one tab per withdrawal source. getPageData posts to the page
 * endpoint, and onAccessComplete reads the "data" object from the reply. It uses that object to
 * style the header and show the balance, then setViewPager builds the tabs. Each tab gets a
 * WithdrawalFragment built from that tab's entry in the "tab" array. The fragment is also given
 * the whole raw reply, kept in message, so it can read the shared page settings itself. Selecting
 * a tab swaps the header amount to that tab's money.
 */
package com.talvonex.hry.ui.withdrawal;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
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
import com.talvonex.hry.ui.WebActivity;
import com.talvonex.hry.utils.ColorUtils;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.SpannableStringUtils;
import com.talvonex.hry.utils.Token;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawalActivity extends BaseFramActivity implements NetAccess.NetAccessListener, View.OnClickListener {

    /**
     * The "data" object of the last page reply; setViewPager reads its tab colours and tab array
     * from here.
     */
    private JSONObject mJson;
    private SlidingTabLayout mStlClass;
    private ViewPager mVpClass;
    private TextView mTvAllNum;
    /**
     * Tab entries parsed from "tab"; the adapter's count, titles and fragment arguments all index
     * into this list by pager position.
     */
    private List<WithDrawalBean> mClassList;
    /**
     * Raw JSON text of the last successful page reply, passed unchanged to every fragment as
     * "msg".
     */
    private String message;

    @Override
    public void createActivity(Bundle savedInstancesState) {
        setContentView(R.layout.activity_withdraw_new);
    }

    @Override
    public void initData() {
        mStlClass = findViewById(R.id.stl_class);
        mVpClass = findViewById(R.id.vp_class);
        // The network call returns later, so the tabs stay empty until onAccessComplete runs
        // setViewPager.
        getPageData();
    }

    @Override
    public void initView() {
        mQuery.id(R.id.back).clicked(this);
        mQuery.id(R.id.right).clicked(this);
        mTvAllNum = findViewById(R.id.tv_yue_num);
        TextView rightOption = findViewById(R.id.right);
        // setFlags replaces every paint flag with the underline flag alone, rather than adding
        // underline to the existing flags.
        rightOption.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Public so the fragment can reload the page after the account editor returns; each reply
     * rebuilds the pager from scratch.
     */
    public void getPageData(){
        Map<String, String> parames = new HashMap<>();
        mQuery.request().setParams2(parames).setFlag("get_page").showDialog(true)
                .byPost(Urls.MERGE_EXTRACT_PAGE, this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        if (NetResult.isSuccess(this, isSuccess, result, error)){
            try {
                // Only the "get_page" flag is handled; any other flag that reports success is
                // ignored.
                if (flag.equals("get_page")){
                    Logger.wtf(result);
                    message = result;
                    mJson = JSON.parseObject(result).getJSONObject("data");
                    ImageUtils.setViewBg(this, mJson.getString("top_bj"), mQuery.id(R.id.ll_top_bg).getView());
                    mQuery.id(R.id.right).text(mJson.getString("detail")).textColor(mJson.getString("detail_color"));
                    mQuery.id(R.id.tv_title).text(mJson.getString("title"));
                    mQuery.id(R.id.tv_yue_tip).text(mJson.getString("yue_str")).textColor(mJson.getString("top_color"));
                    // The first amount shown is the overall "yue" value; it changes to a tab's own
                    // money only once onPageSelected fires.
                    SpannableString qcText = SpannableStringUtils.setQcText4(mJson.getString("yue"));
                    mTvAllNum.setText(qcText);
                    mTvAllNum.setTextColor(ColorUtils.colorStr2Color(mJson.getString("top_color")));
                    setViewPager();
                }
            } catch (Exception e) {
                // Any parse or lookup failure is logged only, so the page keeps whatever parts
                // were already set.
                Logger.wtf(TryCatchExceptionString.getException(e));
            }
        }
    }

    private void setViewPager() {
        int selectColor = ColorUtils.colorStr2Color(mJson.getString("tab_select_color"));
        mStlClass.setIndicatorColor(selectColor);
        mStlClass.setTextSelectColor(selectColor);
        mStlClass.setTextUnselectColor(ColorUtils.colorStr2Color(mJson.getString("tab_color")));

        // Must run before setAdapter, because getCount and getItem read mClassList as soon as the
        // adapter is attached.
        mClassList = JSONObject.parseArray(mJson.getString("tab"),WithDrawalBean.class);
        mVpClass.setAdapter(new ClassViewPagerAdapter(getSupportFragmentManager()));
        mVpClass.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Builds the label from a yuan sign plus the tab's money, for example money
                    // "12.50" gives "¥12.50".
                    String s = "¥" + mClassList.get(position).getMoney();
                    SpannableString qcText = SpannableStringUtils.setQcText4(s);
                    mTvAllNum.setText(qcText);
                } catch (Exception e) {
                    Logger.wtf(TryCatchExceptionString.getException(e));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Binding the tab strip last lets it read the adapter's page titles when it lays out its
        // tabs.
        mStlClass.setViewPager(mVpClass);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.right:
                openHistory();
                break;
        }
    }

    private void openHistory(){
        // Opens the withdrawal record page in the web view, with the user's token appended to the
        // query string.
        startActivity(new Intent(this, WebActivity.class)
                .putExtra("url", Urls.ImageROOT + "drawals&ctrl=record&token=" + Token.getToken(mContext)));
    }

    /**
     * A state pager adapter, so off-screen tab fragments can be destroyed and recreated from the
     * arguments built in getItem.
     */
    private class ClassViewPagerAdapter extends FragmentStatePagerAdapter {
        public ClassViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Arguments are strings only; the fragment parses "num" as a double and "msg" as JSON
            // again.
            WithdrawalFragment withdrawalFragment = new WithdrawalFragment();
            Bundle bun = new Bundle();
            bun.putString("msg", message);
            bun.putString("type", mClassList.get(position).getType());
            bun.putString("can_withdrawal", mClassList.get(position).getStr());
            bun.putString("num", mClassList.get(position).getMoney());
            bun.putString("icon", mClassList.get(position).getIcon());
            bun.putString("tip", mClassList.get(position).getTips());
            withdrawalFragment.setArguments(bun);
            return withdrawalFragment;
        }

        @Override
        public int getCount() {
            return mClassList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mClassList.get(position).getTitle();
        }
    }
}
