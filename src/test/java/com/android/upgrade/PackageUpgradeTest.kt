/*
 * Checks that the package-replaced broadcast, sent to the app's own package, rewrites a pinned
 * shortcut so its intent opens the calendar screen rather than the welcome screen. It also checks
 * that the broadcast clears the preference flag asking for that update. The test pins the shortcut
 * through the shortcut manager and sends the broadcast. It then drains the main looper so the
 * receiver has run before anything is asserted.
 */
package com.android.upgrade

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.app.AppTestRunner
import com.android.email.activity.Welcome
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.calendar.CalendarActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The package-upgrade receiver renews the shortcuts an earlier version pinned, once. */
@RunWith(AppTestRunner::class)
class PackageUpgradeTest {
    private val app: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun upgradePointsPinnedShortcutsAtTheirScreens() {
        val preferences = Holder.get(CommonComponent::class.java).preferences()
        preferences.setAllowShortcuts(true)
        val shortcuts = app.getSystemService(ShortcutManager::class.java)
        shortcuts.requestPinShortcut(ShortcutInfo.Builder(app, "calendar_shortcut").setShortLabel("old")
            .setIntent(Intent(app, Welcome::class.java).setAction("calendar_shortcut")).build(), null)

        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName))
        // Broadcasts are delivered on the main looper in the test runtime, so the receiver has not
        // run until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()

        // single() also fails if the receiver added a second pinned shortcut instead of updating
        // the one with this id.
        assertEquals(CalendarActivity::class.java.name, shortcuts.pinnedShortcuts.single().intent!!.component!!.className)
        assertFalse(preferences.needToUpdateShortcuts())
    }
}
