/*
 * Fills a ContactsSyncParser from an EmailComponent: the builder takes the EmailComponent, and the
 * built component's inject sets the sync blocker and then the preferences. Build fails unless a
 * non-null EmailComponent was supplied first.
 */
package com.android.exchange.adapter;

import com.android.email.di.EmailComponent;

import dagger.internal.Preconditions;

final class DaggerContactsSyncParser_BinderComponent {
  private DaggerContactsSyncParser_BinderComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  static final class Builder {
    private EmailComponent emailComponent;

    private Builder() {
    }

    public Builder emailComponent(EmailComponent emailComponent) {
      // A null EmailComponent is refused immediately.
      this.emailComponent = Preconditions.checkNotNull(emailComponent);
      return this;
    }

    public ContactsSyncParser.BinderComponent build() {
      // Throws if emailComponent was not called before build.
      Preconditions.checkBuilderRequirement(emailComponent, EmailComponent.class);
      return new BinderComponentImpl(emailComponent);
    }
  }

  private static final class BinderComponentImpl implements ContactsSyncParser.BinderComponent {
    private final BinderComponentImpl binderComponentImpl = this;

    private final EmailComponent emailComponent;

    private BinderComponentImpl(EmailComponent emailComponentParam) {
      this.emailComponent = emailComponentParam;
    }

    @Override
    public void inject(ContactsSyncParser syncParser) {
      injectContactsSyncParser(syncParser);
    }

    /**
     * Sets the base-class field first, then the contacts field, through the same static setters
     * ContactsSyncParser_MembersInjector exposes; any null value from the EmailComponent throws
     * before the parser is handed back.
     */
    private ContactsSyncParser injectContactsSyncParser(ContactsSyncParser instance) {
      AbstractSyncParser_MembersInjector.injectMSyncBlocker(instance, Preconditions.checkNotNullFromComponent(emailComponent.syncBlocker()));
      ContactsSyncParser_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(emailComponent.preferences()));
      return instance;
    }
  }
}
