/*
 * Base for screens. onCreate stores the activity as mContext and mActivity, calls createActivity,
 * builds mQuery, and then calls initData and initView in that order. Because mQuery is created
 * after createActivity, it is still unset there and is usable only from initData onward. onResume
 * records the screen as the current activity in MyActivityManager. One loading dialog is created
 * on first use, reused after that, and dismissed in onDestroy.
 */
package com.talvonex.hry.dao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.sdklibrary.presenter.util.MyActivityManager;
import com.bumptech.glide.Glide;
import com.talvonex.hry.R;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.utils.SPUtils;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;

/**
 * 界面基类：onCreate 里依次调用 createActivity（设置布局）、initData、initView。
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Context mContext;
    protected Activity mActivity;
    protected MQuery mQuery;
    private Dialog mProgressDialog;

    //界面内的列表适配器等处直接写 new OnClickListener() 设置控件点击
    public interface OnClickListener extends View.OnClickListener {
    }

    public abstract void createActivity(Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initView();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        createActivity(savedInstanceState);
        mQuery = new MQuery(this);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyActivityManager.getActivityManager().setCurrentActivity(this);
    }

    public void showLoadingDialog() {
        // No dialog is shown for an activity that is finishing or destroyed, since its window is
        // going away.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = createLoadingDialog(this);
        }
        mProgressDialog.show();
    }

    public void dismissLoadingDialog() {
        // Only a showing dialog is dismissed. A failure there is logged instead of thrown, so
        // onDestroy still reaches super.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                Logger.wtf(TryCatchExceptionString.getException(e));
            }
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }

    //加载框：后台配置的 loading_gif 动图
    private static Dialog createLoadingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.LoadingProgressBar);
        View view = LayoutInflater.from(activity).inflate(R.layout.loading, null);
        ImageView gifView = view.findViewById(R.id.gif_view);
        // Reads the loading_gif preference. When it is empty, nothing is loaded and gif_view keeps
        // what the layout gives it.
        String gif = SPUtils.getPrefString(activity, "loading_gif", "");
        if (!TextUtils.isEmpty(gif)) {
            Glide.with(activity).load(gif).into(gifView);
        }
        dialog.setContentView(view);
        // Cancelable, so Back closes the dialog. mProgressDialog keeps the instance, and later
        // calls show it again.
        dialog.setCancelable(true);
        return dialog;
    }
}
