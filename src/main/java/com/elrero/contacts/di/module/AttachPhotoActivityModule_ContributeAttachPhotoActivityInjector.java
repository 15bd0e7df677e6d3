/*
 * Adds AttachPhotoActivity's injector factory to Dagger's class-keyed map of injector factories.
 * When an AttachPhotoActivity is injected, the dispatching injector looks up the instance's class.
 * The Factory then creates an AttachPhotoActivitySubcomponent bound to that instance, and the
 * subcomponent injects its members.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.activities.AttachPhotoActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = {AttachPhotoActivityModule_ContributeAttachPhotoActivityInjector.AttachPhotoActivitySubcomponent.class})
public abstract class AttachPhotoActivityModule_ContributeAttachPhotoActivityInjector {
  private AttachPhotoActivityModule_ContributeAttachPhotoActivityInjector() {}

  // The key is the exact runtime class. If one graph holds a second binding for this key, Dagger
  // reports a duplicate map key error.
  @Binds
  @IntoMap
  @ClassKey(AttachPhotoActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AttachPhotoActivitySubcomponent.Factory builder);

  /**
   * Subcomponent for building {@link AttachPhotoActivity}s
   */
  @ActivityScope
  @Subcomponent
  public interface AttachPhotoActivitySubcomponent
      extends AndroidInjector<AttachPhotoActivity> {

   @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AttachPhotoActivity> {
    }
  }
}
