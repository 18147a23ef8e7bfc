/*
 * Hosts a single NewCircleChildThirdFragment in the fl_shop container. Before the transaction
 * commits, it copies the "cid" and "two_cid" intent extras into the fragment's arguments.
 */
package com.talvonex.hry.ui.circle2;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseFramActivity;

/**
 * 分类商品：承载 NewCircleChildThirdFragment，cid / two_cid 由 JumpMethod 传入。
 */
public class NewCircleChildThirdActivity extends BaseFramActivity {

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_main1);
    }

    @Override
    public void initData() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        NewCircleChildThirdFragment fragment = new NewCircleChildThirdFragment();
        Bundle bundle = new Bundle();
        // A missing extra is passed on to the fragment as a null string.
        bundle.putString("cid", getIntent().getStringExtra("cid"));
        bundle.putString("two_cid", getIntent().getStringExtra("two_cid"));
        fragment.setArguments(bundle);
        // add places the fragment on top of anything already in fl_shop. commit schedules the
        // transaction to run asynchronously rather than at once.
        transaction.add(R.id.fl_shop, fragment);
        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    public void initView() {
    }
}
