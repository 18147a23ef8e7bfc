/*
 * Keeps a current view, chosen by id(), and applies each chained setter to it. Every setter
 * returns this and does nothing when the view is missing or of the wrong kind. Lookups go through
 * the root view when built from a view, otherwise through the activity. request() builds a
 * NetAccess on the matching context.
 */
package com.talvonex.hry.network;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talvonex.hry.utils.ColorUtils;

/**
 * 找控件并链式设置（id(..).text(..).textColor(..)），request() 建网络请求。
 * 找不到控件时链上的设置什么也不做。
 */
public class MQuery {
    private Activity mActivity;
    private View mRoot;
    private View mView;

    public MQuery(Activity activity) {
        mActivity = activity;
    }

    public MQuery(View view) {
        mRoot = view;
    }

    public MQuery id(int id) {
        if (mRoot != null) {
            // The root view takes priority; with neither a root nor an activity, the current view
            // becomes null and later setters do nothing.
            mView = mRoot.findViewById(id);
        } else {
            mView = mActivity == null ? null : mActivity.findViewById(id);
        }
        return this;
    }

    /**
     * Unchecked cast: asking for the wrong type fails with ClassCastException where the result is
     * assigned, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView() {
        return (T) mView;
    }

    public MQuery text(CharSequence text) {
        if (mView instanceof TextView) {
            ((TextView) mView).setText(text);
        }
        return this;
    }

    public MQuery text(int id, CharSequence text) {
        return id(id).text(text);
    }

    public String getText() {
        if (mView instanceof TextView) {
            return ((TextView) mView).getText().toString();
        }
        // A missing or non-text view reads as an empty string, never null.
        return "";
    }

    public MQuery textColor(int color) {
        if (mView instanceof TextView) {
            ((TextView) mView).setTextColor(color);
        }
        return this;
    }

    //后台给的颜色串（"F5F5F5" 或 "#F5F5F5"），为空时保留布局里的颜色
    public MQuery textColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return this;
        }
        return textColor(ColorUtils.colorStr2Color(color));
    }

    public MQuery visibility(int visibility) {
        if (mView != null) {
            mView.setVisibility(visibility);
        }
        return this;
    }

    public MQuery clicked(View.OnClickListener listener) {
        if (mView != null) {
            mView.setOnClickListener(listener);
        }
        return this;
    }

    public MQuery backgroundColor(int color) {
        if (mView != null) {
            mView.setBackgroundColor(color);
        }
        return this;
    }

    public NetAccess request() {
        // A fragment's MQuery uses its root view's context; an activity's MQuery uses the activity
        // itself.
        Context context = mRoot != null ? mRoot.getContext() : mActivity;
        return new NetAccess(context);
    }
}
