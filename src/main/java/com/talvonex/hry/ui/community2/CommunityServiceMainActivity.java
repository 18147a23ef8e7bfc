/*
 * Hosts one CommunityServiceMainFragment in R.id.fl_shop and hands every touch event to registered
 * listeners before normal dispatch. initData adds the fragment, with the argument "top", only when
 * the container is empty, so a fragment the manager already restored is not added twice.
 */
package com.talvonex.hry.ui.community2;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentTransaction;

import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseFramActivity;

import java.util.ArrayList;
import java.util.List;

public class CommunityServiceMainActivity extends BaseFramActivity {

    /**
     * Listeners are called in registration order. Registering the same one twice makes it receive
     * each event twice.
     */
    private List<FragmentTouchListener> mFragmentTouchListenerList = new ArrayList<>();

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_main1);
    }

    @Override
    public void initData() {
        if (getSupportFragmentManager().findFragmentById(R.id.fl_shop) != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        CommunityServiceMainFragment mShopMainFragment = new CommunityServiceMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("top", "top");
        mShopMainFragment.setArguments(bundle);
        transaction.add(R.id.fl_shop, mShopMainFragment);
        transaction.show(mShopMainFragment);
        transaction.commit();
    }

    @Override
    public void initView() {
    }

    public interface FragmentTouchListener {
        void onTouchEvent(MotionEvent ev);
    }

    public void registerFragmentListener(FragmentTouchListener mFragmentTouchListener) {
        mFragmentTouchListenerList.add(mFragmentTouchListener);
    }

    public void unRegisterFragmentTouchListener(FragmentTouchListener fragmentTouchListener) {
        mFragmentTouchListenerList.remove(fragmentTouchListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every listener sees each event, whether or not a child view later consumes it; the
        // return value comes only from the superclass dispatch.
        for (FragmentTouchListener fragmentTouchListener : mFragmentTouchListenerList) {
            fragmentTouchListener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
