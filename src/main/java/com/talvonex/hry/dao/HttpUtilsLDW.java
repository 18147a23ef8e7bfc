/*
 * Wraps NetAccess for one-shot posts whose whole reply maps to a class the caller chooses. url()
 * stores the address; post() sends it and, only when NetResult accepts the reply, hands the
 * Gson-parsed object to the callback.
 */
package com.talvonex.hry.dao;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;

/**
 * 简单请求：url(..).post(Bean.class, callBack)，返回整体解析成调用者的 Bean。
 */
public class HttpUtilsLDW {
    private final Context mContext;
    /**
     * Must be set through url() before post(), which reads it at call time.
     */
    private String mUrl;

    public interface CallBack<T> {
        void onSuccess(T bean);
    }

    public HttpUtilsLDW(Context context) {
        mContext = context;
    }

    public HttpUtilsLDW url(String url) {
        mUrl = url;
        return this;
    }

    public <T> void post(final Class<T> clazz, final CallBack<T> callBack) {
        new NetAccess(mContext).byPost(mUrl, new NetAccess.NetAccessListener() {
            @Override
            public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
                if (!NetResult.isSuccess(mContext, isSuccess, result, error)) {
                    return;
                }
                try {
                    // The full body, envelope included, is parsed; a parse error, or an exception
                    // thrown inside onSuccess, is logged and not rethrown.
                    callBack.onSuccess(new Gson().fromJson(result, clazz));
                } catch (Exception e) {
                    Logger.wtf(TryCatchExceptionString.getException(e));
                }
            }
        });
    }
}
