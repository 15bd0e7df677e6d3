/*
 * Dagger members injector that sets mFragmentInjector on ServerSettingActivity from a provider.
 */
package com.android.email.activity.setup;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class ServerSettingActivity_MembersInjector implements MembersInjector<ServerSettingActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> mFragmentInjectorProvider;

  public ServerSettingActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> mFragmentInjectorProvider) {
    this.mFragmentInjectorProvider = mFragmentInjectorProvider;
  }

  public static MembersInjector<ServerSettingActivity> create(
      Provider<DispatchingAndroidInjector<Object>> mFragmentInjectorProvider) {
    return new ServerSettingActivity_MembersInjector(mFragmentInjectorProvider);
  }

  @Override
  public void injectMembers(ServerSettingActivity instance) {
    // A fresh value is taken from the provider on each injectMembers call.
    injectMFragmentInjector(instance, mFragmentInjectorProvider.get());
  }

  public static void injectMFragmentInjector(ServerSettingActivity instance,
      DispatchingAndroidInjector<Object> mFragmentInjector) {
    // Assigns the field directly, so mFragmentInjector must stay non-private and inside this
    // package.
    instance.mFragmentInjector = mFragmentInjector;
  }
}
