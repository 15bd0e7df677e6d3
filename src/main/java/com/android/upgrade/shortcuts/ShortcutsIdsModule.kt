/*
 * Unscoped Dagger module, so each injection of ShortcutsIds gets a new ShortcutsIdsImpl.
 */
package com.android.upgrade.shortcuts

import com.elrero.util.ShortcutsIds
import dagger.Module
import dagger.Provides

@Module
class ShortcutsIdsModule {
    @Provides
    fun provideShortcutsIds(): ShortcutsIds = ShortcutsIdsImpl()
}
