/*
 * Dagger factory: get() takes a Context from the provider and returns a newly built
 * MeetingResponseDelegate on each call, while create and newInstance are the static entry points.
 */
package com.android.mail.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MeetingResponseDelegate_Factory implements Factory<MeetingResponseDelegate> {
  private final Provider<Context> contextProvider;

  public MeetingResponseDelegate_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MeetingResponseDelegate get() {
    return newInstance(contextProvider.get());
  }

  public static MeetingResponseDelegate_Factory create(Provider<Context> contextProvider) {
    return new MeetingResponseDelegate_Factory(contextProvider);
  }

  public static MeetingResponseDelegate newInstance(Context context) {
    return new MeetingResponseDelegate(context);
  }
}
