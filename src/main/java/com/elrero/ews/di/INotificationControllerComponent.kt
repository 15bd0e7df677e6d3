/*
 * Declares one provision method that hands out an INotificationController instance.
 */
package com.elrero.ews.di

import com.android.email.service.INotificationController

interface INotificationControllerComponent {
    fun provideNotificationController(): INotificationController
}
