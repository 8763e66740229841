/*
 * Inflates popup_hint once in the constructor, adds one item_hint_popup TextView per label to
 * ll_hint_items, and wraps the result in a wrap-content PopupWindow that the show and dismiss
 * methods then reuse.
 */
package com.elvetix.app.ppwind;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvetix.app.R;

import java.util.List;

/**
 * A drop-down list of labels under an anchor; item i calls listener i, and each item view carries
 * its label as tag.
 */
public class HintPopupWindow {
    private PopupWindow popupWindow;

    /**
     * clickList must hold at least as many listeners as contentList has labels, or get(i) throws;
     * extra listeners are ignored.
     */
    public HintPopupWindow(Activity activity, List<String> contentList, List<View.OnClickListener> clickList) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View root = inflater.inflate(R.layout.popup_hint, null);
        LinearLayout llItems = root.findViewById(R.id.ll_hint_items);
        for (int i = 0; i < contentList.size(); i++) {
            TextView item = (TextView) inflater.inflate(R.layout.item_hint_popup, llItems, false);
            item.setText(contentList.get(i));
            item.setTag(contentList.get(i));
            item.setOnClickListener(clickList.get(i));
            llItems.addView(item);
        }
        // The focusable flag lets the window take key events, so Back closes it.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set because older platforms only dismiss on an outside touch when the
        // window has one.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void showPopupWindow(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismissPopupWindow() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
