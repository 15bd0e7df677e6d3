/*
 * Builds the injector component that fills an EasCalendarProtocolHandlerBase's mailboxesRepository
 * from an EmailComponent. The calls must run in the order builder(), emailComponent(...), build(),
 * then inject(handler) on each handler. emailComponent() rejects null at once.
 */
package com.android.exchange.eas.protocolHandlers;

import com.android.email.di.EmailComponent;

import dagger.internal.Preconditions;

final class DaggerEasCalendarProtocolHandlerBase_BinderComponent {
  private DaggerEasCalendarProtocolHandlerBase_BinderComponent() {}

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

    public EasCalendarProtocolHandlerBase.BinderComponent build() {
      // Throws if emailComponent() was never called, so a component can't be built without its
      // source.
      Preconditions.checkBuilderRequirement(emailComponent, EmailComponent.class);
      return new BinderComponentImpl(emailComponent);
    }
  }

  private static final class BinderComponentImpl implements EasCalendarProtocolHandlerBase.BinderComponent {
    private final EmailComponent emailComponent;

    private final BinderComponentImpl binderComponentImpl = this;

    private BinderComponentImpl(EmailComponent emailComponentParam) {
      this.emailComponent = emailComponentParam;
    }


    @Override
    public void inject(EasCalendarProtocolHandlerBase easCalendarProtocolHandlerBase) {
      injectEasCalendarProtocolHandlerBase(easCalendarProtocolHandlerBase);
    }

    private EasCalendarProtocolHandlerBase injectEasCalendarProtocolHandlerBase(
        EasCalendarProtocolHandlerBase instance) {
      // The repository is fetched from emailComponent on each inject call. A null result is
      // rejected before it is assigned to the handler.
      EasCalendarProtocolHandlerBase_MembersInjector.injectMailboxesRepository(instance, Preconditions.checkNotNullFromComponent(emailComponent.mailboxesRepository()));
      return instance;
    }
  }
}
