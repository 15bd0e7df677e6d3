/*
 * Handles taps on an add-account preference by opening the delegated mailbox screen when a network
 * is connected. Without a connection it shows a long snackbar error on the given view instead.
 */
package com.android.app.settings.fragment

import android.content.Context
import android.view.View

import androidx.preference.Preference

import com.google.android.material.snackbar.Snackbar
import com.elrero.core.R
import com.elrero.delegated.add.AddDelegatedMailboxActivity
import com.elrero.util.Utils

class AddAccountListener(val context: Context, val preferenceView: View): Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        when {
            Utils.isNetworkConnected(context) -> AddDelegatedMailboxActivity.launch(context)
            else -> {
                Snackbar.make(preferenceView, R.string.internet_connection_error, Snackbar.LENGTH_LONG).show()
            }
        }
        // Returning false lets the preference's default click handling still run.
        return false
    }
}
