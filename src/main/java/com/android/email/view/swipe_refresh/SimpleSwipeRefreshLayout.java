/*
 * Reports the position of every child other than the RecyclerView to an OffsetListener on each
 * draw, along with the end offset of the progress view. When the layout is inflated with
 * attributes, it also tells the listener each time a global layout pass finds the child at index 0
 * not visible.
 */
package com.android.email.view.swipe_refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SimpleSwipeRefreshLayout extends SwipeRefreshLayout {
    private OffsetListener listener;

    public SimpleSwipeRefreshLayout(@NonNull Context context) {
        super(context);
    }

    public SimpleSwipeRefreshLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor registers the layout listener, so onProgressGone is never sent for
        // views built with the context-only constructor.
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            View progress = getChildAt(0);
            // Fires on every global layout pass while the child at index 0 isn't visible, so
            // listeners must accept repeated calls.
            if (progress.getVisibility() != View.VISIBLE) {
                if (listener != null) {
                    listener.onProgressGone();
                }
            }
        });
    }

    public void setOnOffsetListener(OffsetListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (!(child instanceof RecyclerView)) {
            if (listener != null) {
                // This runs on every drawn frame, so listeners receive the same offset repeatedly
                // and must ignore unchanged values.
                listener.onRefreshOffset(child.getY(), getProgressViewEndOffset());
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    public interface OffsetListener {
        void onRefreshOffset(float offset, float endOffset);

        void onProgressGone();
    }
}
