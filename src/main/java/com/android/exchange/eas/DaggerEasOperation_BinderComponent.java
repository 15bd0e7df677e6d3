/*
 * Builds an EasOperation.BinderComponent from an EmailComponent and uses it to fill an
 * EasOperation's sync watcher, controller and initial sync observer. The EmailComponent must be
 * supplied before build: a null argument is rejected by the setter, and build throws if the setter
 * was never called.
 */
package com.android.exchange.eas;

import com.android.email.di.EmailComponent;

import dagger.internal.Preconditions;

final class DaggerEasOperation_BinderComponent {
  private DaggerEasOperation_BinderComponent() {}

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
     * Throws if emailComponent was never set, so BinderComponentImpl never holds a null component.
     */
    public EasOperation.BinderComponent build() {
      Preconditions.checkBuilderRequirement(emailComponent, EmailComponent.class);
      return new BinderComponentImpl(emailComponent);
    }
  }

  private static final class BinderComponentImpl implements EasOperation.BinderComponent {
    private final EmailComponent emailComponent;

    private final BinderComponentImpl binderComponentImpl = this;

    private BinderComponentImpl(EmailComponent emailComponentParam) {
      this.emailComponent = emailComponentParam;
    }

    @Override
    public void inject(EasOperation operation) {
      injectEasOperation(operation);
    }

    /**
     * Each dependency is fetched from emailComponent at injection time. checkNotNullFromComponent
     * throws if any of them comes back null.
     */
    private EasOperation injectEasOperation(EasOperation instance) {
      EasOperation_MembersInjector.injectMSyncWatcher(instance, Preconditions.checkNotNullFromComponent(emailComponent.syncWatcher()));
      EasOperation_MembersInjector.injectMController(instance, Preconditions.checkNotNullFromComponent(emailComponent.controller()));
      EasOperation_MembersInjector.injectMInitialSyncObserver(instance, Preconditions.checkNotNullFromComponent(emailComponent.initialSyncObserver()));
      return instance;
    }
  }
}
