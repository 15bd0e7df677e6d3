/*
 * Supplies the injector for MailGeneralPreferenceFragment. The module declares its subcomponent
 * and adds the subcomponent's Factory to Dagger Android's class-keyed injector map, where the
 * fragment is found when it asks to be injected.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.MailGeneralPreferenceFragment;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = {
        GeneralPreferenceFragmentsModule_ContributeMailGeneralPreferenceFragment.MailGeneralPreferenceFragmentSubcomponent.class}
)
public abstract class GeneralPreferenceFragmentsModule_ContributeMailGeneralPreferenceFragment {
  private GeneralPreferenceFragmentsModule_ContributeMailGeneralPreferenceFragment() {}

  // A @Binds method makes no object of its own. It only exposes the Factory under the map's value
  // type, and a duplicate key for this class in one component would stop the Dagger build.
  @Binds
  @ClassKey(MailGeneralPreferenceFragment.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      MailGeneralPreferenceFragmentSubcomponent.Factory builder);

  // Inherits inject from AndroidInjector. Only bindings visible in this subcomponent or its
  // parents can fill the fragment's @Inject members.
  @ActivityScope
  @Subcomponent
  public interface MailGeneralPreferenceFragmentSubcomponent extends AndroidInjector<MailGeneralPreferenceFragment> {
    @Subcomponent.Factory
    public interface Factory extends AndroidInjector.Factory<MailGeneralPreferenceFragment> {}
  }
}
