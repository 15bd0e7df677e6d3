/*
 * Adds a gap and a drawn divider line above each header row of the picker list, except a header at
 * adapter position 0. getItemOffsets reserves marginTop pixels above such rows. onDraw paints the
 * divider into that space, inset by equal start and end margins.
 */
package com.elrero.classification.picker.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.elrero.core.R

internal class PickerItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * The non-null assertion throws at construction if the drawable cannot be loaded.
     */
    private val divider: Drawable = ContextCompat.getDrawable(context, R.drawable.picker_divider)!!
    /**
     * getDimension gives pixels as a float; toInt truncates the fraction.
     */
    private val marginTop = context.resources.getDimension(R.dimen.margin_small).toInt()
    private val marginStart = context.resources.getDimension(R.dimen.margin_normal).toInt()
    private val marginEnd = marginStart

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (isDividerView(view, parent)) {
            outRect.set(0, marginTop, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only children currently attached to the RecyclerView are checked, so headers scrolled
        // off screen are skipped.
        parent.children.forEach { child ->
            if (isDividerView(child, parent)) {
                divider.bounds = getDividerBounds(child, parent)
                divider.draw(c)
            }
        }
    }

    // A divider is drawn above every section title except the first one.
    private fun isDividerView(child: View, parent: RecyclerView): Boolean {
        // A view being removed reports NO_POSITION, which is -1, so it also fails the position
        // test.
        return parent.getChildAdapterPosition(child) > 0 && parent.getChildViewHolder(child) is ClassificationPickerAdapter.TitleViewHolder
    }

    private fun getDividerBounds(child: View, parent: RecyclerView): Rect {
        return Rect().also {
            it.left = marginStart
            // The divider ends at the child's top and extends upward into the reserved gap, so
            // with child.top 300 and intrinsicHeight 2 it spans 298 to 300.
            it.top = child.top - divider.intrinsicHeight
            // With a width of 1080 and a margin of 48, the right edge is 1032.
            it.right = parent.width - marginEnd
            it.bottom = child.top
        }
    }
}
