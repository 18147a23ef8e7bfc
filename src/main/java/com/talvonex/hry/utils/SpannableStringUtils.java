/*
 * Builds styled text: two coloured ranges, a price with a smaller currency sign and decimals, or
 * text with separate indents for the first and later lines.
 */
package com.talvonex.hry.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.RelativeSizeSpan;

public class SpannableStringUtils {

    /**
     * 两段文字分别着色：[start1, end1) 用 color1，[start2, end2) 用 color2（后台颜色串）
     */
    public static SpannableString setStringColor(String text, String color1, int start1, int end1,
                                                 String color2, int start2, int end2) {
        SpannableString span = new SpannableString(text);
        // Ranges are start-inclusive and end-exclusive. setSpan throws IndexOutOfBoundsException
        // when an index lies outside the text.
        span.setSpan(new ForegroundColorSpan(ColorUtils.colorStr2Color(color1)), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(ColorUtils.colorStr2Color(color2)), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 金额：货币符号与小数部分缩小显示，如 ¥12.50
     */
    public static SpannableString setQcText4(String money) {
        String text = money == null ? "" : money;
        SpannableString span = new SpannableString(text);
        // For "¥12.50", the sign [0, 1) and, with the dot at index 3, ".50" as [3, 6) are drawn at
        // 60% size. Text without a dot keeps full-size digits.
        if (text.startsWith("¥")) {
            span.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int dot = text.indexOf('.');
        if (dot >= 0) {
            span.setSpan(new RelativeSizeSpan(0.6f), dot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * 首行与其余行分别缩进
     */
    public static SpannableString createIndentedText(String text, int marginFirstLine, int marginNextLines) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        // Both margins are in pixels and cover the whole text.
        span.setSpan(new LeadingMarginSpan.Standard(marginFirstLine, marginNextLines), 0, span.length(), 0);
        return span;
    }
}
