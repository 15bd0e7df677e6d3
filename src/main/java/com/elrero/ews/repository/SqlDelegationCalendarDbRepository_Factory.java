/*
 * Builds SqlDelegationCalendarDbRepository instances for Dagger from a Context provider. get()
 * asks the provider for a Context on each call and passes it to newInstance, so every call creates
 * a new repository unless a scope wraps this factory.
 */
package com.elrero.ews.repository;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SqlDelegationCalendarDbRepository_Factory implements Factory<SqlDelegationCalendarDbRepository> {
  private final Provider<Context> contextProvider;

  public SqlDelegationCalendarDbRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SqlDelegationCalendarDbRepository get() {
    return newInstance(contextProvider.get());
  }

  public static SqlDelegationCalendarDbRepository_Factory create(
      Provider<Context> contextProvider) {
    return new SqlDelegationCalendarDbRepository_Factory(contextProvider);
  }

  public static SqlDelegationCalendarDbRepository newInstance(Context context) {
    return new SqlDelegationCalendarDbRepository(context);
  }
}
