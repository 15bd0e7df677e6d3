/*
 * Creates SettingsDelegatedCalendarPresenter objects whose only dependency is a DCUseCase; get
 * fetches it from the stored provider on each call and passes it to newInstance, the static path
 * that also lets callers build the presenter with a use case they already hold.
 */
package com.elrero.calendar.delegeted.settings;

import com.elrero.ews.usecase.DCUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsDelegatedCalendarPresenter_Factory implements Factory<SettingsDelegatedCalendarPresenter> {
    private final Provider<DCUseCase> dcUseCaseProvider;

    public SettingsDelegatedCalendarPresenter_Factory(Provider<DCUseCase> dcUseCaseProvider) {
        this.dcUseCaseProvider = dcUseCaseProvider;
    }

    @Override
    public SettingsDelegatedCalendarPresenter get() {
        return newInstance(dcUseCaseProvider.get());
    }

    public static SettingsDelegatedCalendarPresenter_Factory create(Provider<DCUseCase> dcUseCaseProvider) {
      return new SettingsDelegatedCalendarPresenter_Factory(dcUseCaseProvider);
    }

    public static SettingsDelegatedCalendarPresenter newInstance(DCUseCase dcUseCase) {
      return new SettingsDelegatedCalendarPresenter(dcUseCase);
    }
}
