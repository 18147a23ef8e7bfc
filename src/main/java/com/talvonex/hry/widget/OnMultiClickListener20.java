/*
 * Click listener that lets a click through only when at least 20 seconds have passed since the
 * last accepted one; other clicks go to onMultiNoClick.
 */
package com.talvonex.hry.widget;

import android.view.View;

public abstract class OnMultiClickListener20 implements View.OnClickListener {
    // 两次点击按钮之间的点击间隔不能少于20秒
    private static final int MIN_CLICK_DELAY_TIME = 20 * 1000;
    /**
     * Starts at 0, so the first click is always accepted.
     */
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        if (timeInterval >= MIN_CLICK_DELAY_TIME) {
            // Only accepted clicks restart the window: clicks at 0s, 15s and 25s are accepted,
            // rejected, accepted.
            lastClickTime = currentTime;
            onMultiClick(v);
        } else {
            onMultiNoClick();
        }
    }

    /**
     * 有效的点击
     */
    public abstract void onMultiClick(View v);

    /**
     * Runs for clicks inside the window; lastClickTime stays unchanged.
     */
    public abstract void onMultiNoClick();

}
