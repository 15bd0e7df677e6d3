/*
 * Registers an ActivityScope subcomponent that injects SilenceDeviceBroadcastReceiver through
 * dagger.android. The receiver's class is the map key that the injector lookup uses to reach this
 * subcomponent's factory.
 */
package com.android.module;

import com.elrero.androidcommon.common.silenceDevice.SilenceDeviceBroadcastReceiver;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = SilenceDeviceReceiverModule_ContributeSilenceDeviceBroadcastReceiver.SilenceDeviceBroadcastReceiverSubcomponent.class)
public abstract class SilenceDeviceReceiverModule_ContributeSilenceDeviceBroadcastReceiver {
  private SilenceDeviceReceiverModule_ContributeSilenceDeviceBroadcastReceiver() {}

  /**
   * Places the subcomponent factory in the class-keyed injector map; a receiver of this class is
   * injected through it.
   */
  @Binds
  @IntoMap
  @ClassKey(SilenceDeviceBroadcastReceiver.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SilenceDeviceBroadcastReceiverSubcomponent.Factory builder);

  /**
   * Each injection builds a subcomponent, so ActivityScope bindings live only as long as that one
   * injection.
   */
  @ActivityScope
  @Subcomponent
  public interface SilenceDeviceBroadcastReceiverSubcomponent extends AndroidInjector<SilenceDeviceBroadcastReceiver> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SilenceDeviceBroadcastReceiver> {}
  }
}
