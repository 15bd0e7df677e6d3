/*
 * Builds the header layout's binder component from a CommonComponent and uses it to fill the
 * layout's account manager. The builder must receive a non-null CommonComponent before build, and
 * each inject call asks that component for the manager again.
 */
package com.elrero.widget;

import com.elrero.androidcommon.di.CommonComponent;

import dagger.internal.Preconditions;

public final class DaggerAccountNavigationHeaderLayout_BinderComponent {
  private DaggerAccountNavigationHeaderLayout_BinderComponent() {}

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private CommonComponent commonComponent;

    private Builder() {}

    public Builder commonComponent(CommonComponent commonComponent) {
      // Passing null throws a NullPointerException here rather than at build time.
      this.commonComponent = Preconditions.checkNotNull(commonComponent);
      return this;
    }

    public AccountNavigationHeaderLayout.BinderComponent build() {
      // Throws IllegalStateException when commonComponent was never set.
      Preconditions.checkBuilderRequirement(commonComponent, CommonComponent.class);
      return new BinderComponentImpl(commonComponent);
    }
  }

  private static final class BinderComponentImpl implements AccountNavigationHeaderLayout.BinderComponent {
    private final CommonComponent commonComponent;

    private final BinderComponentImpl binderComponentImpl = this;

    private BinderComponentImpl(CommonComponent commonComponentParam) {
      this.commonComponent = commonComponentParam;
    }

    @Override
    public void inject(AccountNavigationHeaderLayout target) {
      injectAccountNavigationHeaderLayout(target);
    }

    private AccountNavigationHeaderLayout injectAccountNavigationHeaderLayout(
        AccountNavigationHeaderLayout instance) {
      // A null manager from the CommonComponent fails here instead of reaching the layout.
      AccountNavigationHeaderLayout_MembersInjector.injectAccountManager(instance, Preconditions.checkNotNullFromComponent(commonComponent.accountManager()));
      return instance;
    }
  }
}
