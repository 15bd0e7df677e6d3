/*
 * Exposes the module's Clock method as a Dagger Factory. Each get() calls the module again,
 * because the singleton scope is kept around this factory and not inside it.
 */
package com.android.module;

import com.elrero.androidcommon.utils.Clock;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClockModule_ProvideClockFactory implements Factory<Clock> {
  private final ClockModule module;


  public ClockModule_ProvideClockFactory(ClockModule module) {
    this.module = module;
  }

  @Override
  public Clock get() {
    return provideClock(module);
  }

  public static ClockModule_ProvideClockFactory create(ClockModule module) {
    return new ClockModule_ProvideClockFactory(module);
  }

  /**
   * A null Clock from the module throws here instead of being injected.
   */
  public static Clock provideClock(ClockModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideClock());
  }
}
