/*
 * Wraps a RecyclerView in a SwipeRefreshLayout with a LoadingFooter below it, and drives paging
 * through OnRefreshListener. mLoading and mState gate checkLoadMore, which both scroll callbacks
 * call. refreshComplete is how the caller clears mLoading and sets the next state after a refresh
 * or a page load. A pull resets both gates before refresh is called.
 */
package com.elvetix.app.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A list with pull-to-refresh and a footer line. Pulling calls refresh; reaching the last row
 * calls loadMore once, and again only after refreshComplete reports Normal. TheEnd and NoData stop
 * loadMore until the next pull.
 */
public class xRecyclerView extends LinearLayout {

    public interface OnRefreshListener {
        void refresh(SwipeRefreshLayout swipeRefreshLayout);

        void loadMore(RecyclerView recyclerView);
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LoadingFooter mFooter;
    private OnRefreshListener mListener;
    private LoadingFooter.State mState = LoadingFooter.State.Normal;
    /**
     * True from the moment loadMore is called until refreshComplete or a pull clears it, so scroll
     * events during a page load start nothing.
     */
    private boolean mLoading;

    public xRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the list all the space the footer leaves, keeping the
        // footer at the bottom.
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        mFooter = new LoadingFooter(context);
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mLoading = false;
                mState = LoadingFooter.State.Normal;
                // Normal with no message hides the footer while the list refreshes.
                mFooter.setState(mState, null);
                if (mListener != null) {
                    mListener.refresh(mSwipeRefreshLayout);
                } else {
                    // Without a listener nobody would call refreshComplete, so the spinner is
                    // stopped here.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Idle covers the end of a drag or fling. onScrolled checks while moving down, and
                // dy > 0 leaves upward scrolls out.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    private void checkLoadMore() {
        if (mListener == null || mLoading || mState != LoadingFooter.State.Normal
                || mSwipeRefreshLayout.isRefreshing()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager, can report the
        // last visible row; with any other manager, nothing more is loaded.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int count = layoutManager.getItemCount();
        // Fires when the last row is at least partly visible: with 20 items, a last visible
        // position of 19 meets 19 >= 20 - 1. An empty list never loads.
        if (count > 0 && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= count - 1) {
            mLoading = true;
            mFooter.setLoading();
            mListener.loadMore(mRecyclerView);
        }
    }

    /**
     * The layout manager is set before the adapter. checkLoadMore reads that manager, so paging
     * needs a LinearLayoutManager here.
     */
    public void setAdapter(Context context, RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * Ends a refresh or a page load: stops the spinner and shows the state, or msg when it is not
     * empty.
     */
    public void refreshComplete(LoadingFooter.State state, String msg) {
        mSwipeRefreshLayout.setRefreshing(false);
        mLoading = false;
        mState = state;
        mFooter.setState(state, msg);
    }
}
