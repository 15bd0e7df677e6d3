/*
 * Builds OutOfOfficeSettingPresenter instances for dependency injection. get() takes a repository
 * and a context from the stored providers on each call and hands them to newInstance, which calls
 * the package-private constructor; create() only wraps the two providers.
 */
package com.android.email.activity.setup.out_of_office;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OutOfOfficeSettingPresenter_Factory implements Factory<OutOfOfficeSettingPresenter> {
  private final Provider<OutOfOfficeSettingsRepo> repoProvider;

  private final Provider<Context> contextProvider;

  public OutOfOfficeSettingPresenter_Factory(Provider<OutOfOfficeSettingsRepo> repoProvider,
      Provider<Context> contextProvider) {
    this.repoProvider = repoProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OutOfOfficeSettingPresenter get() {
    // Each call returns a new presenter; nothing here reuses an earlier instance.
    return newInstance(repoProvider.get(), contextProvider.get());
  }

  public static OutOfOfficeSettingPresenter_Factory create(
      Provider<OutOfOfficeSettingsRepo> repoProvider, Provider<Context> contextProvider) {
    return new OutOfOfficeSettingPresenter_Factory(repoProvider, contextProvider);
  }

  public static OutOfOfficeSettingPresenter newInstance(OutOfOfficeSettingsRepo repo,
      Context context) {
    return new OutOfOfficeSettingPresenter(repo, context);
  }
}
