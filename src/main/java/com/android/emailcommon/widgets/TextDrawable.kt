/*
 * Draws an oval filled with the background color, with the text uppercased and centered in white
 * on top. Each draw sizes the text to half of the smaller side of the bounds, so the drawable
 * scales with whatever bounds it is given.
 */
package com.android.emailcommon.widgets

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import java.util.Locale

/**
 * TextDrawable is a drawable of a single color swatch w/ text inside.
 */
class TextDrawable(
    text: String,
    private val bgColor: Int = Color.BLACK
) : ShapeDrawable(OvalShape()) {
    private val text: String
    private val textPaint: Paint

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Saving here lets restoreToCount undo the translate, so later drawing on this canvas is
        // not shifted.
        val count = canvas.save()
        val bounds = bounds
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())

        // Draw text determining font size and center of canvas
        val width = bounds.width().toFloat()
        val height = bounds.height().toFloat()
        // For example, 48x32 bounds give a text size of 16.
        textPaint.textSize = Math.min(width, height) / 2f
        canvas.drawText(
            text,
            width / 2,
            (height - textPaint.descent() - textPaint.ascent()) / 2,
            textPaint
        )
        canvas.restoreToCount(count)
    }

    /**
     * Only the text paint changes here; the oval keeps its own paint's alpha.
     */
    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        textPaint.colorFilter = colorFilter
    }

    /**
     * Returning -1 means there is no intrinsic size, so the drawable takes the size of the bounds
     * set on it.
     */
    override fun getIntrinsicWidth(): Int {
        return -1
    }

    override fun getIntrinsicHeight(): Int {
        return -1
    }

    @Deprecated("Deprecated in Android SDK")
    @Suppress("deprecation")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    init {
        // Set background paint with appropriate color
        paint.color = bgColor

        // Set text paint attributes
        this.text = text.uppercase(Locale.ROOT)
        textPaint = Paint()
        textPaint.color = Color.WHITE
        textPaint.style = Paint.Style.FILL
        // With CENTER alignment, the x value of width/2 passed to drawText marks the middle of the
        // text.
        textPaint.textAlign = Paint.Align.CENTER

        // Use the medium sans-serif font for the swatch text
        textPaint.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        textPaint.isAntiAlias = true
    }
}
