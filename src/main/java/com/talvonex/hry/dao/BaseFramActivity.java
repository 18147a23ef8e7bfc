package com.talvonex.hry.dao;

/**
 * 承载 Fragment 的界面基类（getSupportFragmentManager 来自 FragmentActivity）。
 */
public abstract class BaseFramActivity extends BaseActivity {
}
