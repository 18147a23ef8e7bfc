/*
 * Turns an exception into loggable text: its message on the first line, then one stack frame per
 * line, or a fixed fallback when the exception's toString is empty. A null message appears as
 * "null".
 */
package com.talvonex.hry.utils;

import android.text.TextUtils;

public class TryCatchExceptionString {



    public static String getException(Exception e) {
        if (!TextUtils.isEmpty(e.toString())) {
            StackTraceElement[] stackTraceElements = e.getStackTrace();
            StringBuffer sb = new StringBuffer();
            sb.append(e.getMessage() + "\n");
            for (int i = 0; i < stackTraceElements.length; i++) {
                sb.append(stackTraceElements[i] + "\n");
            }
            if (!TextUtils.isEmpty(sb)) {
                return sb.toString();
            } else {
                return "错误栈为空";
            }
        } else {
            return "错误栈为空";
        }

    }

}
