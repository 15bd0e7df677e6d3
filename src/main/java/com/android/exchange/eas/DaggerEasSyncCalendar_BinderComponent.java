/*
 * Builds an EasSyncCalendar.BinderComponent from an EmailComponent and uses it to give an
 * EasSyncCalendar its controller. The Builder needs a non-null EmailComponent: the setter rejects
 * null, and build throws if the setter was never called.
 */
package com.android.exchange.eas;

import com.android.email.di.EmailComponent;

import dagger.internal.Preconditions;

final class DaggerEasSyncCalendar_BinderComponent {
  private DaggerEasSyncCalendar_BinderComponent() {}

  public static Builder builder() {
    return new Builder();
  }

  static final class Builder {
    private EmailComponent emailComponent;

    private Builder() {
    }

    public Builder emailComponent(EmailComponent emailComponent) {
      this.emailComponent = Preconditions.checkNotNull(emailComponent);
      return this;
    }

    /**
     * Throws if emailComponent was never set.
     */
    public EasSyncCalendar.BinderComponent build() {
      Preconditions.checkBuilderRequirement(emailComponent, EmailComponent.class);
      return new BinderComponentImpl(emailComponent);
    }
  }

  private static final class BinderComponentImpl implements EasSyncCalendar.BinderComponent {
    private final EmailComponent emailComponent;

    private final BinderComponentImpl binderComponentImpl = this;

    private BinderComponentImpl(EmailComponent emailComponentParam) {
      this.emailComponent = emailComponentParam;
    }

    @Override
    public void inject(EasSyncCalendar calendar) {
      injectEasSyncCalendar(calendar);
    }

    /**
     * The controller is fetched from emailComponent on each inject call. A null result throws
     * instead of being stored.
     */
    private EasSyncCalendar injectEasSyncCalendar(EasSyncCalendar instance) {
      EasSyncCalendar_MembersInjector.injectMController(instance, Preconditions.checkNotNullFromComponent(emailComponent.controller()));
      return instance;
    }
  }
}
