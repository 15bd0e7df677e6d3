/*
 * Full-screen settings dialog that shows a name, an email and a selected color passed in through
 * setDelegatedComponentInfo. It then hands each color the user picks to the subclass's
 * updateColor. The color listener is attached only while the dialog is resumed.
 */
package com.elrero.dialog

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.elrero.colorselector.ColorsSelector
import com.elrero.core.R
import com.elrero.util.later

abstract class BaseColorsSettingsScreenDialog(@LayoutRes res: Int) : FullScreenDialog(res), BaseSettingsComponentContract, CompoundButton.OnCheckedChangeListener {
  /**
   * These views are found through requireView(), so they can only be read once the dialog's view
   * exists; earlier access throws.
   */
  private val colorSelector: ColorsSelector by later { requireView().findViewById<ColorsSelector>(R.id.colorSelector) }
  private val nameTextView: TextView by later { requireView().findViewById<TextView>(R.id.nameTextView) }
  private val emailTextView: TextView by later { requireView().findViewById<TextView>(R.id.emailTextView) }

  override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
    updateColor(colorSelector.checkedColor)
  }

  override fun setDelegatedComponentInfo(name: String, email: String, color: Int) {
    nameTextView.text = name
    emailTextView.text = email
    colorSelector.checkedColor = color

    colorSelector.visibility = View.VISIBLE
  }

  override fun onResume() {
    super.onResume()
    // The listener is registered here and cleared in onPause, so updateColor is not called while
    // the dialog is paused.
    colorSelector.onCheckedChangeListener = this
  }

  override fun onPause() {
    colorSelector.onCheckedChangeListener = null
    super.onPause()
  }

  override fun close() = dismiss()
  abstract fun updateColor(color: Int)
}
