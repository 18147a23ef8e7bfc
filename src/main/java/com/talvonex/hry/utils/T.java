/*
 * Shows short or long toasts through ToastUtils. Null or empty messages are dropped, and the
 * context argument is not used.
 */
package com.talvonex.hry.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 提示
 */
public class T {

    public static void showMessage(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) ToastUtils.showShort(msg);
    }

    public static void showLongMessage(Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) ToastUtils.showLong(msg);
    }
}
