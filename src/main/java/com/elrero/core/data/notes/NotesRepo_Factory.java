/*
 * Supplies NotesRepo instances to Dagger. Each get() call reads a Context from the held provider
 * and builds the repository with it. newInstance offers the same construction without going
 * through a provider.
 */
package com.elrero.core.data.notes;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotesRepo_Factory implements Factory<NotesRepo> {
  private final Provider<Context> contextProvider;

  public NotesRepo_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotesRepo get() {
    return newInstance(contextProvider.get());
  }

  public static NotesRepo_Factory create(Provider<Context> contextProvider) {
    return new NotesRepo_Factory(contextProvider);
  }

  public static NotesRepo newInstance(Context context) {
    return new NotesRepo(context);
  }
}
