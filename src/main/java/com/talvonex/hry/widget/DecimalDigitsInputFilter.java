/*
 * An InputFilter that accepts an edit only if the whole resulting text is a plain unsigned number
 * with at most mDigits decimals. Otherwise it cuts the inserted text down to its longest prefix
 * that still fits. When a deletion would make the text invalid, it keeps the deleted text.
 */
package com.talvonex.hry.widget;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入框的小数位数：digits为0时只能输入整数；
 * 超出的部分被截掉（例如setText("100.0")在整数模式下变成"100"）
 */
public class DecimalDigitsInputFilter implements InputFilter {
    private final int mDigits;

    public DecimalDigitsInputFilter(int digits) {
        // A negative digit count acts as 0, which allows integers only.
        mDigits = Math.max(digits, 0);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String head = dest.subSequence(0, dstart).toString();
        String tail = dest.subSequence(dend, dest.length()).toString();
        String input = source.subSequence(start, end).toString();
        // Returning null accepts the edit as typed.
        if (isValid(head + input + tail)) {
            return null;
        }
        if (input.length() == 0) {
            //删除后不合法（如"0.5"删成".5"），保留原来的文字
            return dest.subSequence(dstart, dend);
        }
        //取能放下的最长前缀
        for (int len = input.length() - 1; len >= 0; len--) {
            // Example with 2 digits: typing "345" after "1.2" tries "34" and then "3", so "3" is
            // returned and the text becomes "1.23".
            String part = input.substring(0, len);
            if (isValid(head + part + tail)) {
                return part;
            }
        }
        return "";
    }

    /**
     * Empty text is valid. A leading dot, a second dot, any dot when mDigits is 0, a sign or any
     * other non-digit fails. "12." passes with zero decimals.
     */
    private boolean isValid(String text) {
        if (text.length() == 0) {
            return true;
        }
        if (text.startsWith(".")) {
            return false;
        }
        int dot = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '.') {
                if (dot >= 0 || mDigits == 0) {
                    return false;
                }
                dot = i;
            } else if (c < '0' || c > '9') {
                return false;
            }
        }
        return dot < 0 || text.length() - dot - 1 <= mDigits;
    }
}
