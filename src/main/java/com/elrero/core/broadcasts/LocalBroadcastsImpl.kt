/*
 * Implements LocalBroadcasts on an injected LocalBroadcastManager, so broadcasts stay inside the
 * app process. Sending and registering both use ACTION_DM_ACCOUNT_REMOVED, so each registered
 * receiver gets every notification.
 */
package com.elrero.core.broadcasts

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

class LocalBroadcastsImpl(private val manager: LocalBroadcastManager): LocalBroadcasts {
    override fun notifyDmAccountRemoved() {
        val intent = Intent(LocalBroadcasts.ACTION_DM_ACCOUNT_REMOVED)
        manager.sendBroadcast(intent)
    }

    override fun registerDmAccountRemovedReciever(reciever: BroadcastReceiver) {
        val filter = IntentFilter(LocalBroadcasts.ACTION_DM_ACCOUNT_REMOVED)
        manager.registerReceiver(reciever, filter)
    }

    /**
     * LocalBroadcastManager removes the receiver from every filter it was registered with, not
     * only this action.
     */
    override fun unregisterDmAccountRemovedReciever(reciever: BroadcastReceiver) {
        manager.unregisterReceiver(reciever)
    }
}
