/*
 * Builds the SyncJobService binder component from an EmailComponent and uses it to fill the
 * service's injected fields.
 */
package com.android.emailsync;

import com.android.email.di.EmailComponent;

import dagger.internal.Preconditions;

final class DaggerSyncJobService_BinderComponent {
  private DaggerSyncJobService_BinderComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  static final class Builder {
    private EmailComponent emailComponent;

    private Builder() {
    }

    public Builder emailComponent(EmailComponent emailComponent) {
      // Null is rejected here, and build fails if this setter was never called, so an
      // EmailComponent must be supplied before build.
      this.emailComponent = Preconditions.checkNotNull(emailComponent);
      return this;
    }

    public SyncJobService.BinderComponent build() {
      Preconditions.checkBuilderRequirement(emailComponent, EmailComponent.class);
      return new BinderComponentImpl(emailComponent);
    }
  }

  private static final class BinderComponentImpl implements SyncJobService.BinderComponent {
    private final EmailComponent emailComponent;

    private final BinderComponentImpl binderComponentImpl = this;

    private BinderComponentImpl(EmailComponent emailComponentParam) {
      this.emailComponent = emailComponentParam;
    }

    @Override
    public void inject(SyncJobService syncJobService) {
      injectSyncJobService(syncJobService);
    }

    /**
     * Each injection asks EmailComponent afresh for the lifecycle handler and the persistent
     * storage, and throws if either comes back null. It then writes both through the members
     * injector.
     */
    private SyncJobService injectSyncJobService(SyncJobService instance) {
      SyncJobService_MembersInjector.injectMLifecycleHandler(instance, Preconditions.checkNotNullFromComponent(emailComponent.lifecycleHandler()));
      SyncJobService_MembersInjector.injectMPersistenceStorage(instance, Preconditions.checkNotNullFromComponent(emailComponent.persistentStorage()));
      return instance;
    }
  }
}
