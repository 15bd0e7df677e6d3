/*
 * Supplies an AccountSecurity instance with its NotificationController by assigning the field
 * directly. create wraps a provider, and injectMembers asks that provider for a value on every
 * call and passes it to the static setter. The setter can also be called on its own with a
 * controller already in hand.
 */
package com.android.email.activity.setup;

import com.android.email.NotificationController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountSecurity_MembersInjector implements MembersInjector<AccountSecurity> {
  private final Provider<NotificationController> mNotificationControllerProvider;

  public AccountSecurity_MembersInjector(Provider<NotificationController> mNotificationControllerProvider) {  
    this.mNotificationControllerProvider = mNotificationControllerProvider;
  }

  public static MembersInjector<AccountSecurity> create(Provider<NotificationController> mNotificationControllerProvider) {  
      return new AccountSecurity_MembersInjector(mNotificationControllerProvider);
  }

  @Override
  public void injectMembers(AccountSecurity instance) {  
    // The provider is asked again on each injection, so injecting two instances makes two separate
    // provider calls.
    injectMNotificationController(instance, mNotificationControllerProvider.get());
  }

  /**
   * This direct write only compiles because the field is not private and this class is in the same
   * package as AccountSecurity.
   */
  public static void injectMNotificationController(AccountSecurity instance, NotificationController mNotificationController) {  
    instance.mNotificationController = mNotificationController;
  }
}
