/*
 * Binds NotificationController as the INotificationController that Dagger injects; a @Binds method
 * needs no body.
 */
package com.android.email.di

import com.android.email.NotificationController
import com.android.email.service.INotificationController
import dagger.Binds
import dagger.Module

@Module
interface NotificationControllerModule {
    @Binds
    fun provideNotificationController(notifControl: NotificationController): INotificationController
}
