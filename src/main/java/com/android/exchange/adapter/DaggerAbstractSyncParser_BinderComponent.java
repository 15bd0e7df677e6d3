/*
 * Builds an AbstractSyncParser.BinderComponent from an EmailComponent and uses it to fill a
 * parser's sync blocker. Callers go through builder(), must call emailComponent before build, and
 * then call inject once for each parser.
 */
package com.android.exchange.adapter;

import com.android.email.di.EmailComponent;

import dagger.internal.Preconditions;

final class DaggerAbstractSyncParser_BinderComponent {
  private DaggerAbstractSyncParser_BinderComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  static final class Builder {
    private EmailComponent emailComponent;

    private Builder() {
    }

    public Builder emailComponent(EmailComponent emailComponent) {
      // Rejects null as soon as it is passed, not later at build time.
      this.emailComponent = Preconditions.checkNotNull(emailComponent);
      return this;
    }

    public AbstractSyncParser.BinderComponent build() {
      // Fails if emailComponent was never called on this builder.
      Preconditions.checkBuilderRequirement(emailComponent, EmailComponent.class);
      return new BinderComponentImpl(emailComponent);
    }
  }

  private static final class BinderComponentImpl implements AbstractSyncParser.BinderComponent {
    private final BinderComponentImpl binderComponentImpl = this;

    private final EmailComponent emailComponent;

    private BinderComponentImpl(EmailComponent emailComponentParam) {
      this.emailComponent = emailComponentParam;
    }

    @Override
    public void inject(AbstractSyncParser syncParser) {
      injectAbstractSyncParser(syncParser);
    }

    /**
     * Each call asks the EmailComponent for its sync blocker and fails if it returns null; the
     * returned instance is ignored by inject.
     */
    private AbstractSyncParser injectAbstractSyncParser(AbstractSyncParser instance) {
      AbstractSyncParser_MembersInjector.injectMSyncBlocker(instance, Preconditions.checkNotNullFromComponent(emailComponent.syncBlocker()));
      return instance;
    }
  }
}
