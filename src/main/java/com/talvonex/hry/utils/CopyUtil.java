/*
 * Writes a labeled plain-text clip to the system clipboard or overwrites it with an empty one, and
 * does nothing if the activity is null or already destroyed.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

public class CopyUtil {

    public static void CopyString(Activity activity, String codeStr, String label) {
        if (activity == null || activity.isDestroyed()) {//判空
            return;
        }
        // A null or empty string leaves the current clipboard content untouched.
        if (!TextUtils.isEmpty(codeStr)) {
            //获取剪贴板管理器
            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText(label, codeStr);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
        }
    }

    /**
     * Clears by replacing the primary clip with a plain-text clip whose label and text are both
     * empty.
     */
    public static void CleanString(Activity activity) {
        if (activity == null || activity.isDestroyed()) {//判空
            return;
        }
        //获取剪贴板管理器
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("", "");
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
    }
}
