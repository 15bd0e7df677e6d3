/*
 * Base DialogFragment that inflates the given layout; onCreate applies the FullscreenDialog style,
 * which must be set before the dialog window is created.
 */
package com.elrero.dialog

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import com.elrero.core.R

abstract class FullScreenDialog(@LayoutRes res: Int) : DialogFragment(res) {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Display as full screen.
    setStyle(STYLE_NORMAL, R.style.FullscreenDialog)
  }
}
