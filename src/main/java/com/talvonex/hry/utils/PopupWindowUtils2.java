/*
 * Wraps a full-width, content-high PopupWindow and lowers the host activity's window alpha while
 * it shows. showAtLocation applies mAlpha before showing, and the dismiss listener puts the alpha
 * back to 1 however the popup closes.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 底部弹出框：显示时界面变暗（alpha），关闭时恢复
 */
public class PopupWindowUtils2 {
    private final PopupWindow mPopupWindow;
    private final Activity mActivity;
    private final float mAlpha;

    public PopupWindowUtils2(final Activity activity, View contentView, float alpha) {
        // Focusable (last argument true), so the popup takes key input such as Back.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside touch lets a tap outside the popup close
        // it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mActivity = activity;
        mAlpha = alpha;
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(activity, 1f);
            }
        });
    }

    public void setAnimationStyle(int animationStyle) {
        mPopupWindow.setAnimationStyle(animationStyle);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        setWindowAlpha(mActivity, mAlpha);
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // Below 1 the dim-behind flag is added, and at 1 it is cleared, so a dismiss undoes both
        // the alpha and the flag.
        if (alpha < 1f) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(params);
    }
}
