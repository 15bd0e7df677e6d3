/*
 * Helpers that hide or show the soft keyboard through InputMethodManager, each doing nothing when
 * the manager or a needed view is missing.
 */
package com.elrero.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat

object KeyboardUtil {
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        // Without a focused view there is no window token to hide the keyboard from, so the call
        // is skipped.
        val view: View? = activity.currentFocus
        val inputManager: InputMethodManager? = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        if (view != null && inputManager != null) {
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        val inputManager: InputMethodManager? = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

        inputManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun showKeyboard(view: View, context: Context) {
        // Deferred through the view's message queue, so it runs after the work already queued
        // there.
        view.post {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(view, 0)
        }
    }

    fun showSoftKeyboard(view: View) {
        // Shows the keyboard only if the view actually takes focus.
        if (view.requestFocus()) {
            val imm = ContextCompat.getSystemService(view.context, InputMethodManager::class.java)
            imm?.showSoftInput(
                view,
                InputMethodManager.SHOW_IMPLICIT
            )
        }
    }
}
