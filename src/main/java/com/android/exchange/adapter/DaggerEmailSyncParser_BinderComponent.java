/*
 * Fills an EmailSyncParser from an EmailComponent. A builder takes the EmailComponent and build
 * checks it was given. The built component's inject then sets four fields in turn: the sync
 * blocker on the base class, then preferences, the classification store and the MIME parser
 * through EmailSyncParser's own setters.
 */
package com.android.exchange.adapter;

import com.android.email.di.EmailComponent;

import dagger.internal.Preconditions;

final class DaggerEmailSyncParser_BinderComponent {
  private DaggerEmailSyncParser_BinderComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  static final class Builder {
    private EmailComponent emailComponent;

    private Builder() {
    }

    public Builder emailComponent(EmailComponent emailComponent) {
      // Null is refused as soon as it is passed.
      this.emailComponent = Preconditions.checkNotNull(emailComponent);
      return this;
    }

    public EmailSyncParser.BinderComponent build() {
      // Throws if no EmailComponent was supplied.
      Preconditions.checkBuilderRequirement(emailComponent, EmailComponent.class);
      return new BinderComponentImpl(emailComponent);
    }
  }

  private static final class BinderComponentImpl implements EmailSyncParser.BinderComponent {
    private final BinderComponentImpl binderComponentImpl = this;

    private final EmailComponent emailComponent;

    private BinderComponentImpl(EmailComponent emailComponentParam) {
      this.emailComponent = emailComponentParam;
    }

    @Override
    public void inject(EmailSyncParser syncParser) {
      injectEmailSyncParser(syncParser);
    }

    /**
     * Each value is fetched from the EmailComponent and checked for null just before it is set, so
     * a null from a later getter throws with the earlier fields already assigned.
     */
    private EmailSyncParser injectEmailSyncParser(EmailSyncParser instance) {
      AbstractSyncParser_MembersInjector.injectMSyncBlocker(instance, Preconditions.checkNotNullFromComponent(emailComponent.syncBlocker()));
      EmailSyncParser_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(emailComponent.preferences()));
      EmailSyncParser_MembersInjector.injectMClassificationStore(instance, Preconditions.checkNotNullFromComponent(emailComponent.classificationStore()));
      EmailSyncParser_MembersInjector.injectMMimeParser(instance, Preconditions.checkNotNullFromComponent(emailComponent.mimeParser()));
      return instance;
    }
  }
}
