/*
 * Builds a SENDTO intent for a URL that is delivered only within this app's own package, marked as
 * coming from within the app and carrying the sender account id.
 */
package com.elrero.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentUtils {
    const val EXTRA_FROM_WITHIN_APP = "from_within_app"

    @JvmStatic
    fun buildSendIntent(context: Context, url: String, senderAccountId: Long): Intent {
        return Intent(Intent.ACTION_SENDTO).also {
            it.data = Uri.parse(url)
            it.setPackage(context.packageName)
            it.putExtra(EXTRA_FROM_WITHIN_APP, true)
            it.putExtra("account_id", senderAccountId)
        }
    }
}
