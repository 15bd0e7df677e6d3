/*
 * Adapts a SearchHelpModule into a Dagger Factory<Long> for the account id; get() autoboxes the
 * primitive long returned by the static provideAccountId.
 */
package com.elrero.chips.di;

import dagger.internal.Factory;

public final class SearchHelpModule_ProvideAccountIdFactory implements Factory<Long> {
  private final SearchHelpModule module;

  public SearchHelpModule_ProvideAccountIdFactory(SearchHelpModule module) {
    this.module = module;
  }

  @Override
  public Long get() {
    return provideAccountId(module);
  }

  public static SearchHelpModule_ProvideAccountIdFactory create(SearchHelpModule module) {
    return new SearchHelpModule_ProvideAccountIdFactory(module);
  }

  /**
   * No null check is needed here because a primitive long can never be null.
   */
  public static long provideAccountId(SearchHelpModule module) {
    return module.provideAccountId();
  }
}
