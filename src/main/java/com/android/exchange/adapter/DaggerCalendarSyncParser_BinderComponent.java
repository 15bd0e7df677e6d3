/*
 * Fills a CalendarSyncParser's sync blocker from an EmailComponent through a component made by a
 * builder. The builder must receive a non-null EmailComponent before build, and the resulting
 * component's inject can then be called for each calendar parser.
 */
package com.android.exchange.adapter;

import com.android.email.di.EmailComponent;

import dagger.internal.Preconditions;

final class DaggerCalendarSyncParser_BinderComponent {
  private DaggerCalendarSyncParser_BinderComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  static final class Builder {
    private EmailComponent emailComponent;

    private Builder() {
    }

    public Builder emailComponent(EmailComponent emailComponent) {
      // Null is rejected here, at the moment it is set.
      this.emailComponent = Preconditions.checkNotNull(emailComponent);
      return this;
    }

    public CalendarSyncParser.BinderComponent build() {
      // Throws when build runs before any EmailComponent was supplied.
      Preconditions.checkBuilderRequirement(emailComponent, EmailComponent.class);
      return new BinderComponentImpl(emailComponent);
    }
  }

  private static final class BinderComponentImpl implements CalendarSyncParser.BinderComponent {
    private final BinderComponentImpl binderComponentImpl = this;

    private final EmailComponent emailComponent;

    private BinderComponentImpl(EmailComponent emailComponentParam) {
      this.emailComponent = emailComponentParam;
    }

    @Override
    public void inject(CalendarSyncParser syncParser) {
      injectCalendarSyncParser(syncParser);
    }

    /**
     * Only the base-class sync blocker is set, using the shared AbstractSyncParser setter; a null
     * value from the EmailComponent throws.
     */
    private CalendarSyncParser injectCalendarSyncParser(CalendarSyncParser instance) {
      AbstractSyncParser_MembersInjector.injectMSyncBlocker(instance, Preconditions.checkNotNullFromComponent(emailComponent.syncBlocker()));
      return instance;
    }
  }
}
