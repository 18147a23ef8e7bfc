// Stand-in for XPopup (com.lxj.xpopup.XPopup), which no registry serves: the builder that hands its
// settings to a BasePopupView; show() then puts the popup in a full-screen Dialog (see BasePopupView).
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {
    public static class Builder {
        private final Context context;
        private Boolean dismissOnTouchOutside;
        private SimpleCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            this.dismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder setPopupCallback(SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            if (dismissOnTouchOutside != null) popupView.setDismissOnTouchOutside(dismissOnTouchOutside);
            if (callback != null) popupView.setPopupCallback(callback);
            return popupView;
        }
    }
}
