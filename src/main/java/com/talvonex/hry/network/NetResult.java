/*
 * Checks a reply in two stages, transport and then the success field of the JSON body. It shows a
 * toast for each failure it can describe and returns true only when success is "1".
 */
package com.talvonex.hry.network;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.hry.utils.T;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;

/**
 * 判断接口返回：网络出错或 success 不为 "1" 时提示 msg 并返回 false。
 */
public class NetResult {

    public static boolean isSuccess(Context context, boolean isSuccess, String result, VolleyError error) {
        if (!isSuccess || error != null || TextUtils.isEmpty(result)) {
            T.showMessage(context, "网络异常，请稍后重试");
            return false;
        }
        try {
            JSONObject object = JSON.parseObject(result);
            // fastjson also reads a numeric 1 as "1"; a missing success key reads as null and
            // fails.
            if ("1".equals(object.getString("success"))) {
                return true;
            }
            // A business failure without msg returns false silently.
            if (!TextUtils.isEmpty(object.getString("msg"))) {
                T.showMessage(context, object.getString("msg"));
            }
        } catch (Exception e) {
            Logger.wtf(TryCatchExceptionString.getException(e));
            T.showMessage(context, "网络异常，请稍后重试");
        }
        return false;
    }
}
