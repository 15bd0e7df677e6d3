/*
 * Gives message list rows a swipe-to-start gesture that paints a colored strip with a label behind
 * the row while it moves, then passes the row's adapter position to the supplied
 * SwipeItemCallback. The constructor measures the label text once and reuses the paints and
 * rectangle on every frame. Both whether a row can be swiped and whether swiping is on at all are
 * asked of the callback on each query, so they can change at runtime.
 */
package com.android.email.activity.messageslist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.mi.email.R;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.logger.Logger;

public class ItemTouchHelperSwipeCallback extends ItemTouchHelper.SimpleCallback {
    private static final Logger L = Logger.create(ItemTouchHelperSwipeCallback.class);

    private static final int ARCHIVE_TEXT_SIZE = 14;

    private String mArchiveText;
    private int mArchiveMargin;
    private int mArchiveTextWidth;
    /**
     * Measured once in the constructor from the label's text bounds, at 14sp converted to pixels.
     */
    private int mArchiveTextHeight;

    private Paint mPaint = new Paint();
    private Paint mBackgroundPaint;
    private Rect mViewRect = new Rect();

    private SwipeItemCallback mSwipeItemCallback;

    public interface SwipeItemCallback {
        boolean isSwipeForItemEnabled(int viewHolderPosition);
        boolean isItemViewSwipeEnabled();
        void onSwiped(int position);
    }

    public ItemTouchHelperSwipeCallback(@NonNull SwipeItemCallback callback) {
        // No drag directions; swiping is allowed only toward the start edge.
        super(0, ItemTouchHelper.START);
        mSwipeItemCallback = callback;
        Context context = Holder.get(CommonComponent.class).application();
        mArchiveText = context.getString(R.string.delete);
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                ARCHIVE_TEXT_SIZE, context.getResources().getDisplayMetrics()));
        mPaint.setColor(Color.WHITE);
        mArchiveMargin = context.getResources().getDimensionPixelSize(R.dimen.common_padding);

        Rect bounds = new Rect();
        mPaint.getTextBounds(mArchiveText, 0, mArchiveText.length(), bounds);
        mArchiveTextWidth = (int) bounds.width();
        mArchiveTextHeight = (int) bounds.height();

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(ContextCompat.getColor(context, R.color.app_primary));
    }

    @Override
    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
        // A row whose position the callback rejects gets zero flags, so no swipe can start on it.
        if (mSwipeItemCallback.isSwipeForItemEnabled(viewHolder.getBindingAdapterPosition())) {
            return super.getMovementFlags(recyclerView, viewHolder);
        } else {
            return makeMovementFlags(0, 0);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mSwipeItemCallback.isItemViewSwipeEnabled();
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        //Do nothing
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The direction argument is ignored because START is the only swipe direction allowed.
        mSwipeItemCallback.onSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // The base class moves the row view by dX; the drawing below is added to that.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        viewHolder.itemView.getDrawingRect(mViewRect);
        // getDrawingRect is in the row's own coordinates, so adding the row's top moves it into
        // RecyclerView coordinates. It covers the full row, not only the uncovered gap.
        mViewRect.set(mViewRect.left, mViewRect.top + viewHolder.itemView.getTop(),
                mViewRect.right, mViewRect.bottom + viewHolder.itemView.getTop());

        c.drawRect(mViewRect, mBackgroundPaint);

        // The label goes on the end side, which a start swipe uncovers: the right in LTR, the left
        // otherwise. Example: width 1080, text width 100, margin 32 gives x = 948.
        if (ViewCompat.getLayoutDirection(viewHolder.itemView) == ViewCompat.LAYOUT_DIRECTION_LTR) {

            // The baseline is the row's vertical center plus half the text height, which roughly
            // centers the text: top 200, height 100, text height 20 gives 260.
            c.drawText(mArchiveText, viewHolder.itemView.getWidth()
                    - mArchiveTextWidth - mArchiveMargin,
                    (viewHolder.itemView.getTop() + (((float) viewHolder.itemView.getHeight()) / 2)
                            + ((float) mArchiveTextHeight / 2)), mPaint);
        } else {
            c.drawText(mArchiveText, mArchiveMargin,
                    (viewHolder.itemView.getTop() + (((float) viewHolder.itemView.getHeight()) / 2)
                            + ((float) mArchiveTextHeight / 2)), mPaint);
        }


    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Rows are never dragged; only swipes are handled.
        return false;
    }
}
