/*
 * Dagger members injector for MoveFragment that holds providers for its Controller, Preferences
 * and DbMailboxesRepository fields. create wraps the three providers. injectMembers gets one value
 * from each provider and writes it straight into the matching package-visible field through a
 * public static setter. MoveFragment.onAttach requests this injection via AndroidSupportInjection
 * before calling super.onAttach.
 */
package com.android.email.activity;

import com.android.email.Controller;
import com.android.email.Preferences;
import com.android.emailcommon.repository.DbMailboxesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MoveFragment_MembersInjector implements MembersInjector<MoveFragment> {
  private final Provider<Controller> mControllerProvider;

  private final Provider<Preferences> mPreferencesProvider;

  private final Provider<DbMailboxesRepository> mailboxesRepositoryProvider;

  public MoveFragment_MembersInjector(Provider<Controller> mControllerProvider,
      Provider<Preferences> mPreferencesProvider,
      Provider<DbMailboxesRepository> mailboxesRepositoryProvider) {
    this.mControllerProvider = mControllerProvider;
    this.mPreferencesProvider = mPreferencesProvider;
    this.mailboxesRepositoryProvider = mailboxesRepositoryProvider;
  }

  public static MembersInjector<MoveFragment> create(Provider<Controller> mControllerProvider,
      Provider<Preferences> mPreferencesProvider,
      Provider<DbMailboxesRepository> mailboxesRepositoryProvider) { 
    return new MoveFragment_MembersInjector(mControllerProvider, mPreferencesProvider, mailboxesRepositoryProvider);
  }

  @Override
  public void injectMembers(MoveFragment instance) {
    // Fields are set in this order on every call, and every call asks the providers again; a
    // failing get leaves the later fields unset.
    injectMController(instance, mControllerProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMailboxesRepository(instance, mailboxesRepositoryProvider.get());
  }

  /**
   * Assigns without any check, so a null argument is stored as given.
   */
  public static void injectMController(MoveFragment instance, Controller mController) {
    instance.mController = mController;
  }

  public static void injectMPreferences(MoveFragment instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMailboxesRepository(MoveFragment instance,
      DbMailboxesRepository mailboxesRepository) {
    instance.mailboxesRepository = mailboxesRepository;
  }
}
