/*
 * Declares an ActivityScope injector for SilenceDeviceBroadcastReceiver, so receiver instances can
 * have their fields filled from the app's graph.
 */
package com.android.module

import com.elrero.androidcommon.common.silenceDevice.SilenceDeviceBroadcastReceiver
import com.elrero.androidcommon.di.ActivityScope
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class SilenceDeviceReceiverModule {
    /** Lets the silence-in-meeting receiver be injected with SilenceDevice. */
    @ActivityScope
    @ContributesAndroidInjector
    abstract fun contributeSilenceDeviceBroadcastReceiver(): SilenceDeviceBroadcastReceiver
}
