/*
 * Supplies Flags instances through one shared factory object; both get and newInstance build a new
 * Flags on each call.
 */
package com.elrero.contactsbind.experiments;

import dagger.internal.Factory;

public final class Flags_Factory implements Factory<Flags> {
  private static final Flags_Factory INSTANCE = new Flags_Factory();

  @Override
  public Flags get() {
    return new Flags();
  }

  public static Flags_Factory create() {
    return INSTANCE;
  }

  public static Flags newInstance() {
    return new Flags();
  }
}
