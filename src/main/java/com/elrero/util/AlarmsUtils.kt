/*
 * Checks the exact-alarm permission on Android S and later; before S, any non-null AlarmManager
 * counts as allowed.
 */
package com.elrero.util

import android.app.AlarmManager
import android.os.Build

object AlarmsUtils {
    @JvmStatic
    fun canScheduleExactAlarms(alarmManager: AlarmManager?) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        alarmManager?.canScheduleExactAlarms() ?: false
    } else {
        alarmManager != null
    }
}
