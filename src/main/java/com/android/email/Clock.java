/*
 * Supplies the current wall-clock time in milliseconds as an injectable, library-scoped
 * dependency.
 */
package com.android.email;

import com.elrero.androidcommon.di.LibraryScope;

import javax.inject.Inject;

@LibraryScope
public class Clock {
  @Inject
  Clock() {}

  public long getTime() {
    return System.currentTimeMillis();
  }
}
