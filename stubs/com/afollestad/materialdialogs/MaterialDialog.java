// Stand-in for material-dialogs 0.9 (com.afollestad.materialdialogs.MaterialDialog), which no registry
// serves in a form that builds here (the served 0.9.x needs support libraries that are not served):
// the Builder API the app uses; show() opens an android.app.Dialog with title, content and text buttons,
// and a button tap calls its SingleButtonCallback and closes the dialog.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which);
    }

    private MaterialDialog(final Builder b) {
        super(b.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = b.context;
        int pad = (int) (24 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(pad, pad, pad, pad / 2);
        if (b.title != null) {
            TextView title = new TextView(c);
            title.setText(b.title);
            title.setTextColor(0xDE000000);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            title.setPadding(0, 0, 0, pad / 2);
            root.addView(title);
        }
        if (b.content != null) {
            TextView content = new TextView(c);
            content.setText(b.content);
            content.setTextColor(0x8A000000);
            content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            root.addView(content);
        }
        LinearLayout buttons = new LinearLayout(c);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, pad / 2, 0, 0);
        if (b.negativeText != null) buttons.addView(button(c, b.negativeText, b.negativeColor, b.onNegative, DialogAction.NEGATIVE, pad));
        if (b.positiveText != null) buttons.addView(button(c, b.positiveText, b.positiveColor, b.onPositive, DialogAction.POSITIVE, pad));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private TextView button(Context c, CharSequence text, int color, final SingleButtonCallback callback, final DialogAction action, int pad) {
        TextView button = new TextView(c);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onClick(MaterialDialog.this, action);
                dismiss();
            }
        });
        return button;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positiveText, negativeText;
        /**
         * Both button colours default to a fixed teal here, unlike material-dialogs, which uses
         * the theme's accent colour when none is set.
         */
        private int positiveColor = 0xFF009688, negativeColor = 0xFF009688;
        private SingleButtonCallback onPositive, onNegative;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder title(@NonNull CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(@NonNull CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(@NonNull CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(@NonNull CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder positiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder onPositive(@NonNull SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(@NonNull SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
