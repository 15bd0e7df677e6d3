/*
 * A Dagger module that generates an Android injector for MailUpdatesService, scoped as singleton,
 * so the service's fields get injected.
 */
package com.android.module

import com.elrero.sync.MailUpdatesService
import dagger.Module
import dagger.android.ContributesAndroidInjector
import javax.inject.Singleton

@Module
abstract class MailUpdatesServiceModule {
    @Singleton
    @ContributesAndroidInjector()
    abstract fun contributeMailUpdatesService(): MailUpdatesService
}
