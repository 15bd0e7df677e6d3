/*
 * Checks under Robolectric that the app's package name and string resources resolve, and that an
 * AppCompat theme attribute can be read through a wrapped context. It also checks that
 * AlarmsUtils.canScheduleExactAlarms gives the AlarmManager's own answer, and false for null.
 */
package com.elrero.util


import com.android.app.AppTestRunner
import android.app.AlarmManager
import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.android.mi.email.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The build's Android host: the app's manifest and merged resources load under Robolectric. */
@RunWith(AppTestRunner::class)
class AndroidHostTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun appAndLibraryResourcesLoad() {
        assertEquals("com.android.mi.email", context.packageName)
        assertEquals("Email", context.getString(R.string.app_name))
        val themed = ContextThemeWrapper(context, androidx.appcompat.R.style.Theme_AppCompat_Light)
        // obtainStyledAttributes returns a TypedArray, which is recycled once hasValue has been
        // read.
        val attrs = themed.obtainStyledAttributes(intArrayOf(androidx.appcompat.R.attr.colorPrimary))
        assertTrue(attrs.hasValue(0))
        attrs.recycle()
    }

    @Test
    fun exactAlarmsAreCheckedOnTheAlarmManager() {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Compares against the platform call rather than a fixed value, so the check holds
        // whatever the exact-alarm setting is.
        assertEquals(alarmManager.canScheduleExactAlarms(), AlarmsUtils.canScheduleExactAlarms(alarmManager))
        assertEquals(false, AlarmsUtils.canScheduleExactAlarms(null))
    }
}
