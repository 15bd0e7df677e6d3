/*
 * Builds a SearchComponent. The Builder takes the search module and the common component, and each
 * setter rejects null. build fails if either was never set, and the built component holds on to
 * neither.
 */
package com.elrero.search;

import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.chips.ChipsAdapter;

import dagger.internal.Preconditions;

/**
 * SearchComponent in Dagger's generated form. ChipsAdapter has no injected members, so inject
 * sets nothing; both the module and the common component are still required.
 */
public final class DaggerSearchComponent {
  private DaggerSearchComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private SearchResultModule searchResultModule;

    private CommonComponent commonComponent;

    private Builder() {
    }

    public Builder searchResultModule(SearchResultModule searchResultModule) {
      // Preconditions.checkNotNull throws NullPointerException here, so a null module fails at the
      // setter rather than at build.
      this.searchResultModule = Preconditions.checkNotNull(searchResultModule);
      return this;
    }

    public Builder commonComponent(CommonComponent commonComponent) {
      this.commonComponent = Preconditions.checkNotNull(commonComponent);
      return this;
    }

    public SearchComponent build() {
      // checkBuilderRequirement throws IllegalStateException naming the class when its field is
      // still null. Both setters must therefore be called before build, in any order.
      Preconditions.checkBuilderRequirement(searchResultModule, SearchResultModule.class);
      Preconditions.checkBuilderRequirement(commonComponent, CommonComponent.class);
      return new SearchComponentImpl();
    }
  }

  private static final class SearchComponentImpl implements SearchComponent {
    @Override
    public void inject(ChipsAdapter adapter) {
    }
  }
}
