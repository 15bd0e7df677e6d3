/*
 * Registers how SettingsDelegatedCalendarDialog is injected with dagger.android. An
 * activity-scoped subcomponent is declared for the dialog, and its factory is bound into a map
 * keyed by the dialog's class, which the Android injector consults to find the right factory at
 * injection time.
 */
package com.elrero.calendar.delegeted.di;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.delegeted.settings.SettingsDelegatedCalendarDialog;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = DelegatedCalendarFragmentBindModule_ContributeSettingsDelegatedCalendarDialog.SettingsDelegatedCalendarDialogSubcomponent.class)
public abstract class DelegatedCalendarFragmentBindModule_ContributeSettingsDelegatedCalendarDialog {
    private DelegatedCalendarFragmentBindModule_ContributeSettingsDelegatedCalendarDialog(
        ) {}

    /**
     * The key class and the subcomponent's injected type must agree; a mismatch leaves the dialog
     * without a factory in the map.
     */
    @Binds
    @IntoMap
    @ClassKey(SettingsDelegatedCalendarDialog.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
            SettingsDelegatedCalendarDialogSubcomponent.Factory builder);

    @ActivityScope
    @Subcomponent
    public interface SettingsDelegatedCalendarDialogSubcomponent extends AndroidInjector<SettingsDelegatedCalendarDialog> {
        @Subcomponent.Factory
        interface Factory extends AndroidInjector.Factory<SettingsDelegatedCalendarDialog> {}
    }
}
