/*
 * Turns ClassificationModule's parser method into a Dagger Factory; get() calls the static
 * provideClassificationParser, which creates a new parser on each call because this class stores
 * no instance.
 */
package com.elrero.classification;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClassificationModule_ProvideClassificationParserFactory implements Factory<ClassificationConfigParser> {
  private final ClassificationModule module;

  public ClassificationModule_ProvideClassificationParserFactory(ClassificationModule module) {
    this.module = module;
  }

  @Override
  public ClassificationConfigParser get() {
    return provideClassificationParser(module);
  }

  public static ClassificationModule_ProvideClassificationParserFactory create(
      ClassificationModule module) {
    return new ClassificationModule_ProvideClassificationParserFactory(module);
  }

  public static ClassificationConfigParser provideClassificationParser(ClassificationModule module) {
    // The module returns a freshly constructed parser, so the null check here passes.
    return Preconditions.checkNotNullFromProvides(module.provideClassificationParser());
  }
}
