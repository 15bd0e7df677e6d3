/*
 * Binds the job service's subcomponent factory into the AndroidInjector factory map under the
 * EmailBroadcastProcessorJobService class key, so injecting that service creates this
 * activity-scoped subcomponent. The private constructor blocks instantiation, so the class serves
 * only as a holder for these bindings.
 */
package com.android.email.di;

import com.android.email.service.EmailBroadcastProcessorJobService;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = EmailBroadcastProcessorJobServiceModule_ContributeEmailBroadcastProcessorJobServiceInjector.EmailBroadcastProcessorJobServiceSubcomponent.class)
public abstract class EmailBroadcastProcessorJobServiceModule_ContributeEmailBroadcastProcessorJobServiceInjector {
  private EmailBroadcastProcessorJobServiceModule_ContributeEmailBroadcastProcessorJobServiceInjector() {}

  @Binds
  @IntoMap
  @ClassKey(EmailBroadcastProcessorJobService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      EmailBroadcastProcessorJobServiceSubcomponent.Factory builder);

  @ActivityScope
  @Subcomponent
  public interface EmailBroadcastProcessorJobServiceSubcomponent extends AndroidInjector<EmailBroadcastProcessorJobService> {
    /**
     * The factory takes the service instance and returns its injector; it adds no methods of its
     * own.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<EmailBroadcastProcessorJobService> {}
  }
}
