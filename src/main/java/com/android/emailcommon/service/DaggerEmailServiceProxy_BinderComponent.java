/*
 * Builds the object that fills in an EmailServiceProxy's dependencies. The Builder must be given a
 * CommonComponent, build() wraps it in a BinderComponentImpl, and inject() takes the sync watcher
 * from that CommonComponent and writes it into the proxy through the members injector.
 */
package com.android.emailcommon.service;

import com.elrero.androidcommon.di.CommonComponent;

import dagger.internal.Preconditions;

final class DaggerEmailServiceProxy_BinderComponent {
  private DaggerEmailServiceProxy_BinderComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }


  static final class Builder {
    private CommonComponent commonComponent;

    private Builder() {
    }

    public Builder commonComponent(CommonComponent commonComponent) {
      // A null argument is rejected here, when it is set, so build() can fail only if this setter
      // was never called.
      this.commonComponent = Preconditions.<CommonComponent>checkNotNull(commonComponent);
      return this;
    }

    public EmailServiceProxy.BinderComponent build() {
      // Throws if commonComponent was never supplied, because there is no default value.
      Preconditions.checkBuilderRequirement(commonComponent, CommonComponent.class);
      return new BinderComponentImpl(commonComponent);
    }
  }

  private static final class BinderComponentImpl implements EmailServiceProxy.BinderComponent {
    private final CommonComponent commonComponent;

    private final BinderComponentImpl binderComponentImpl = this;

    private BinderComponentImpl(CommonComponent commonComponent) {
      this.commonComponent = commonComponent;
    }


    @Override
    public void inject(EmailServiceProxy injectee) {
      injectEmailServiceProxy(injectee);
    }

    private EmailServiceProxy injectEmailServiceProxy(EmailServiceProxy instance) {
      // The watcher is fetched again from commonComponent on every inject call, and a null result
      // throws instead of being stored.
      EmailServiceProxy_MembersInjector.injectMSyncWatcher(instance,
          Preconditions.checkNotNullFromComponent(commonComponent.syncWatcher()));
      return instance;
    }
  }
}
