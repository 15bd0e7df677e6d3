/*
 * Supplies CalendarOwnerInfoMapper objects to Dagger. create() hands out one shared factory, while
 * get() and newInstance() build a new mapper on every call.
 */
package com.elrero.calendar.delegeted.usecase.mapper;

import dagger.internal.Factory;

public final class CalendarOwnerInfoMapper_Factory implements Factory<CalendarOwnerInfoMapper> {
  @Override
  public CalendarOwnerInfoMapper get() {
    return newInstance();
  }

  public static CalendarOwnerInfoMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CalendarOwnerInfoMapper newInstance() {
    return new CalendarOwnerInfoMapper();
  }

  /**
   * The holder class defers creating the shared factory until create() first runs.
   */
  private static final class InstanceHolder {
    private static final CalendarOwnerInfoMapper_Factory INSTANCE = new CalendarOwnerInfoMapper_Factory();
  }
}
