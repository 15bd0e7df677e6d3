/*
 * Handles a broadcast by first running Dagger injection, then routing on its action: the
 * meeting-update action makes silenceDevice refresh its silence status, and any other non-empty
 * action string is handed to silenceDevice.userSwitchedOnDND.
 */
package com.elrero.androidcommon.common.silenceDevice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.elrero.logger.Logger

import dagger.android.AndroidInjection

import javax.inject.Inject

class SilenceDeviceBroadcastReceiver : BroadcastReceiver() {
    companion object {
        val L: Logger = Logger.create(SilenceDeviceBroadcastReceiver::class.java)

        const val ACTION_UPDATE_SILENCE_DEVICE_IN_MEETING =
                "com.elrero.androidcommon.common.silenceDevice.UPDATE_SILENCE_DEVICE_IN_MEETING"
    }

    @Inject lateinit var silenceDevice: SilenceDevice

    override fun onReceive(context: Context, intent: Intent) {
        // Injection has to come first, because silenceDevice is lateinit and reading it before
        // injection throws.
        AndroidInjection.inject(this, context)
        val action = intent.action
        L.i("onReceive() action:$action")
        if (TextUtils.isEmpty(action)) {
            // If we don't get valid intent with action, then bail out
            return
        }
        if (action == ACTION_UPDATE_SILENCE_DEVICE_IN_MEETING) {
            silenceDevice.updateSilenceStatus()
        } else {
            // Any action other than the meeting update arrives here unchanged, whatever its value.
            silenceDevice.userSwitchedOnDND(action)
        }
    }
}
