/*
 * Builds the object graph that yields a notification controller from a CommonComponent. The
 * builder requires that component, and build hands it to the implementation, whose initialize
 * creates one provider per dependency. Clock and NotificationController are wrapped in
 * DoubleCheck, so each component instance creates them once and reuses them. The other providers
 * ask CommonComponent again on every get(). As a result, repeated calls to
 * provideNotificationController on one component return the same controller.
 */
package com.android.email.di;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.Clock;
import com.android.email.Clock_Factory;
import com.android.email.NotificationController;
import com.android.email.NotificationController_Factory;
import com.android.email.Preferences;
import com.android.email.service.INotificationController;
import com.android.emailcommon.repository.DbContactsRepository;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.core.util.NotificationHelper;
import com.elrero.core.util.SoundManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerNotificationControllerComponent {
  private DaggerNotificationControllerComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private CommonComponent commonComponent;

    private Builder() {
    }

    public Builder commonComponent(CommonComponent commonComponent) {
      // A null component is rejected here at the setter, not later at build time.
      this.commonComponent = Preconditions.checkNotNull(commonComponent);
      return this;
    }

    public NotificationControllerComponent build() {
      // Fails if commonComponent was never set, so build cannot proceed without it.
      Preconditions.checkBuilderRequirement(commonComponent, CommonComponent.class);
      return new NotificationControllerComponentImpl(commonComponent);
    }
  }

  private static final class NotificationControllerComponentImpl implements NotificationControllerComponent {
    private final NotificationControllerComponentImpl notificationControllerComponentImpl = this;

    private Provider<Context> applicationProvider;

    private Provider<Clock> clockProvider;

    private Provider<NotificationHelper> notificationChannelsHelperProvider;

    private Provider<SoundManager> soundManagerProvider;

    private Provider<Preferences> preferencesProvider;

    private Provider<AccountPreferences> accountPreferencesProvider;

    private Provider<DbContactsRepository> contactsRepositoryProvider;

    private Provider<NotificationController> notificationControllerProvider;

    private NotificationControllerComponentImpl(CommonComponent commonComponent) {
      initialize(commonComponent);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final CommonComponent commonComponent) {
      // These adapters only keep the CommonComponent reference; nothing is fetched until a
      // provider's get() runs.
      this.applicationProvider = new ApplicationProvider(commonComponent);
      // DoubleCheck memoizes the factory, so one clock is created for this component and shared
      // with the controller.
      this.clockProvider = DoubleCheck.provider(Clock_Factory.create());
      this.notificationChannelsHelperProvider = new NotificationChannelsHelperProvider(commonComponent);
      this.soundManagerProvider = new SoundManagerProvider(commonComponent);
      this.preferencesProvider = new PreferencesProvider(commonComponent);
      this.accountPreferencesProvider = new AccountPreferencesProvider(commonComponent);
      this.contactsRepositoryProvider = new ContactsRepositoryProvider(commonComponent);
      // All seven providers must exist before this line because the factory captures them;
      // DoubleCheck then creates the controller on the first get() and returns that instance
      // afterward.
      this.notificationControllerProvider = DoubleCheck.provider(NotificationController_Factory.create(applicationProvider, clockProvider, notificationChannelsHelperProvider, soundManagerProvider, preferencesProvider, accountPreferencesProvider, contactsRepositoryProvider));
    }

    @Override
    public INotificationController provideNotificationController() {
      // The first call builds the controller and pulls its dependencies; later calls return the
      // same instance.
      return notificationControllerProvider.get();
    }

    /**
     * Calls commonComponent.application() on each get(); checkNotNullFromComponent throws instead
     * of passing a null result on.
     */
    private static final class ApplicationProvider implements Provider<Context> {
      private final CommonComponent commonComponent;

      ApplicationProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public Context get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.application());
      }
    }

    /**
     * Uses the same per-call delegation and null check as ApplicationProvider, for the
     * notification helper.
     */
    private static final class NotificationChannelsHelperProvider implements Provider<NotificationHelper> {
      private final CommonComponent commonComponent;

      NotificationChannelsHelperProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public NotificationHelper get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.notificationChannelsHelper());
      }
    }

    /**
     * Uses the same per-call delegation and null check, for the sound manager.
     */
    private static final class SoundManagerProvider implements Provider<SoundManager> {
      private final CommonComponent commonComponent;

      SoundManagerProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public SoundManager get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.soundManager());
      }
    }

    /**
     * Uses the same per-call delegation and null check, for the preferences.
     */
    private static final class PreferencesProvider implements Provider<Preferences> {
      private final CommonComponent commonComponent;

      PreferencesProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public Preferences get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.preferences());
      }
    }

    /**
     * Uses the same per-call delegation and null check, for the account preferences.
     */
    private static final class AccountPreferencesProvider implements Provider<AccountPreferences> {
      private final CommonComponent commonComponent;

      AccountPreferencesProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public AccountPreferences get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.accountPreferences());
      }
    }

    /**
     * Uses the same per-call delegation and null check, for the contacts repository.
     */
    private static final class ContactsRepositoryProvider implements Provider<DbContactsRepository> {
      private final CommonComponent commonComponent;

      ContactsRepositoryProvider(CommonComponent commonComponent) {
        this.commonComponent = commonComponent;
      }

      @Override
      public DbContactsRepository get() {
        return Preconditions.checkNotNullFromComponent(commonComponent.contactsRepository());
      }
    }
  }
}
