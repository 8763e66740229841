/*
 * Builds a loading dialog. Builder collects the message and the two cancel switches. create then
 * inflates the dialog_loading layout, fills or hides its text, and applies the switches to a new
 * dialog styled with the LoadingDailog theme.
 */
package com.elvetix.app.ui.myView;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvetix.app.R;

/**
 * Spinner dialog with an optional message, built through Builder.
 */
public class LoadingDailog extends Dialog {

    public LoadingDailog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Both cancel switches default to false, so a dialog built without setting them ignores the
     * back key and outside touches.
     */
    public static class Builder {
        private Context context;
        private String message;
        private boolean isCancelable;
        private boolean isCancelOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        public LoadingDailog create() {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
            TextView tvMsg = view.findViewById(R.id.tv_loading_msg);
            // A null or empty message hides the text view with GONE, so it takes no room under the
            // spinner.
            if (TextUtils.isEmpty(message)) {
                tvMsg.setVisibility(View.GONE);
            } else {
                tvMsg.setText(message);
            }
            // Each create call builds a new dialog from the Builder's current values.
            LoadingDailog dialog = new LoadingDailog(context, R.style.LoadingDailog);
            dialog.setContentView(view);
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelOutside);
            return dialog;
        }
    }
}
