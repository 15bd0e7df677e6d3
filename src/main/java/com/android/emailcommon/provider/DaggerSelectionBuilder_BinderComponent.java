/*
 * Builds the component that injects a SelectionBuilder with an accounts repository, a mailboxes
 * repository and preferences, all taken from a CommonComponent. A caller gets a Builder, supplies
 * the CommonComponent, calls build, and then passes a SelectionBuilder to inject, which sets those
 * three fields.
 */
package com.android.emailcommon.provider;

import com.elrero.androidcommon.di.CommonComponent;

import dagger.internal.Preconditions;

@SuppressWarnings("all")
public final class DaggerSelectionBuilder_BinderComponent {
  private DaggerSelectionBuilder_BinderComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private CommonComponent commonComponent;

    private Builder() {
    }

    public Builder commonComponent(CommonComponent commonComponent) {
      // A null argument is rejected at this call rather than later at build time.
      this.commonComponent = Preconditions.checkNotNull(commonComponent);
      return this;
    }

    public SelectionBuilder.BinderComponent build() {
      // Fails when commonComponent was never supplied, so build cannot produce a component without
      // its dependency source.
      Preconditions.checkBuilderRequirement(commonComponent, CommonComponent.class);
      return new BinderComponentImpl(commonComponent);
    }
  }

  private static final class BinderComponentImpl implements SelectionBuilder.BinderComponent {
    private final BinderComponentImpl binderComponentImpl = this;

    private final CommonComponent commonComponent;

    private BinderComponentImpl(CommonComponent commonComponentParam) {
      this.commonComponent = commonComponentParam;
    }

    private SelectionBuilder injectSelectionBuilder(SelectionBuilder instance) {
      // Each dependency is checked for null as it comes out of the CommonComponent, so a null
      // provider fails here instead of leaving a field unset.
      SelectionBuilder_MembersInjector.injectMAccountsRepository(instance, Preconditions.checkNotNullFromComponent(commonComponent.accountsRepository()));
      SelectionBuilder_MembersInjector.injectMMailboxRepository(instance, Preconditions.checkNotNullFromComponent(commonComponent.mailboxesRepository()));
      SelectionBuilder_MembersInjector.injectMPreferences(instance, Preconditions.checkNotNullFromComponent(commonComponent.preferences()));
      return instance;
    }

    @Override
    public void inject(SelectionBuilder selectionbuilder) {
      injectSelectionBuilder(selectionbuilder);
    }
  }
}
