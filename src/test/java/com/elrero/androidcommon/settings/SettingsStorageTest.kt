/*
 * Checks the shared settings store that the dependency holder hands out. The component must return
 * the same store and cache on each call, and typed values must read back. A PersistentStorage
 * built with a key prefix must write prefixed keys into the same provider rows and report updates
 * for them. The update stream is observed through test(), so every emitted value is recorded and
 * compared at the end.
 */
package com.elrero.androidcommon.settings


import com.android.app.AppTestRunner
import androidx.test.core.app.ApplicationProvider
import com.android.app.EmailPlus
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Settings go through the app's StorageProvider into settings.db and come back. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class SettingsStorageTest {
    private val app: EmailPlus = ApplicationProvider.getApplicationContext()
    private val common get() = Holder.get(CommonComponent::class.java)

    @Test
    fun commonGraphBuildsAndSharesItsSingletons() {
        // Two calls must return one instance, not two equal ones.
        assertSame(common.settingsStore(), common.settingsStore())
        assertSame(common.cacheManager(), common.cacheManager())
        assertNotNull(common.permissionManager())
        assertNotNull(common.classificationStore())
        assertTrue(common.clock().currentTimeMillis() > 0)
    }

    @Test
    fun valuesAreStoredAndReadBack() {
        val storage = common.settingsStore()
        storage.save("core_test_int", 42)
        storage.save("core_test_flag", true)
        assertEquals(42, storage.getInt("core_test_int"))
        assertTrue(storage.getBoolean("core_test_flag"))
        assertNull(storage.getString("core_test_absent"))
        // A value that is not a number reads as the default
        storage.save("core_test_int", "many")
        assertEquals(7, storage.getInt("core_test_int", 7))
        // A second storage sees the same provider rows
        assertEquals("many", PersistentStorage(app).getString("core_test_int"))
    }

    @Test
    fun namespacedStorageKeepsItsKeysApartAndNotifiesThem() {
        val userSet = PersistentStorage(app, "user_set-")
        // Subscribing before any save lets the observer record every emission for "theme".
        val updates = userSet.getUpdateObservable("theme").test()
        userSet.save("theme", "dark")
        assertEquals("dark", userSet.getString("theme"))
        assertNull(common.settingsStore().getString("theme"))
        // The prefix is joined straight to the key, so "user_set-" and "theme" give
        // "user_set-theme" in the common store, while the bare key stays absent.
        assertEquals("dark", common.settingsStore().getString("user_set-theme"))
        userSet.save("other", 1)
        userSet.clearAll()
        // One update for the key itself and one for clearing everything, none for "other"
        updates.assertValues(true, true)
        // clearAll also removed the prefixed row written under this namespace.
        assertNull(userSet.getString("theme"))
    }
}
