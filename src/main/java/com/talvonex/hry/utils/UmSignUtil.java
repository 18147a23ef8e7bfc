/*
 * Records login and registration as Umeng analytics events through MobclickAgent.onEvent, using
 * the event ids "__login" and "__register" and attaching the user id under the "userid" key.
 */
package com.talvonex.hry.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UmSignUtil {
    public static void UmLoginSign(Context context, String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        MobclickAgent.onEvent(context, "__login", map);
    }

    public static void UmRegisterSign(Context context, String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", userId);
        MobclickAgent.onEvent(context, "__register", map);
    }
}
