/*
 * Hosts a single fragment in the fl_shop container and forwards the intent's id string to it as
 * the argument "id".
 */
package com.talvonex.hry.ui;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseFramActivity;

/**
 * 新手教程：承载 BeginnerTutorialClassFragment，分类 id 由 JumpMethod 传入。
 */
public class BeginnerTutorialClassActivity extends BaseFramActivity {

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_main1);
    }

    @Override
    public void initData() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        BeginnerTutorialClassFragment fragment = new BeginnerTutorialClassFragment();
        Bundle bundle = new Bundle();
        // If the intent carries no id, the fragment receives null.
        bundle.putString("id", getIntent().getStringExtra("id"));
        fragment.setArguments(bundle);
        transaction.add(R.id.fl_shop, fragment);
        transaction.show(fragment);
        transaction.commit();
    }

    @Override
    public void initView() {
    }
}
