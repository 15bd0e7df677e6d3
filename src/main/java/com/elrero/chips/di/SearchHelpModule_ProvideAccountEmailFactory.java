/*
 * Adapts a SearchHelpModule into a Dagger Factory for the account e-mail string; get() delegates
 * to the static provideAccountEmail, which asks the module each time and caches nothing.
 */
package com.elrero.chips.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchHelpModule_ProvideAccountEmailFactory implements Factory<String> {
  private final SearchHelpModule module;

  public SearchHelpModule_ProvideAccountEmailFactory(SearchHelpModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideAccountEmail(module);
  }

  public static SearchHelpModule_ProvideAccountEmailFactory create(SearchHelpModule module) {
    return new SearchHelpModule_ProvideAccountEmailFactory(module);
  }

  /**
   * checkNotNullFromProvides throws when the module returns null, so a module built with a null
   * e-mail fails only when the string is first requested.
   */
  public static String provideAccountEmail(SearchHelpModule module) {
    return Preconditions.checkNotNullFromProvides(module.provideAccountEmail());
  }
}
