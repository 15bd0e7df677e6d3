package com.elrero.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Broadcasts sent before this call are missed, so register before the event can fire.
 */
fun LocalBroadcastManager.registerOneTimeUseReciever(filter: IntentFilter, action: () -> Unit) {
    // Register a broadcast receiver that will automatically remove itself upon first usage.
    // NOTE: Ensure that timing issues are handled with this instance, otherwise the broadcast might not be handled.
    var receiver: BroadcastReceiver? = null
    receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Unregister this instance once it's activated
            receiver?.let { unregisterReceiver(it) }

            // Execute action
            action()
        }
    }.also { registerReceiver(it, filter) }
}
