/*
 * Builds SelectCalendarColorPresenter, which takes no dependencies. One factory instance is
 * shared, while each get() returns a new presenter.
 */
package com.elrero.calendar.calendar_color;

import dagger.internal.Factory;

public final class SelectCalendarColorPresenter_Factory implements Factory<SelectCalendarColorPresenter> {
  @Override
  public SelectCalendarColorPresenter get() {
    return newInstance();
  }

  public static SelectCalendarColorPresenter_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SelectCalendarColorPresenter newInstance() {
    return new SelectCalendarColorPresenter();
  }

  /**
   * The holder creates the shared factory the first time create() reads INSTANCE, and JVM class
   * initialization runs that only once.
   */
  private static final class InstanceHolder {
    private static final SelectCalendarColorPresenter_Factory INSTANCE = new SelectCalendarColorPresenter_Factory();
  }
}
