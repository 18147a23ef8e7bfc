/*
 * Single static helper that trims a backend color string and adds a missing "#", then parses it
 * with Color.parseColor and turns any failure into black.
 */
package com.talvonex.hry.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {

    /**
     * 后台颜色串转颜色："F5F5F5" 或 "#F5F5F5"；为空或不合法时为黑色
     */
    public static int colorStr2Color(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return Color.BLACK;
        }
        String str = colorStr.trim();
        try {
            // For example, " F5F5F5 " trims to "F5F5F5" and becomes "#F5F5F5". Text like "zz"
            // makes parseColor throw and falls through to the catch.
            return Color.parseColor(str.startsWith("#") ? str : "#" + str);
        } catch (Exception e) {
            return Color.BLACK;
        }
    }
}
