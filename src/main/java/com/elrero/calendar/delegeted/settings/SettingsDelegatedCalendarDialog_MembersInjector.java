/*
 * Sets the presenter field of SettingsDelegatedCalendarDialog from a provider stored at
 * construction; injectMembers fetches one presenter per call and assigns it through the static
 * injectPresenter, which can also be called directly with a ready presenter.
 */
package com.elrero.calendar.delegeted.settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsDelegatedCalendarDialog_MembersInjector implements MembersInjector<SettingsDelegatedCalendarDialog> {
    private final Provider<SettingsDelegatedCalendarContract.Presenter> presenterProvider;

    public SettingsDelegatedCalendarDialog_MembersInjector(Provider<SettingsDelegatedCalendarContract.Presenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<SettingsDelegatedCalendarDialog> create(Provider<SettingsDelegatedCalendarContract.Presenter> presenterProvider) {
      return new SettingsDelegatedCalendarDialog_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(SettingsDelegatedCalendarDialog instance) {
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(SettingsDelegatedCalendarDialog instance,
        SettingsDelegatedCalendarContract.Presenter presenter) {
      // The field is assigned directly, so it cannot be private, and running injection again on
      // the same dialog overwrites it.
      instance.presenter = presenter;
    }
}
