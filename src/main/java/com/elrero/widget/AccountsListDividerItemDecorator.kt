/*
 * Draws the divider below each attached child except the last one, spanning the width inside the
 * list's padding and as tall as the drawable's intrinsic height.
 */
package com.elrero.widget

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws [divider] under every account row but the last.
 */
class AccountsListDividerItemDecorator(private val divider: Drawable?) : RecyclerView.ItemDecoration() {

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // A null divider draws nothing.
        val drawable = divider ?: return
        // Only attached children are walked, and the last one is skipped.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val top = child.bottom
            drawable.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + drawable.intrinsicHeight)
            drawable.draw(canvas)
        }
    }
}
