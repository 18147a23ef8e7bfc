// Stand-in for XPopup (com.lxj.xpopup.core.BasePopupView), which no registry serves: a full-screen dimmed
// FrameLayout that, on show(), inflates getImplLayoutId() into its content box (once, then onCreate() once)
// and is shown in a translucent android.app.Dialog (so tests find it with ShadowDialog.getLatest()).
// A tap outside the content box dismisses unless dismissOnTouchOutside(false); Back asks the callback first.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lxj.xpopup.interfaces.SimpleCallback;

public abstract class BasePopupView extends FrameLayout {
    private final FrameLayout contentBox;
    private View implView;
    private Dialog dialog;
    private boolean created;
    private boolean dismissOnTouchOutside = true;
    private SimpleCallback callback;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        contentBox = new FrameLayout(context);
        contentBox.setClickable(true); // taps inside don't reach the outside handler
        addView(contentBox, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, getContentGravity()));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnTouchOutside) dismiss();
            }
        });
    }

    /** Where the content box sits on the screen (center, bottom). */
    protected abstract int getContentGravity();

    protected abstract int getImplLayoutId();

    /** Called once, the first time the popup is shown, after its layout is inflated. */
    protected void onCreate() {
    }

    public void setDismissOnTouchOutside(boolean dismiss) {
        this.dismissOnTouchOutside = dismiss;
    }

    public void setPopupCallback(SimpleCallback callback) {
        this.callback = callback;
    }

    /** The inflated getImplLayoutId() view. */
    public View getPopupImplView() {
        return implView;
    }

    /** The box that holds the inflated layout. */
    public View getPopupContentView() {
        return contentBox;
    }

    public BasePopupView show() {
        if (!created) {
            implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), contentBox, false);
            boolean center = getContentGravity() == Gravity.CENTER;
            boolean fill = !center || implView.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
            LayoutParams lp = new LayoutParams(fill ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, getContentGravity());
            if (center) lp.leftMargin = lp.rightMargin = (int) (getResources().getDisplayMetrics().widthPixels * 0.07f);
            contentBox.setLayoutParams(lp);
            contentBox.addView(implView);
            created = true;
            onCreate();
        }
        if (dialog == null) {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
                @Override
                public void onBackPressed() {
                    if (callback != null && callback.onBackPressed()) return;
                    BasePopupView.this.dismiss();
                }
            };
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
        if (!dialog.isShowing()) dialog.show();
        return this;
    }

    /**
     * android-all exposes View's hidden startActivityForResult(Intent, int); against the public SDK a popup that is
     * an inner class of a Fragment or Activity calls its outer class's method, so hand the call on to that.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        Object outer = null;
        for (Class<?> c = getClass(); c != null && outer == null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField("this$0");
                f.setAccessible(true);
                outer = f.get(this);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        if (outer instanceof Fragment) ((Fragment) outer).startActivityForResult(intent, requestCode);
        else if (outer instanceof Activity) ((Activity) outer).startActivityForResult(intent, requestCode);
        else super.startActivityForResult(intent, requestCode);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
