/*
 * Builds a Throttle.BinderComponent that sets a Throttle's clock field from an EmailComponent. The
 * caller must pass an EmailComponent to the builder before build(), and each inject call then
 * reads the clock from that component.
 */
package com.android.email;

import com.android.email.di.EmailComponent;

import dagger.internal.Preconditions;

final class DaggerThrottle_BinderComponent {
  private DaggerThrottle_BinderComponent() {}

  public static Builder builder() {
    return new Builder();
  }

  static final class Builder {
    private EmailComponent emailComponent;

    private Builder() {}

    public Builder emailComponent(EmailComponent emailComponent) {
      this.emailComponent = Preconditions.checkNotNull(emailComponent);
      return this;
    }

    public Throttle.BinderComponent build() {
      // Fails at build time if emailComponent() was never called, rather than later during
      // injection.
      Preconditions.checkBuilderRequirement(emailComponent, EmailComponent.class);
      return new BinderComponentImpl(emailComponent);
    }
  }

  private static final class BinderComponentImpl implements Throttle.BinderComponent {
    private final BinderComponentImpl binderComponentImpl = this;

    private final EmailComponent emailComponent;

    private BinderComponentImpl(EmailComponent emailComponentParam) {

      this.emailComponent = emailComponentParam;
    }

    @Override
    public void inject(Throttle obj) {
      injectThrottle(obj);
    }

    private Throttle injectThrottle(Throttle instance) {
      // A null clock from the component is rejected here instead of being stored into the
      // Throttle.
      Throttle_MembersInjector.injectMClock(instance, Preconditions.checkNotNullFromComponent(emailComponent.clock()));
      return instance;
    }
  }
}
