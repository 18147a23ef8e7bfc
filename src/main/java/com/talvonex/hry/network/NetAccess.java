/*
 * Builds one Volley form POST per instance. Setters collect a flag, parameters and the dialog
 * choice; byPost then snapshots them, adds the token, and queues the request on a single queue
 * shared by the whole process. The success and error paths both dismiss the loading dialog first
 * and then call the listener with the same flag, so one listener can tell several requests apart.
 * The dialog host is looked up at send time by unwrapping the context to its activity.
 */
package com.talvonex.hry.network;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.utils.Token;
import com.talvonex.hry.utils.TryCatchExceptionString;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求：Volley POST 表单参数，每个请求带上用户 token；
 * showDialog(true) 的请求进行时显示界面的加载框。
 */
public class NetAccess {
    /**
     * Created lazily from the application context and shared by every instance, so it does not
     * keep an activity alive.
     */
    private static RequestQueue sQueue;

    private final Context mContext;
    private final Map<String, String> mParams = new HashMap<>();
    /**
     * Returned unchanged to the listener; empty when never set.
     */
    private String mFlag = "";
    private boolean mShowDialog;

    public interface NetAccessListener {
        void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag);
    }

    public NetAccess(Context context) {
        mContext = context;
    }

    public NetAccess setFlag(String flag) {
        mFlag = flag;
        return this;
    }

    public NetAccess showDialog(boolean showDialog) {
        mShowDialog = showDialog;
        return this;
    }

    public NetAccess setParams2(Map<String, String> params) {
        // A null map, null keys and null values are skipped; a repeated key keeps the later value.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    mParams.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return this;
    }

    /**
     * Same as setParams2, as is setParams4.
     */
    public NetAccess setParams3(Map<String, String> params) {
        return setParams2(params);
    }

    public NetAccess setParams4(Map<String, String> params) {
        return setParams2(params);
    }

    public void byPost(String url, final NetAccessListener listener) {
        // The flag and parameters are copied now, so changing this object after the call does not
        // affect the request already queued.
        final String flag = mFlag;
        final BaseActivity dialogHost = mShowDialog ? findBaseActivity(mContext) : null;
        // Overwrites any token the caller put in the parameters.
        mParams.put("token", Token.getToken(mContext));
        final Map<String, String> params = new HashMap<>(mParams);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before the listener runs, on success and error alike, so the dialog
                // never outlives the reply.
                if (dialogHost != null) dialogHost.dismissLoadingDialog();
                listener.onAccessComplete(true, response, null, flag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialogHost != null) dialogHost.dismissLoadingDialog();
                Logger.wtf(flag + "：" + error);
                listener.onAccessComplete(false, null, error, flag);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        //POST 不重试：转让、提现不能重复提交
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        // Skips Volley's cache, so every post reaches the server.
        request.setShouldCache(false);
        if (dialogHost != null) {
            // A failure to show the dialog is logged, and the request is still sent.
            try {
                dialogHost.showLoadingDialog();
            } catch (Exception e) {
                Logger.wtf(TryCatchExceptionString.getException(e));
            }
        }
        queue(mContext).add(request);
    }

    private static synchronized RequestQueue queue(Context context) {
        // The method is synchronized, so two first calls cannot build two queues.
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }

    private static BaseActivity findBaseActivity(Context context) {
        // Unwraps wrappers until an activity appears; for example, a theme wrapper around a
        // BaseActivity resolves to that activity. The application context, a non-BaseActivity or a
        // finishing activity gives null, so no dialog is shown.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return context instanceof BaseActivity && !((Activity) context).isFinishing() ? (BaseActivity) context : null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
