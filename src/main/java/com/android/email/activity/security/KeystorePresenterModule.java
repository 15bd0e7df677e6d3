/*
 * Dagger module that binds three activity-scoped KeystoreContract.Presenter instances under the
 * names "my_keys", "users_keys" and "certificate_authorities". All three methods build a
 * KeystorePresenter from the same certificate manager, application context and general
 * preferences. The bindings therefore differ only by qualifier. Each name is cached separately in
 * its activity scope, so a class asking for one name never shares that presenter with a class
 * asking for another.
 */
package com.android.email.activity.security;

import android.content.Context;

import com.android.email.Preferences;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.core.security.CertificateManager;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class KeystorePresenterModule {

  /**
   * Within one activity scope, every injection point that asks for this name gets the same
   * presenter.
   */
  @ActivityScope
  @Provides
  @Named("my_keys")
  public KeystoreContract.Presenter provideMyKeystorePresenter(CertificateManager certificateManager,
      @Named("application") Context context, Preferences generalPreferences) {
    return new KeystorePresenter(certificateManager, context, generalPreferences);
  }

  @ActivityScope
  @Provides
  @Named("users_keys")
  public KeystoreContract.Presenter provideUsersKeystorePresenter(CertificateManager certificateManager,
      @Named("application") Context context, Preferences generalPreferences) {
    return new KeystorePresenter(certificateManager, context, generalPreferences);
  }

  @ActivityScope
  @Provides
  @Named("certificate_authorities")
  public KeystoreContract.Presenter provideCAKeystorePresenter(CertificateManager certificateManager,
      @Named("application") Context context, Preferences generalPreferences) {
    return new KeystorePresenter(certificateManager, context, generalPreferences);
  }
}
