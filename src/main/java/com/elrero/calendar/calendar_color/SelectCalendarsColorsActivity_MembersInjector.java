/*
 * Sets the androidInjector field of a SelectCalendarsColorsActivity from the Provider given at
 * construction. injectMembers resolves the provider and delegates to the static setter. The static
 * create and setter let callers build the injector or assign a DispatchingAndroidInjector
 * directly.
 */
package com.elrero.calendar.calendar_color;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class SelectCalendarsColorsActivity_MembersInjector implements MembersInjector<SelectCalendarsColorsActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  public SelectCalendarsColorsActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
  }

  public static MembersInjector<SelectCalendarsColorsActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    return new SelectCalendarsColorsActivity_MembersInjector(androidInjectorProvider);
  }

  @Override
  public void injectMembers(SelectCalendarsColorsActivity instance) {
    // A fresh get() per injection: nothing is cached here, so sharing depends on the provider's
    // own binding.
    injectAndroidInjector(instance, androidInjectorProvider.get());
  }

  public static void injectAndroidInjector(SelectCalendarsColorsActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    // Plain field write, so the activity's field must be reachable from this package.
    instance.androidInjector = androidInjector;
  }
}
