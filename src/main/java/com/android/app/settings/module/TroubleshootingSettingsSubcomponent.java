/*
 * Defines the injector subcomponent for TroubleshootingSettingsFragment. The same fragment
 * instance enters the graph twice: as the constructor argument of LogSenderFromFragmentModule and
 * as a bound instance. Dagger Android hands the fragment to the Builder's seedInstance before
 * build, and both are supplied there.
 */
package com.android.app.settings.module;

import com.android.app.settings.fragment.TroubleshootingSettingsFragment;
import com.android.email.activity.module.LogSenderFromFragmentModule;
import com.elrero.androidcommon.di.ActivityScope;

import dagger.BindsInstance;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;

/**
 * LogSenderFromFragmentModule is installed here, so its bindings are visible only while injecting
 * this fragment.
 */
@ActivityScope
@Subcomponent(modules = {LogSenderFromFragmentModule.class})
public interface TroubleshootingSettingsSubcomponent
    extends AndroidInjector<TroubleshootingSettingsFragment> {

  @Subcomponent.Builder
  abstract class Builder extends AndroidInjector.Builder<TroubleshootingSettingsFragment> {
    /**
     * Passes a module instance created by this code instead of letting Dagger create it. This is
     * how a module that needs the fragment gets it.
     */
    public abstract Builder logSenderFromFragmentModule(LogSenderFromFragmentModule module);

    @BindsInstance
    public abstract Builder bindMailSettingsFragment(TroubleshootingSettingsFragment fragment);

    @Override
    public void seedInstance(TroubleshootingSettingsFragment instance) {
      // The module is constructed with the fragment being injected, so its provisions act on this
      // exact fragment.
      logSenderFromFragmentModule(new LogSenderFromFragmentModule(instance));
      // @BindsInstance makes the fragment itself available as TroubleshootingSettingsFragment to
      // any binding inside the subcomponent.
      bindMailSettingsFragment(instance);
    }
  }
}
