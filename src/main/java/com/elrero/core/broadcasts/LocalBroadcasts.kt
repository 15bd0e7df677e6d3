/*
 * Declares a contract for sending, and registering receivers for, an in-app broadcast that signals
 * a DM account was removed.
 */
package com.elrero.core.broadcasts

import android.content.BroadcastReceiver

interface LocalBroadcasts {

    companion object {
        const val ACTION_DM_ACCOUNT_REMOVED = "ACTION_DM_ACCOUNT_REMOVED"
    }

    fun notifyDmAccountRemoved()

    fun registerDmAccountRemovedReciever(reciever: BroadcastReceiver)

    fun unregisterDmAccountRemovedReciever(reciever: BroadcastReceiver)
}
