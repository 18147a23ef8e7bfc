/*
 * Gives fragments a fixed setup order: createView returns the layout, an MQuery is bound to that
 * root, then initData and initView run, all before the view is handed back. The context and the
 * hosting activity are captured on attach, and the loading-dialog helpers pass through to the
 * host.
 */
package com.talvonex.hry.dao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvonex.hry.network.MQuery;

/**
 * Fragment 基类：onCreateView 里依次调用 createView（返回布局）、initData、initView。
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;
    protected MQuery mQuery;

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initView();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // Built after createView, so initData and initView can use mQuery but createView cannot.
        mQuery = new MQuery(view);
        initData();
        initView();
        return view;
    }

    //加载框由所在的界面（BaseActivity）显示
    public void showLoadingDialog() {
        ((BaseActivity) mActivity).showLoadingDialog();
    }

    /**
     * Like showLoadingDialog, this needs the host to be a BaseActivity; any other host makes the
     * cast throw.
     */
    public void dismissLoadingDialog() {
        ((BaseActivity) mActivity).dismissLoadingDialog();
    }
}
