/*
 * Builds an EasSyncTasks.BinderComponent from an EmailComponent and uses it to give an
 * EasSyncTasks its tasks repository. The Builder needs a non-null EmailComponent: the setter
 * rejects null, and build throws if the setter was never called.
 */
package com.android.exchange.eas;

import com.android.email.di.EmailComponent;

import dagger.internal.Preconditions;

final class DaggerEasSyncTasks_BinderComponent {
  private DaggerEasSyncTasks_BinderComponent() {}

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
    public EasSyncTasks.BinderComponent build() {
      Preconditions.checkBuilderRequirement(emailComponent, EmailComponent.class);
      return new BinderComponentImpl(emailComponent);
    }
  }

  private static final class BinderComponentImpl implements EasSyncTasks.BinderComponent {
    private final EmailComponent emailComponent;

    private final BinderComponentImpl binderComponentImpl = this;

    private BinderComponentImpl(EmailComponent emailComponentParam) {
      this.emailComponent = emailComponentParam;
    }

    @Override
    public void inject(EasSyncTasks tasks) {
      injectEasSyncTasks(tasks);
    }

    /**
     * The tasks repository is fetched from emailComponent on each inject call. A null result
     * throws instead of being stored.
     */
    private EasSyncTasks injectEasSyncTasks(EasSyncTasks instance) {
      EasSyncTasks_MembersInjector.injectMTasksRepo(instance, Preconditions.checkNotNullFromComponent(emailComponent.tasksRepo()));
      return instance;
    }
  }
}
