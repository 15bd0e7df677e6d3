/*
 * Single-method callback invoked when an expand/collapse control is clicked.
 */
package com.elrero.widget

interface OnExpandCollapseClickListener {
    fun onExpandCollapseClicked()
}
