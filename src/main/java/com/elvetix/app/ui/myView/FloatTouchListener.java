package com.elvetix.app.ui.myView;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

/**
 * Drags a floating button inside bounds (screen coordinates) by moving its AbsoluteLayout params,
 * keeping edgePadding from each edge. It is set on the overlay that holds the button and puts
 * itself on the button too: the overlay passes every touch through to the views below it, while a
 * touch on the button drags it, or clicks it when it does not move.
 */
public class FloatTouchListener implements View.OnTouchListener {

    public interface FloatButtonCallback {
        void onTouch();

        void onPositionChanged(int x, int y, int xPercent, float yPercent);
    }

    private Rect mBounds;
    private View mFloatView;
    private AbsoluteLayout.LayoutParams mParams;
    private int mOffsetY;
    private int mEdgePadding;
    private int mTouchSlop;
    private FloatButtonCallback mCallback;
    private float mDownX, mDownY;
    private float mGrabX, mGrabY;
    private boolean mDragging;

    public FloatTouchListener(Context context, Rect bounds, View floatView, AbsoluteLayout.LayoutParams params,
                              int offsetY, int edgePadding) {
        mBounds = bounds;
        mFloatView = floatView;
        mParams = params;
        mOffsetY = offsetY;
        mEdgePadding = edgePadding;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A clickable child takes the touches on the button before the overlay sees them.
        floatView.setOnTouchListener(this);
        if (floatView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) floatView;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setOnTouchListener(this);
            }
        }
    }

    public void setFloatButtonCallback(FloatButtonCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v != mFloatView && v.getParent() != mFloatView) {
            // The overlay: touches outside the button belong to the views below.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = false;
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mGrabX = mDownX - mBounds.left - mParams.x;
                mGrabY = mDownY - mOffsetY - mParams.y;
                if (mCallback != null) {
                    mCallback.onTouch();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && (Math.abs(event.getRawX() - mDownX) > mTouchSlop
                        || Math.abs(event.getRawY() - mDownY) > mTouchSlop)) {
                    mDragging = true;
                }
                if (mDragging) {
                    moveTo((int) (event.getRawX() - mBounds.left - mGrabX), (int) (event.getRawY() - mOffsetY - mGrabY));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    v.performClick();
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return true;
    }

    private void moveTo(int x, int y) {
        int width = mBounds.width();
        int height = mBounds.height();
        int maxX = width - mFloatView.getWidth() - mEdgePadding;
        int maxY = height - mFloatView.getHeight() - mEdgePadding;
        mParams.x = Math.max(mEdgePadding, Math.min(x, maxX));
        mParams.y = Math.max(mEdgePadding, Math.min(y, maxY));
        mFloatView.setLayoutParams(mParams);
        if (mCallback != null) {
            int xPercent = width == 0 ? 0 : mParams.x * 100 / width;
            float yPercent = height == 0 ? 0 : mParams.y / (float) height;
            mCallback.onPositionChanged(mParams.x, mParams.y, xPercent, yPercent);
        }
    }
}
