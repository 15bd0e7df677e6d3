/*
 * Builds CalendarColorStorage objects from a Context provider. get reads the provider on each call
 * and returns a new instance, while newInstance skips the provider and uses the given context
 * directly.
 */
package com.elrero.core.account;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalendarColorStorage_Factory implements Factory<CalendarColorStorage> {
  private final Provider<Context> contextProvider;

  public CalendarColorStorage_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CalendarColorStorage get() {
    return new CalendarColorStorage(contextProvider.get());
  }

  public static CalendarColorStorage_Factory create(Provider<Context> contextProvider) {
    return new CalendarColorStorage_Factory(contextProvider);
  }

  public static CalendarColorStorage newInstance(Context context) {
    return new CalendarColorStorage(context);
  }
}
