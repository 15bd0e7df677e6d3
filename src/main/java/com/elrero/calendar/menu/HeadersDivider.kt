/*
 * A RecyclerView decoration that, on every draw pass, walks the attached children and, for each
 * one whose adapter position the listener approves, draws a horizontal line in the given colour
 * along that child's top edge, from its left to its right side.
 */
package com.elrero.calendar.menu

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/** Draws a line above each row the listener marks as the start of a section. */
class HeadersDivider(private val listener: HeaderDetectorListener, color: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { this.color = color; strokeWidth = 1f }

    interface HeaderDetectorListener {
        fun shouldDrawUpLine(position: Int): Boolean
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // A child with no adapter position gets no line, and the listener is never asked about
            // it.
            if (position != RecyclerView.NO_POSITION && listener.shouldDrawUpLine(position)) {
                val y = child.top.toFloat()
                c.drawLine(child.left.toFloat(), y, child.right.toFloat(), y, paint)
            }
        }
    }
}
