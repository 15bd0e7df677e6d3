/*
 * Fills a FolderSyncParser from an EmailComponent through a component made by a builder, which
 * requires a non-null EmailComponent before build. inject sets the base-class sync blocker, then,
 * through FolderSyncParser's setters, a sync blocker, a drafts back-up processor, account
 * preferences and an accounts repository. The sync blocker is requested from the EmailComponent
 * twice, once for each setter.
 */
package com.android.exchange.adapter;

import com.android.email.di.EmailComponent;

import dagger.internal.Preconditions;

final class DaggerFolderSyncParser_BinderComponent {
  private DaggerFolderSyncParser_BinderComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  static final class Builder {
    private EmailComponent emailComponent;

    private Builder() {
    }

    public Builder emailComponent(EmailComponent emailComponent) {
      // Refuses null at once.
      this.emailComponent = Preconditions.checkNotNull(emailComponent);
      return this;
    }

    public FolderSyncParser.BinderComponent build() {
      // Fails when emailComponent was never set.
      Preconditions.checkBuilderRequirement(emailComponent, EmailComponent.class);
      return new BinderComponentImpl(emailComponent);
    }
  }

  private static final class BinderComponentImpl implements FolderSyncParser.BinderComponent {
    private final BinderComponentImpl binderComponentImpl = this;

    private final EmailComponent emailComponent;

    private BinderComponentImpl(EmailComponent emailComponentParam) {
      this.emailComponent = emailComponentParam;
    }

    @Override
    public void inject(FolderSyncParser syncParser) {
      injectFolderSyncParser(syncParser);
    }

    /**
     * Every value is checked for null as it is fetched, so a null throws partway through with the
     * earlier fields already set.
     */
    private FolderSyncParser injectFolderSyncParser(FolderSyncParser instance) {
      AbstractSyncParser_MembersInjector.injectMSyncBlocker(instance, Preconditions.checkNotNullFromComponent(emailComponent.syncBlocker()));
      FolderSyncParser_MembersInjector.injectMSyncBlocker(instance, Preconditions.checkNotNullFromComponent(emailComponent.syncBlocker()));
      FolderSyncParser_MembersInjector.injectMDraftsBackUpProcessor(instance, Preconditions.checkNotNullFromComponent(emailComponent.draftsBackUpProcessor()));
      FolderSyncParser_MembersInjector.injectMAccountPreferences(instance, Preconditions.checkNotNullFromComponent(emailComponent.accountPreferences()));
      FolderSyncParser_MembersInjector.injectMDbAccountsRepository(instance, Preconditions.checkNotNullFromComponent(emailComponent.accountsRepository()));
      return instance;
    }
  }
}
