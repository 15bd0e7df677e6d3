/*
 * A Dagger module that provides the app-wide Analytics instance as a MixpanelAnalytics.
 */
package com.android.module

import android.content.Context
import com.android.email.Preferences
import com.elrero.analytic.Analytics
import com.elrero.analytic.mixpanel.MixpanelAnalytics
import com.elrero.androidcommon.settings.PersistentStorage
import dagger.Module
import dagger.Provides
import javax.inject.Named
import javax.inject.Singleton

@Module
class MixpanelModule {
    @Provides
    @Singleton
    fun providesMixPanelAnalytics(
        @Named("application") context: Context?,
        persistentStorage: PersistentStorage?,
        preferences: Preferences?
    ): Analytics? {
        // The instance is built from the "application" Context, PersistentStorage and Preferences.
        // Because of @Singleton, it is created once per component and then reused.
        return MixpanelAnalytics(context, persistentStorage, preferences)
    }
}
