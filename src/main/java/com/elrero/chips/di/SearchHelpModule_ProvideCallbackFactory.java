/*
 * Adapts a SearchHelpModule into a Dagger Factory for the UpdateCallback; get() delegates to the
 * static provideCallback, which reads the module's stored callback on every call.
 */
package com.elrero.chips.di;

import com.elrero.chips.UpdateCallback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchHelpModule_ProvideCallbackFactory implements Factory<UpdateCallback> {
  private final SearchHelpModule module;

  public SearchHelpModule_ProvideCallbackFactory(SearchHelpModule module) {
    this.module = module;
  }

  @Override
  public UpdateCallback get() {
    return provideCallback(module);
  }

  public static SearchHelpModule_ProvideCallbackFactory create(SearchHelpModule module) {
    return new SearchHelpModule_ProvideCallbackFactory(module);
  }

  public static UpdateCallback provideCallback(SearchHelpModule module) {
    // A module constructed with a null callback passes construction but makes this call throw when
    // the callback is first requested.
    return Preconditions.checkNotNullFromProvides(module.provideCallback());
  }
}
