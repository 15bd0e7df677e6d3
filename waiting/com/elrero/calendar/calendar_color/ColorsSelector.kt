/*
 * Shows a grid of color radio buttons and keeps at most one of them checked by hand. Init inflates
 * the layout, collects every RadioButton under it recursively, and gives each a circle drawable
 * tinted with its color, storing that color int in the button's tag. Reading checkedColor or
 * nativeColor goes back to those tags. When the user checks a button, onCheckedChanged unchecks
 * the others under the selfChange guard and then forwards the event to onCheckedChangeListener.
 */
package com.elrero.calendar.calendar_color

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton

import androidx.core.content.ContextCompat

import com.elrero.calendar.R

class ColorsSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AutoGridLayout(context, attrs, defStyleAttr), CompoundButton.OnCheckedChangeListener {

    private var buttons: List<RadioButton>

    init {
        orientation = HORIZONTAL
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.merge_colors_selector, this)
        buttons = mutableListOf<RadioButton>().also { fillRadioButtonsList(this, it) }.toList()
        buttons.forEach { button ->
            button.setOnCheckedChangeListener(this)
            // The native button is collected too and gets the fallback color 1 here; the next step
            // repaints it black.
            setupRadioColorDrawable(button, getColorForRbColor(button))
        }
        val rbNative = findViewById<RadioButton>(R.id.rbColorNative)
        setupRadioColorDrawable(rbNative, Color.BLACK)
    }

    var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null
    private var selfChange = false

    var nativeColor: Int = Color.BLACK
        /**
         * Reads the color back from the native button's tag, which setupRadioColorDrawable writes
         * on every repaint.
         */
        get () = findViewById<RadioButton>(R.id.rbColorNative).tag as Int
        set (value) {
            setupRadioColorDrawable(findViewById(R.id.rbColorNative), value)
            field = value
        }

    var checkedColor: Int = Color.BLACK
        get () = getCheckedRadioButton().tag as Int
        set (value) {
            // Picks the first button whose tag equals the color; if none matches, nothing is
            // checked or stored, so an unlisted color int leaves the current choice as it is.
            buttons.firstOrNull { button -> (button.tag as Int) == value }?.let { buttonToCheck ->
                checkUIButton(buttonToCheck.id)
                field = value
            }
        }

    private fun getCheckedRadioButton(): RadioButton {
        // If no button is checked, rbColor1 is returned, so checkedColor then reports color 1.
        return buttons.firstOrNull { rbColor ->
            rbColor.isChecked
        } ?: findViewById(R.id.rbColor1)
    }

    /**
     * Example: the user checks B while A is checked; checkUIButton unchecks A, whose callback
     * arrives with selfChange true and is dropped, so only B's event reaches
     * onCheckedChangeListener.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (!selfChange) {
            checkUIButton(buttonView?.id)
            onCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)
        }
    }

    // Keeps only the given button checked; selfChange suppresses the resulting callbacks
    private fun checkUIButton(buttonId: Int?) {
        // The flag must be raised before any isChecked change, because each change re-enters
        // onCheckedChanged synchronously.
        selfChange = true
        buttonId?.let { leaveCheckedId ->
            buttons.filter { rbColor ->
                rbColor.id != leaveCheckedId && rbColor.isChecked()
            }.forEach { buttonToUncheck ->
                buttonToUncheck.isChecked = false
            }
        }
        buttonId?.let { findViewById<RadioButton>(it)?.isChecked = true }
        selfChange = false
    }

    private fun fillRadioButtonsList(container: ViewGroup, buttons: MutableList<RadioButton>) {
        val childCount = container.childCount
        if (childCount == 0) {
            return
        }
        for (i in 0..childCount) {
            val view = container.getChildAt(i)
            // Nested view groups are searched depth-first, so buttons end up in layout order.
            if (view is RadioButton) {
                buttons.add(view)
            } else if (view is ViewGroup) {
                fillRadioButtonsList(view, buttons)
            }
        }
    }

    private fun getColorForRbColor(rbColor: RadioButton): Int {
        // Unknown ids, including the native button, fall back to calendar color 1; the resource is
        // then resolved to a color int.
        return when (rbColor.id) {
            R.id.rbColor1 -> R.color.calendar_color_1
            R.id.rbColor2 -> R.color.calendar_color_2
            R.id.rbColor3 -> R.color.calendar_color_3
            R.id.rbColor4 -> R.color.calendar_color_4
            R.id.rbColor5 -> R.color.calendar_color_5
            R.id.rbColor6 -> R.color.calendar_color_6
            R.id.rbColor7 -> R.color.calendar_color_7
            R.id.rbColor8 -> R.color.calendar_color_8
            else -> R.color.calendar_color_1
        }.let { colorId ->
            ContextCompat.getColor(context, colorId)
        }
    }

    private fun setupRadioColorDrawable(rbColor: RadioButton, i: Int) {
        rbColor.tag = i
        context?.let { context ->
            val normalDrawable = ContextCompat.getDrawable(context, R.drawable.bg_color_circle)?.mutate()
            // The solidCircle layer must be a GradientDrawable, or the cast throws; a drawable
            // that is not a LayerDrawable stays untinted.
            if (normalDrawable is LayerDrawable) {
                (normalDrawable.findDrawableByLayerId(R.id.solidCircle) as GradientDrawable).setColor(ColorStateList.valueOf(i))
            }

            val checkedDrawable = ContextCompat.getDrawable(context, R.drawable.bg_color_circle_selected)?.mutate()
            if (checkedDrawable is LayerDrawable) {
                (checkedDrawable.findDrawableByLayerId(R.id.solidCircle) as GradientDrawable).setColor(ColorStateList.valueOf(i))
            }
            rbColor.setButtonDrawable(buildStateDrawable(normalDrawable, checkedDrawable))
        }
    }

    private fun buildStateDrawable(normalDrawable: Drawable?, checkedDrawable: Drawable?): StateListDrawable {
        val drawable = StateListDrawable()
        // StateListDrawable uses the first entry whose states match, so a checked, enabled button
        // gets the checked circle before the enabled entry is reached; a disabled, unchecked
        // button matches none of them.
        checkedDrawable?.let { drawable.addState(STATE_SELECTED, checkedDrawable) }
        checkedDrawable?.let { drawable.addState(STATE_CHECKED, checkedDrawable) }
        normalDrawable?.let { drawable.addState(STATE_ENABED, normalDrawable) }
        return drawable
    }

    companion object {
        private val STATE_SELECTED: IntArray = intArrayOf(android.R.attr.state_selected)
        private val STATE_CHECKED: IntArray = intArrayOf(android.R.attr.state_checked)
        private val STATE_ENABED: IntArray = intArrayOf(android.R.attr.state_enabled)
    }
}
