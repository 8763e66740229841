/*
 * Footer text view for xRecyclerView. setLoading shows a loading line. setState then shows the
 * given message or a fixed text for TheEnd or NoData, or hides the view.
 */
package com.elvetix.app.ui.refresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elvetix.app.R;

/**
 * The line under xRecyclerView's list: 加载中... while a page loads, then the state's text; hidden
 * in the Normal state unless a message is given.
 */
public class LoadingFooter extends TextView {

    public enum State {
        Normal, TheEnd, NoData
    }

    public LoadingFooter(Context context) {
        super(context);
        // Converts 10dp to pixels, rounded to the nearest value: at density 2.75, 27.5 + 0.5 gives
        // 28.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.text_gray));
        // Starts hidden until a load or a state shows it.
        setVisibility(GONE);
    }

    public void setLoading() {
        show("加载中...");
    }

    public void setState(State state, String msg) {
        // A non-empty msg wins over any state, so Normal with a message is shown too.
        if (!TextUtils.isEmpty(msg)) {
            show(msg);
        } else if (state == State.TheEnd) {
            show("没有更多了");
        } else if (state == State.NoData) {
            show("暂无数据");
        } else {
            setVisibility(GONE);
        }
    }

    private void show(String text) {
        setText(text);
        setVisibility(VISIBLE);
    }
}
