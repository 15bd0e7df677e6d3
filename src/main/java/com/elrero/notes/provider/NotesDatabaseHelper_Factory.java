/*
 * Creates NotesDatabaseHelper objects for Dagger, taking the application Context from a provider
 * on each get() call. Sharing the helper's package lets this class reach its package-private
 * constructor.
 */
package com.elrero.notes.provider;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotesDatabaseHelper_Factory implements Factory<NotesDatabaseHelper> {
  private final Provider<Context> contextProvider;

  public NotesDatabaseHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public NotesDatabaseHelper get() {
    return newInstance(contextProvider.get());
  }

  public static NotesDatabaseHelper_Factory create(Provider<Context> contextProvider) {
    return new NotesDatabaseHelper_Factory(contextProvider);
  }

  public static NotesDatabaseHelper newInstance(Context context) {
    return new NotesDatabaseHelper(context);
  }
}
