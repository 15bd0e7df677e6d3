/*
 * Builds the ContactsComponent implementation: a caller passes a CommonComponent to Builder, and
 * build() wraps it in ContactsComponentImpl, which wires its providers once in its constructor.
 * Context and NotificationHelper are fetched from the CommonComponent on each request and
 * null-checked. NotificationContactManager and Flags are instead created on first use and then
 * cached for each component instance through DoubleCheck. The manager's factory draws its Context
 * and NotificationHelper from the two nested providers, so it reads from the same CommonComponent
 * as the accessors.
 */
package com.elrero.contacts.di;

import android.content.Context;

import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.contacts.NotificationContactManager;
import com.elrero.contacts.NotificationContactManager_Factory;
import com.elrero.contactsbind.experiments.Flags;
import com.elrero.contactsbind.experiments.Flags_Factory;
import com.elrero.core.util.NotificationHelper;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerContactsComponent {
  private DaggerContactsComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  private static final class ContactsComponentImpl implements ContactsComponent {
    private final CommonComponent commonComponent;

    private final ContactsComponentImpl contactsComponentImpl = this;

    private Provider<Context> applicationProvider;

    private Provider<NotificationHelper> notificationChannelsHelperProvider;

    private Provider<NotificationContactManager> notificationContactManagerProvider;

    private Provider<Flags> flagsProvider;

    /**
     * Runs initialize before build() returns the instance, so every provider field is set before
     * any accessor can be called.
     */
    private ContactsComponentImpl(CommonComponent commonComponentParam) {
      this.commonComponent = commonComponentParam;
      initialize(commonComponentParam);
    }

    private void initialize(final CommonComponent commonComponentParam) {
      this.applicationProvider = new ApplicationProvider(commonComponentParam);
      this.notificationChannelsHelperProvider = new NotificationChannelsHelperProvider(commonComponentParam);
      // DoubleCheck wraps the factory so that the first get() constructs the manager, and later
      // calls from any thread return that same instance for the life of this component.
      this.notificationContactManagerProvider = DoubleCheck.provider(NotificationContactManager_Factory.create(applicationProvider, notificationChannelsHelperProvider));
      this.flagsProvider = DoubleCheck.provider(Flags_Factory.create());
    }

    @Override
    public Context context() {
      // Not cached: each call asks the CommonComponent again and throws if it returns null.
      return Preconditions.checkNotNullFromComponent(commonComponent.application());
    }

    @Override
    public NotificationContactManager notificationManager() {
      return notificationContactManagerProvider.get();
    }

    @Override
    public NotificationHelper chanelHelper() {
      return Preconditions.checkNotNullFromComponent(commonComponent.notificationChannelsHelper());
    }

    @Override
    public Flags flags() {
      return flagsProvider.get();
    }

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
  }

  public static final class Builder {
    private CommonComponent commonComponent;

    private Builder() {
    }

    public Builder commonComponent(CommonComponent commonComponent) {
      // Rejects null here with a NullPointerException rather than failing later at build time.
      this.commonComponent = Preconditions.checkNotNull(commonComponent);
      return this;
    }

    public ContactsComponent build() {
      // Throws IllegalStateException if commonComponent(...) was never called, so a component is
      // never built without its dependency.
      Preconditions.checkBuilderRequirement(commonComponent, CommonComponent.class);
      return new ContactsComponentImpl(commonComponent);
    }
  }
}
