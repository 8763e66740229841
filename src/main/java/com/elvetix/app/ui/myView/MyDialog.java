/*
 * Shows a caller-given view as the content of a dialog in the given theme.
 */
package com.elvetix.app.ui.myView;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog showing a given view across the screen width.
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context, View view, int themeResId) {
        super(context, themeResId);
        setContentView(view);
        // Runs after setContentView, so the window stretches to the screen width while its height
        // follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
