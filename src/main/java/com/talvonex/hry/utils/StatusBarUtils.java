/*
 * Lets content draw under a transparent status bar, then pushes a chosen top view down by the
 * status bar height so it is not covered.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class StatusBarUtils {

    public static void setStateBarTransparent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and the bar-background flag set for
        // setStatusBarColor to take effect; the layout flags extend the content under the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    //内容顶到状态栏下面后，给顶部控件加上状态栏高度的上边距
    public static void setViewPaddingStateBarHeight(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        if (view == null) {
            return;
        }
        // The height is added to the current top padding, so each call adds it again.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static int getStatusBarHeight(Activity activity) {
        // Reads the platform dimen status_bar_height. The result is 0 when that resource is not
        // found.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
