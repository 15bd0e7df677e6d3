/*
 * Dagger members injector that sets SilenceDeviceBroadcastReceiver's silenceDevice field, calling
 * the Provider's get() on each injectMembers call. The static injectSilenceDevice assigns a given
 * SilenceDevice directly, and create wraps a provider in a new injector.
 */
package com.elrero.androidcommon.common.silenceDevice;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SilenceDeviceBroadcastReceiver_MembersInjector implements MembersInjector<SilenceDeviceBroadcastReceiver> {
  private final Provider<SilenceDevice> silenceDeviceProvider;

  public SilenceDeviceBroadcastReceiver_MembersInjector(Provider<SilenceDevice> silenceDeviceProvider) {
    this.silenceDeviceProvider = silenceDeviceProvider;
  }

  public static MembersInjector<SilenceDeviceBroadcastReceiver> create(Provider<SilenceDevice> silenceDeviceProvider) {
    return new SilenceDeviceBroadcastReceiver_MembersInjector(silenceDeviceProvider);
  }

  @Override
  public void injectMembers(SilenceDeviceBroadcastReceiver instance) {
    injectSilenceDevice(instance, silenceDeviceProvider.get());
  }

  public static void injectSilenceDevice(SilenceDeviceBroadcastReceiver instance,
      SilenceDevice silenceDevice) {
    instance.silenceDevice = silenceDevice;
  }
}
