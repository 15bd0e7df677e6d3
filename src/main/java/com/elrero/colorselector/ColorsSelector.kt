/*
 * A single-choice colour picker built as a grid of RadioButtons inflated from a merge layout. On
 * construction, every RadioButton in the inflated tree is collected. Each one gets a colour from
 * the colors resource array based on its id; the colour is stored in its tag and painted into a
 * state-list circle drawable. A user check goes through onCheckedChanged, which unchecks the other
 * buttons under the selfChange guard and then forwards the event to the external listener. The
 * colour properties read the tags: defaultColor is rbColor0's tag, and checkedColor is the checked
 * button's tag.
 */
package com.elrero.colorselector

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.elrero.core.R

class ColorsSelector @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AutoGridLayout(context, attrs, defStyleAttr), CompoundButton.OnCheckedChangeListener {
  companion object {
    private val STATE_SELECTED = intArrayOf(android.R.attr.state_selected)
    private val STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
    private val STATE_ENABED = intArrayOf(android.R.attr.state_enabled)
  }

  private val colors = context.resources.getIntArray(R.array.colors)
  /**
   * True while checkUIButton changes isChecked itself, so the callbacks it triggers are ignored
   * instead of recursing or reaching onCheckedChangeListener.
   */
  private var selfChange = false

  private val rbColor0: RadioButton
  /**
   * Read-only snapshot, in layout order, of the RadioButtons found under this view after
   * inflation.
   */
  private var buttons: List<RadioButton>

  init {
    orientation = HORIZONTAL
    val inflater = LayoutInflater.from(context)
    inflater.inflate(R.layout.merge_colors_selector, this)
    rbColor0 = findViewById(R.id.rbColor0)

    // Walks the inflated hierarchy depth-first, so buttons nested inside inner groups are included
    // too.
    buttons = mutableListOf<RadioButton>().apply {
      fillRadioButtonsList(this@ColorsSelector, this)
    }.toList()
    buttons.forEach { rbColor ->
      rbColor.setOnCheckedChangeListener(this)
      // The tag set here is what defaultColor, checkedColor and the colour lookup in the
      // checkedColor setter read later.
      setupRadioColorDrawable(rbColor, getColorForRbColor(rbColor))
    }
  }

  private fun getCheckedRadioButton(): RadioButton {
    // With nothing checked, rbColor0 is used instead, so checkedColor still yields a colour.
    return buttons.find { it.isChecked } ?: rbColor0
  }

  /**
   * The getter ignores the backing field and reads rbColor0's tag; the setter repaints and retags
   * rbColor0, so the new value is what the getter returns afterwards.
   */
  var defaultColor: Int = context.getColor(R.color.selector_color_1)
    get() = rbColor0.tag as Int
    set(value) {
      setupRadioColorDrawable(rbColor0, value)
      field = value
    }

  var checkedColor: Int = 0xFF000000.toInt()
    get() = getCheckedRadioButton().tag as Int
    set(value) {
      // Only a button whose tag equals value is checked, and an unmatched colour leaves the
      // selection unchanged; because checkUIButton sets selfChange, onCheckedChangeListener is not
      // called.
      buttons.find { it.tag as Int == value }?.let {
        checkUIButton(it.id)
        field = value
      }
    }

  fun selectDefaultColor() {
    // Still works after defaultColor is reassigned, because its setter retagged rbColor0 with the
    // new value.
    checkedColor = defaultColor
  }

  var onCheckedChangeListener: CompoundButton.OnCheckedChangeListener? = null

