package com.talvonex.hry.utils;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

/**
 * 提示
 */
public class T {

    public static void showMessage(Context context, String msg) {
        if (init(context, msg)) ToastUtils.showShort(msg);
    }

    public static void showLongMessage(Context context, String msg) {
        if (init(context, msg)) ToastUtils.showLong(msg);
    }

    private static boolean init(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) return false;
        if (context.getApplicationContext() instanceof Application) {
            Utils.init((Application) context.getApplicationContext());
        }
        return true;
    }
}
