/*
 * Fills six dependency fields of a MessageListFragment from Dagger Provider objects. The
 * constructor, or the static create factory that simply wraps it, stores one Provider per
 * dependency. injectMembers then asks each Provider for a value and passes it to a matching static
 * setter, which assigns the fragment's field directly. Because the setters write the fields
 * themselves, those fields must be visible from this package. The setters are public and static,
 * so a single field can also be set without building an injector.
 */
package com.android.email.activity;

import com.android.email.AccountPreferences;
import com.android.email.Controller;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.emailcommon.repository.DbContactsRepository;
import com.elrero.androidcommon.common.SnackBarManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state beyond the six providers, which are fixed at construction.
 */
public final class MessageListFragment_MembersInjector implements MembersInjector<MessageListFragment> {
  private final Provider<NotificationController> mNotificationControllerProvider;

  private final Provider<SnackBarManager> mSnackBarManagerProvider;

  private final Provider<Controller> mControllerProvider;

  private final Provider<Preferences> mPreferencesProvider;

  private final Provider<AccountPreferences> mAccountPreferencesProvider;

  private final Provider<DbContactsRepository> mDbContactsRepositoryProvider;

  /**
   * Stores the providers without calling them, so no dependency is resolved until injectMembers
   * runs.
   */
  public MessageListFragment_MembersInjector(
      Provider<NotificationController> mNotificationControllerProvider,
      Provider<SnackBarManager> mSnackBarManagerProvider,
      Provider<Controller> mControllerProvider, Provider<Preferences> mPreferencesProvider,
      Provider<AccountPreferences> mAccountPreferencesProvider,
      Provider<DbContactsRepository> mDbContactsRepositoryProvider) {
    this.mNotificationControllerProvider = mNotificationControllerProvider;

    this.mSnackBarManagerProvider = mSnackBarManagerProvider;

    this.mControllerProvider = mControllerProvider;

    this.mPreferencesProvider = mPreferencesProvider;

    this.mAccountPreferencesProvider = mAccountPreferencesProvider;

    this.mDbContactsRepositoryProvider = mDbContactsRepositoryProvider;
  }

  /**
   * Same as the constructor; the argument order must match the constructor's parameter order
   * exactly, because every parameter after the first two is a Provider of a different type and a
   * swap would not compile only when the types differ.
   */
  public static MembersInjector<MessageListFragment> create(
      Provider<NotificationController> mNotificationControllerProvider,
      Provider<SnackBarManager> mSnackBarManagerProvider,
      Provider<Controller> mControllerProvider, Provider<Preferences> mPreferencesProvider,
      Provider<AccountPreferences> mAccountPreferencesProvider,
      Provider<DbContactsRepository> mDbContactsRepositoryProvider) {
    return new MessageListFragment_MembersInjector(
        mNotificationControllerProvider,
        mSnackBarManagerProvider,
        mControllerProvider,
        mPreferencesProvider,
        mAccountPreferencesProvider,
        mDbContactsRepositoryProvider);
  }

  /**
   * Calls get() once per provider on every call, so whether a fragment receives a shared or a
   * fresh object depends on how each binding is scoped, not on this class.
   */
  @Override
  public void injectMembers(MessageListFragment instance) {
    // Fields are filled in a fixed order; if a get() throws, the fields after it stay unset on
    // that instance.
    injectMNotificationController(instance, mNotificationControllerProvider.get());
    injectMSnackBarManager(instance, mSnackBarManagerProvider.get());
    injectMController(instance, mControllerProvider.get());
    injectMPreferences(instance, mPreferencesProvider.get());
    injectMAccountPreferences(instance, mAccountPreferencesProvider.get());
    injectMDbContactsRepository(instance, mDbContactsRepositoryProvider.get());
  }

  /**
   * Overwrites any value already in the field; passing null clears it.
   */
  public static void injectMNotificationController(MessageListFragment instance,
      NotificationController mNotificationController) {
    instance.mNotificationController = mNotificationController;
  }

  public static void injectMSnackBarManager(MessageListFragment instance,
      SnackBarManager mSnackBarManager) {
    instance.mSnackBarManager = mSnackBarManager;
  }

  public static void injectMController(MessageListFragment instance, Controller mController) {
    instance.mController = mController;
  }

  public static void injectMPreferences(MessageListFragment instance, Preferences mPreferences) {
    instance.mPreferences = mPreferences;
  }

  public static void injectMAccountPreferences(MessageListFragment instance,
      AccountPreferences mAccountPreferences) {
    instance.mAccountPreferences = mAccountPreferences;
  }

  public static void injectMDbContactsRepository(MessageListFragment instance,
      DbContactsRepository mDbContactsRepository) {
    instance.mDbContactsRepository = mDbContactsRepository;
  }
}