  override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
    // Skipped during checkUIButton, so the external listener hears only changes not made by this
    // class.
    if (!selfChange) {
      checkUIButton(buttonView?.id)
      onCheckedChangeListener?.onCheckedChanged(buttonView, isChecked)
    }
  }

  /**
   * Emulates a radio group across nested layouts: it unchecks every other checked button, then
   * checks the one with buttonId; a null id changes nothing.
   */
  private fun checkUIButton(buttonId: Int?) {
    selfChange = true
    buttonId?.let { checkId: Int? ->
      buttons.forEach {
        val id = it.id
        if ((checkId == null || id != checkId) && it.isChecked) {
          it.isChecked = false
        }
      }
    }
    // findViewById searches this view's tree, so the id has to be unique within it.
    buttonId?.let { findViewById<RadioButton>(it)?.isChecked = true }
    selfChange = false
  }

  /**
   * Appends RadioButtons from container in child order and recurses into nested ViewGroups; other
   * views are skipped.
   */
  private fun fillRadioButtonsList(container: ViewGroup, buttons: MutableList<RadioButton>) {
    when (container.childCount) {
      0 -> return
      in (Int.MIN_VALUE..Int.MAX_VALUE) -> for (i in 0..container.childCount) {
        (container.getChildAt(i)).also {
          when (it) {
            is RadioButton -> buttons.add(it)
            is ViewGroup -> fillRadioButtonsList(it, buttons)
          }
        }
      }
    }
  }

  /**
   * Maps the nine known ids to the same index of colors, so the array needs at least nine entries;
   * any other id gets colors[0]. Example: rbColor3 gives colors[3].
   */
  private fun getColorForRbColor(rbColor: RadioButton): Int {
    return when (rbColor.id) {
      R.id.rbColor0 -> colors[0]
      R.id.rbColor1 -> colors[1]
      R.id.rbColor2 -> colors[2]
      R.id.rbColor3 -> colors[3]
      R.id.rbColor4 -> colors[4]
      R.id.rbColor5 -> colors[5]
      R.id.rbColor6 -> colors[6]
      R.id.rbColor7 -> colors[7]
      R.id.rbColor8 -> colors[8]
      else -> colors[0]
    }
  }

  private fun setupRadioColorDrawable(rbColor: RadioButton, @ColorInt color: Int) {
    // The tag is set before any drawable work, so colour lookups work even if a drawable fails to
    // load.
    rbColor.tag = color

    // mutate() gives each button its own drawable state, so tinting one circle does not recolour
    // others that share the resource.
    context?.let { ctx ->
      // Normal drawable
      val normalDrawable = ContextCompat.getDrawable(ctx, R.drawable.bg_color_circle)?.mutate()?.also { drawable ->
        if (drawable is LayerDrawable) {
          // Only the solidCircle layer is tinted; the other layers keep their resource colours.
          val ithShape = drawable.findDrawableByLayerId(R.id.solidCircle) as GradientDrawable
          ithShape.setColor(ColorStateList.valueOf(color))
        }
      }
      // Checked drawable
      val checkedDrawable = ContextCompat.getDrawable(ctx, R.drawable.bg_color_circle_selected)?.mutate()?.also { drawable ->
        if (drawable is LayerDrawable) {
          val ithShape = drawable.findDrawableByLayerId(R.id.solidCircle) as GradientDrawable
          ithShape.setColor(ColorStateList.valueOf(color))
        }
      }
      // Either drawable may be null, and then its states are simply not added.
      rbColor.buttonDrawable = buildStateDrawable(normalDrawable, checkedDrawable)
    }
  }

  /**
   * StateListDrawable uses the first matching entry, so selected and checked come before the
   * enabled fallback. Example: a checked, enabled button matches STATE_CHECKED and never reaches
   * STATE_ENABED.
   */
  private fun buildStateDrawable(normalDrawable: Drawable?, checkedDrawable: Drawable?): StateListDrawable {
    val stateListDrawable = StateListDrawable()

    checkedDrawable?.let { stateListDrawable.addState(STATE_SELECTED, it) }
    checkedDrawable?.let { stateListDrawable.addState(STATE_CHECKED, it) }
    normalDrawable?.let { stateListDrawable.addState(STATE_ENABED, it) }
    return stateListDrawable
  }
}
