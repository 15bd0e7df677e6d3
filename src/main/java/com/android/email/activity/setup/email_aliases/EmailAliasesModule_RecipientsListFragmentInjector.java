/*
 * Adds RecipientsListFragment to the class-keyed map of injector factories, so that injecting that
 * fragment creates this subcomponent and fills its fields.
 */
package com.android.email.activity.setup.email_aliases;

import com.android.email.activity.recipients_certificates.list.RecipientsListFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = EmailAliasesModule_RecipientsListFragmentInjector.RecipientsListFragmentSubcomponent.class)
public abstract class EmailAliasesModule_RecipientsListFragmentInjector {
  private EmailAliasesModule_RecipientsListFragmentInjector() {}

  @Binds
  @IntoMap
  @ClassKey(RecipientsListFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      RecipientsListFragmentSubcomponent.Factory builder);

  /**
   * Extends AndroidInjector for this one fragment type, and its factory's create call takes the
   * instance to inject.
   */
  @Subcomponent
  public interface RecipientsListFragmentSubcomponent extends AndroidInjector<RecipientsListFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<RecipientsListFragment> {}
  }
}
