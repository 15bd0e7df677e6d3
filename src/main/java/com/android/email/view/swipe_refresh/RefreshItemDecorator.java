/*
 * Shows a text message in the gap that opens above the first list item while the pull-to-refresh
 * indicator moves down. It receives the indicator position through
 * SimpleSwipeRefreshLayout.OffsetListener and pushes adapter item 0 down by that amount through
 * getItemOffsets. onDrawOver centers the message in that gap. When the indicator is hidden, a
 * reusable ValueAnimator slides the offset back to zero through the same onRefresh path used for
 * live drags.
 */
package com.android.email.view.swipe_refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.mi.email.R;

public class RefreshItemDecorator extends RecyclerView.ItemDecoration implements SimpleSwipeRefreshLayout.OffsetListener {
    private TextPaint textPaint;
    /**
     * Current downward shift of item 0 in pixels, never negative; a value above zero means the
     * message is visible.
     */
    private float progressOffset;
    /**
     * End offset of the indicator; drawing is skipped until the first offset callback sets it.
     */
    private float maxOffset = 0f;
    private ValueAnimator animator;

    /**
     * Captured from the first decoration callback and used later to request redraws.
     */
    private RecyclerView recyclerView;
    private StaticLayout staticLayout;

    public RefreshItemDecorator(Context context) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(context, R.color.text_secondary_color));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(context.getResources().getDimension(R.dimen.text_small));
        textPaint = new TextPaint(paint);
    }

    public void setMessage(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            staticLayout = null;
        } else {
            // A layout is rebuilt only when the text changes, because StaticLayout measures text
            // when it is created.
            if (staticLayout == null || !staticLayout.getText().equals(message)) {
                // Integer.MAX_VALUE as the width keeps the message on one line.
                staticLayout = new StaticLayout(message, textPaint, Integer.MAX_VALUE,
                        Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
            }
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (recyclerView == null) {
            recyclerView = parent;
        }

        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION) return;
        // Only the first adapter item is shifted; the rest follow it in the layout.
        if (pos == 0) {
            outRect.set(outRect.left, outRect.top + (int) progressOffset, outRect.right,
                    outRect.bottom);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        if (recyclerView == null) {
            recyclerView = parent;
        }
        drawMessage(c, parent);
    }

    private void drawMessage(Canvas cnv, RecyclerView parent) {
        if (staticLayout == null || maxOffset == 0) return;

        int currentWidth = parent.getWidth() - parent.getPaddingStart() - parent.getPaddingEnd();
        // y stays 0 when children exist but none of them is adapter position 0.
        float y = 0f;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;
            if (position == 0) {
                y = child.getY();
                break;
            }
        }

        // With an empty list, the gap starts at the top, so the offset itself marks the bottom of
        // the gap.
        if (parent.getChildCount() == 0) {
            y = progressOffset;
        }

        float x = parent.getPaddingStart() + currentWidth / 2f;
        // Centers the text vertically in the gap; for example, an item top of 200, a maxOffset of
        // 160 and a layout height of 40 give y = 200 - (80 + 20) = 100.
        y = y - (maxOffset / 2 + staticLayout.getHeight() / 2f);
        cnv.save();
        cnv.translate(x, y);
        staticLayout.draw(cnv);
        cnv.restore();
    }

    @Override
    public void onRefreshOffset(float offset, float maxOffset) {
        if (progressOffset == offset) return;
        this.maxOffset = maxOffset;
        if (animator != null) {
            // A live drag takes over from a running hide animation.
            animator.cancel();
        }
        onRefresh(offset);
    }

    private void onRefresh(float offset) {
        if (offset < 0) offset = 0;

        if (this.progressOffset == offset) return;
        this.progressOffset = offset;
        if (recyclerView != null) {
            // With no children, item decorations are never re-queried, so a plain invalidate is
            // enough to trigger onDrawOver; otherwise offsets must be recomputed.
            if (recyclerView.getChildCount() == 0) {
                recyclerView.invalidate();
            } else {
                recyclerView.invalidateItemDecorations();
            }
        }
    }

    @Override
    public void onProgressGone() {
        if (progressOffset > 0f) {
            hideMessage(progressOffset);
        }
    }

    private void hideMessage(float offset) {
        // The layout listener can call this repeatedly, so a running animation is left alone
        // instead of being restarted.
        if (animator != null && animator.isRunning()) return;
        if (animator == null) {
            animator = ValueAnimator.ofFloat(offset, 0f);
            animator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                onRefresh(value);
            });
        }
        // One animator is reused, so its start value is refreshed to the current offset on every
        // run.
        animator.setFloatValues(offset, 0f);
        animator.start();
    }

    public boolean isRefreshMessageVisible() {
        return progressOffset > 0f;
    }

    public CharSequence getMessage() {
        return staticLayout != null ? staticLayout.getText() : null;
    }
}
