/*
 * Declares a subcomponent that can inject DMSettingsDialog and registers its factory in Dagger's
 * class-keyed map of AndroidInjector factories. A lookup by DMSettingsDialog.class then finds the
 * injector that fills the dialog's members.
 */
package com.elrero.ews.ui.settings;

import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * Binds the {@link AndroidInjector.Factory} of {@link DMSettingsDialog} into the injector map.
 */
@dagger.Module(subcomponents = {
    DMSettingsModule_ContributeSdmVM.DMSettingsDialogSubcomponent.class
})
public abstract class DMSettingsModule_ContributeSdmVM {

  private DMSettingsModule_ContributeSdmVM() {
  }

  @Binds
  @IntoMap
  @ClassKey(DMSettingsDialog.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DMSettingsDialogSubcomponent.Factory builder);

  // Objects bound with ActivityScope inside this subcomponent share one instance per subcomponent
  // instance.
  @ActivityScope
  @Subcomponent
  public interface DMSettingsDialogSubcomponent extends AndroidInjector<DMSettingsDialog> {

    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DMSettingsDialog> {
    }
  }
}
