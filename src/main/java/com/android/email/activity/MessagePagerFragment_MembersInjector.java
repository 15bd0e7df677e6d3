/*
 * Fills four dependency fields of a MessagePagerFragment from Dagger Provider objects. The
 * constructor or create stores the providers, and injectMembers resolves each provider and hands
 * the value to a static setter that assigns the fragment's field directly. The target fields must
 * therefore be visible from this package. Each setter can also be called on its own to set one
 * field.
 */
package com.android.email.activity;

import com.android.email.Controller;
import com.android.email.Preferences;
import com.android.emailcommon.repository.DbContactsRepository;
import com.android.emailcommon.repository.DbMailboxesRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Its only state is the four providers, which are final and set once.
 */
public final class MessagePagerFragment_MembersInjector implements MembersInjector<MessagePagerFragment> {
  private final Provider<Preferences> mPreferencesProvider;

  private final Provider<DbContactsRepository> mDbContactsRepositoryProvider;

  private final Provider<DbMailboxesRepository> mMailboxesRepositoryProvider;

  private final Provider<Controller> mControllerProvider;

  /**
   * Only stores the providers; nothing is resolved here.
   */
  public MessagePagerFragment_MembersInjector(Provider<Preferences> mPreferencesProvider,
      Provider<DbContactsRepository> mDbContactsRepositoryProvider,
      Provider<DbMailboxesRepository> mMailboxesRepositoryProvider,
      Provider<Controller> mControllerProvider) {
    this.mPreferencesProvider = mPreferencesProvider;
    this.mDbContactsRepositoryProvider = mDbContactsRepositoryProvider;
    this.mMailboxesRepositoryProvider = mMailboxesRepositoryProvider;
    this.mControllerProvider = mControllerProvider;
  }

  /**
   * Forwards to the constructor in the same parameter order; the two repository providers have
   * different types, so swapping them would not compile.
   */
  public static MembersInjector<MessagePagerFragment> create(
      Provider<Preferences> mPreferencesProvider,
      Provider<DbContactsRepository> mDbContactsRepositoryProvider,
      Provider<DbMailboxesRepository> mMailboxesRepositoryProvider,
      Provider<Controller> mControllerProvider) {
    return new MessagePagerFragment_MembersInjector(mPreferencesProvider, mDbContactsRepositoryProvider, mMailboxesRepositoryProvider, mControllerProvider);
  }

  /**
   * Each call asks every provider again, so whether the objects are shared or new depends on each
   * binding's scope.
   */
  @Override
  public void injectMembers(MessagePagerFragment instance) {
    // Runs in a fixed order; if a get() throws, the later fields stay unset.
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMDbContactsRepository(instance, mDbContactsRepositoryProvider.get());
    injectMMailboxesRepository(instance, mMailboxesRepositoryProvider.get());
    injectMController(instance, mControllerProvider.get());
  }

  /**
   * Overwrites whatever the field held; a null argument leaves it null.
   */
  public static void injectMPreferences(MessagePagerFragment instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMDbContactsRepository(MessagePagerFragment instance,
      DbContactsRepository mDbContactsRepository) {
    instance.mDbContactsRepository = mDbContactsRepository;
  }

  /**
   * The setter's name comes from the target field, mMailboxesRepository, not from the
   * DbMailboxesRepository type.
   */
  public static void injectMMailboxesRepository(MessagePagerFragment instance,
      DbMailboxesRepository mMailboxesRepository) {
    instance.mMailboxesRepository = mMailboxesRepository;
  }

  public static void injectMController(MessagePagerFragment instance, Controller mController) {
    instance.mController = mController;
  }
}
