/*
 * Dagger component that builds the notification controller graph from
 * NotificationControllerModule, takes shared bindings from CommonComponent and lives in
 * LibraryScope.
 */
package com.android.email.di

import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.LibraryScope
import com.elrero.ews.di.INotificationControllerComponent
import dagger.Component

@LibraryScope
@Component(
        dependencies = [CommonComponent::class],
        modules = [NotificationControllerModule::class]
)
interface NotificationControllerComponent : INotificationControllerComponent
