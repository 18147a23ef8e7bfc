/*
 * Shows product pages for one category, split into tabs when the server returns more than one
 * sub-category. initData either requests sub-categories for the "two_cid" argument or, without it,
 * builds a single page from "cid" and hides the tab strip. onAccessComplete then builds one
 * NewGoodsRecommendFragment per sub-category (setViewPage2), or a single page when there are one
 * or none. fragmentList and mStoreClassifyList are read by the pager adapter for pages and titles,
 * so both must be filled before each setAdapter. setFlash, setTabGone and setTabVisible let
 * outside callers refresh the visible page and slide the tab strip.
 */
package com.talvonex.hry.ui.circle2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.allen.library.SuperButton;
import com.android.volley.VolleyError;
import com.flyco.tablayout.SlidingTabLayout;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseFragment;
import com.talvonex.hry.enty.StoreClassify;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.ColorUtils;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.tabs.TabLayout;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCircleChildThirdFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, NetAccess.NetAccessListener {

    private View mView;
    private MQuery mQuery;
    private ViewPager  mCsvpCircle;
    private SlidingTabLayout mStlClass;
    /**
     * Sub-categories from the server, where index i gives the title of page i. It is replaced on
     * each "store_classify" response.
     */
    private List<StoreClassify>  mStoreClassifyList = new ArrayList<>();
    /**
     * Pages shown by the pager. getItem and getCount read this list, not the list passed to the
     * adapter.
     */
    private List<Fragment>   fragmentList        = new ArrayList<>();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_circle_child_third, container, false);
        mQuery = new MQuery(mView);
        return mView;
    }

    @Override
    public void initData() {
        mCsvpCircle = mView.findViewById(R.id.csvp_circle);
        mStlClass = mView.findViewById(R.id.stl_class);
        // With no second-level id there is nothing to split into tabs, so a single page filtered
        // by "cid" is shown at once.
        if (getArguments().getString("two_cid") != null && !TextUtils.isEmpty(getArguments().getString("two_cid"))) {
            getThirdClassify();
        } else {
            NewGoodsRecommendFragment newGoodsRecommendFragment = new NewGoodsRecommendFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cid", getArguments().getString("cid"));
            newGoodsRecommendFragment.setArguments(bundle);
            fragmentList.add(newGoodsRecommendFragment);
            mStlClass.setVisibility(View.GONE);
            // A blank entry keeps index 0 present in mStoreClassifyList for getPageTitle(0), since
            // that list is otherwise empty here.
            mStoreClassifyList.add(new StoreClassify());
            mCsvpCircle.setAdapter(new SecondCircleVpAdapter(getChildFragmentManager(),mStoreClassifyList));
        }
    }

    private void getThirdClassify() {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("cid", getArguments().getString("two_cid"));
        mQuery.request().setParams4(maps).setFlag("store_classify").byPost(Urls.NEW_CIRCLE_THIRD_CLASSIFICATION,this);
    }

    @Override
    public void initView() {

    }

    /**
     * Relies on each tab having a custom view that contains tv_tag. Selected tabs turn pink and
     * unselected ones grey.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        TextView tvTag = tabView.findViewById(R.id.tv_tag);
        tvTag.setTextColor(Color.parseColor("#F43E79"));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        View tabView = tab.getCustomView();
        TextView tvTag = tabView.findViewById(R.id.tv_tag);
        tvTag.setTextColor(Color.parseColor("#9B9B9B"));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Acts only when there are at least two pages, since a single page has no strip to show. The
     * strip slides up 50dp over 500 ms and becomes GONE only when the animation stops.
     */
    public synchronized void setTabGone() {
        if (fragmentList.size()>1) {
            if (mStlClass.getVisibility() == View.VISIBLE) {
                ViewAnimator.animate(mStlClass)
                        .dp().translationY(0, -50)
                        .onStop(new AnimationListener.Stop() {
                            @Override
                            public void onStop() {
                                mStlClass.setVisibility(View.GONE);
                            }
                        })
                        .duration(500)
                        .start();
            }
        }
    }

    /**
     * The reverse of setTabGone. The strip slides from -50dp back to 0 and is marked VISIBLE only
     * when the animation ends.
     */
    public synchronized void setTabVisible() {
        if (fragmentList.size()>1) {
            if (mStlClass.getVisibility() == View.GONE) {
                ViewAnimator.animate(mStlClass)
                        .dp().translationY(-50, 0)
                        .onStop(new AnimationListener.Stop() {
                            @Override
                            public void onStop() {
                                mStlClass.setVisibility(View.VISIBLE);
                            }
                        })
                        .duration(500)
                        .start();
            }
        }
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        if (NetResult.isSuccess(getActivity(), isSuccess, result, error)) {
            try {
                if (flag.equals("store_classify")) {
                    try {
                        JSONArray jsonArray = JSON.parseObject(result).getJSONArray("data");
                        mStoreClassifyList.clear();
                        mStoreClassifyList = JSON.parseArray(jsonArray.toJSONString(), StoreClassify.class);
                        // Tabs are built only for two or more sub-categories. With one, that
                        // entry's id becomes three_cid of the single page, and with none the page
                        // has no three_cid.
                        if (mStoreClassifyList.size()>1) {
                            setViewPage2();
                        } else {
                            NewGoodsRecommendFragment newGoodsRecommendFragment = new NewGoodsRecommendFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("cid", getArguments().getString("cid"));
                            bundle.putString("two_cid", getArguments().getString("two_cid"));
                            // The single page gets "no" while tabbed pages in setViewPage2 get
                            // "yes". The child fragment reads this value.
                            bundle.putString("margin", "no");
                            if (getArguments().getString("first") != null) {
                                bundle.putString("first", "first");
                            }
                            if (mStoreClassifyList.size()>0 && mStoreClassifyList.get(0).getId() != null) {
                                bundle.putString("three_cid", mStoreClassifyList.get(0).getId());
                            }
                            newGoodsRecommendFragment.setArguments(bundle);
                            // Clearing keeps the pager at exactly one page, even if pages were
                            // added before.
                            fragmentList.clear();
                            fragmentList.add(newGoodsRecommendFragment);
                            mStlClass.setVisibility(View.GONE);
                            // The list grows to one or two entries, but getCount follows
                            // fragmentList, so only index 0 is ever titled.
                            mStoreClassifyList.add(new StoreClassify());
                            mCsvpCircle.setAdapter(new SecondCircleVpAdapter(getChildFragmentManager(),mStoreClassifyList));
                        }

                    } catch (Exception e) {
                        Logger.wtf(TryCatchExceptionString.getException(e));
                    }
                }
            } catch (Exception e) {
                Logger.wtf(TryCatchExceptionString.getException(e));
            }
        }
    }

    /**
     * Forwards a refresh to the page now on screen. Before initData finds the pager it falls back
     * to the first page. An empty fragmentList throws IndexOutOfBoundsException, which the catch
     * only logs.
     */
    public void setFlash() {
        try {
            if (mCsvpCircle != null) {
                if (fragmentList.get(mCsvpCircle.getCurrentItem()) instanceof NewGoodsRecommendFragment) {
                    ((NewGoodsRecommendFragment) fragmentList.get(mCsvpCircle.getCurrentItem())).setFlash();
                }
            } else {
                if (fragmentList.get(0) instanceof NewGoodsRecommendFragment) {
                    ((NewGoodsRecommendFragment) fragmentList.get(0)).setFlash();
                }
            }
        } catch (Exception e) {
            Logger.wtf(TryCatchExceptionString.getException(e));
        }
    }

    /**
     * Builds one page per sub-category in the same order, so page i matches title i. Only the
     * first page gets the "first" flag, and every page carries cid, two_cid and its own three_cid.
     */
    private void setViewPage2() {
        for (int i = 0; i < mStoreClassifyList.size(); i++) {
            NewGoodsRecommendFragment newGoodsRecommendFragment = new NewGoodsRecommendFragment();
            Bundle                    bundle                    = new Bundle();
            if (i == 0) {
                if (getArguments().getString("first") != null) {
                    bundle.putString("first", "first");
                }
            }
            bundle.putString("margin", "yes");
            bundle.putString("cid", getArguments().getString("cid"));
            bundle.putString("two_cid", getArguments().getString("two_cid"));
            if (mStoreClassifyList.get(i).getId() != null) {
                bundle.putString("three_cid", mStoreClassifyList.get(i).getId());
            }
            newGoodsRecommendFragment.setArguments(bundle);
            fragmentList.add(newGoodsRecommendFragment);
        }
        mCsvpCircle.setAdapter(new SecondCircleVpAdapter(getChildFragmentManager(),mStoreClassifyList));
        // A limit equal to the page count keeps every page alive, so switching tabs does not
        // recreate and reload them.
        mCsvpCircle.setOffscreenPageLimit(mStoreClassifyList.size());
        // Called after setAdapter so the sliding strip can read the titles through getPageTitle.
        mStlClass.setViewPager(mCsvpCircle);
    }

    /**
     * Pages and titles come from the enclosing fragment's lists at call time, not from the
     * constructor's list argument.
     */
    private class SecondCircleVpAdapter extends FragmentPagerAdapter {

        public SecondCircleVpAdapter(FragmentManager fm, List<StoreClassify> list) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mStoreClassifyList.get(position).getName();
        }

        /**
         * Builds a coloured tag chip for a sub-category, using its background colour, text colour
         * and name from mStoreClassifyList. Tapping the chip switches the pager to that page.
         */
        public View getTagHead(int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.tag_circle_send, null);
            view.findViewById(R.id.tv_tag).setVisibility(View.GONE);
            SuperButton superButton = view.findViewById(R.id.sb_tag);
            superButton.setVisibility(View.VISIBLE);
            superButton.setShapeSolidColor(ColorUtils.colorStr2Color(mStoreClassifyList.get(position).getBjcolor())).setShapeCornersRadius(5).setUseShape();
            superButton.setTextColor(ColorUtils.colorStr2Color(mStoreClassifyList.get(position).getColor()));
            superButton.setText(mStoreClassifyList.get(position).getName());
            superButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCsvpCircle.setCurrentItem(position);
                }
            });
            return view;
        }
    }
}
