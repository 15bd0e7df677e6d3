/*
 * Registers a Dagger subcomponent that injects OnMyPackageReplacedReceiver. The subcomponent's
 * factory is bound into the injector-factory map under the receiver's class key, so the Android
 * injection framework can look it up and fill in the receiver's members.
 */
package com.android.email.di;

import com.android.emailcommon.utility.OnMyPackageReplacedReceiver;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = OnMyPackageReplacedReceiverModule_ContributeOnMyPackageReplacedReceiverInjector.OnMyPackageReplacedReceiverSubcomponent.class)
public abstract class OnMyPackageReplacedReceiverModule_ContributeOnMyPackageReplacedReceiverInjector {
  /**
   * The private constructor means the class is never instantiated; Dagger only reads its binding
   * annotations.
   */
  private OnMyPackageReplacedReceiverModule_ContributeOnMyPackageReplacedReceiverInjector() {}

  @Binds
  @IntoMap
  @ClassKey(OnMyPackageReplacedReceiver.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(OnMyPackageReplacedReceiverSubcomponent.Factory builder);

  @Subcomponent
  public interface OnMyPackageReplacedReceiverSubcomponent extends AndroidInjector<OnMyPackageReplacedReceiver> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<OnMyPackageReplacedReceiver> {}
  }
}
