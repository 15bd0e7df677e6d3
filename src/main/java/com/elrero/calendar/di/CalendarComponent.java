/*
 * Declares the calendar library's dependency graph with Dagger. It takes shared services from
 * CommonComponent and INotificationControllerComponent and adds RepositoryModule and
 * CalendarModule bindings. It exposes calendar helpers, the delegated-calendar EWS pieces, and a
 * child component for the add-delegated-calendar screen. DaggerCalendarComponent implements it.
 */
package com.elrero.calendar.di;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.androidcommon.utils.Clock;
import com.elrero.calendar.CalendarTimeZoneManager;
import com.elrero.calendar.NotificationCalendarManager;
import com.elrero.calendar.alerts.AlertHelper;
import com.elrero.calendar.check_availability.AvailabilityManager;
import com.elrero.calendar.delegeted.di.AddDelegatedCalendarComponent;
import com.elrero.calendar.event.EditEventHelper;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.util.SoundManager;
import com.elrero.ews.di.INotificationControllerComponent;
import com.elrero.ews.di.RepositoryModule;
import com.elrero.ews.repository.DCNetworkRepository;
import com.elrero.ews.repository.mapper.EwsEventMapper;
import com.elrero.ews.source.DCDataSource;
import com.elrero.ews.usecase.DCUseCase;
import com.elrero.ews.usecase.DelegatedAccountManager;

import dagger.Component;

import javax.inject.Named;

@LibraryScope
@Component(
    dependencies = {
        CommonComponent.class,
        INotificationControllerComponent.class
    },
    modules = {RepositoryModule.class, CalendarModule.class}
)
public interface CalendarComponent extends Holder.BaseComponent {

  SoundManager soundManager();
  Preferences preferences();
  PersistentStorage persistentStorage();
  AccountPreferences accountPreferences();
  AlertHelper alertHelper();
  EditEventHelper editEventHelper();
  NotificationCalendarManager notificationManager();
  AvailabilityManager availabilityManager();
  ClassificationStore classificationStore();
  Clock clock();
  CalendarTimeZoneManager calendarTimeZoneManager();
  DCUseCase syncEventUseCase();
  DelegatedAccountManager provideDelegatedCalendarAccountManager();

  DCNetworkRepository provideEwsRepository();
  // The qualifier must also appear at any injection site that wants this Context. Without it, that
  // site does not resolve to this binding.
  @Named("application") Context context();
  DCDataSource provideEwsDataSource();
  EwsEventMapper provideEwsEventMapper();
  // Factory method for the child graph. Each call creates a new child that reuses this component's
  // bindings and scoped objects.
  AddDelegatedCalendarComponent addDelegatedCalendarComponent();
}
