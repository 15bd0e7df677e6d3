/*
 * Dagger factory that produces MimeParser through MimeParserModule.provideMimeParser. Each get()
 * fetches a store and a finder from the providers and passes them to the module method. The static
 * provideMimeParser checks the result for null before returning it.
 */
package com.android.exchange.adapter;

import com.elrero.classification.ClassificationFinder;
import com.elrero.classification.ClassificationStore;
import com.elrero.util.mime.MimeParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MimeParserModule_ProvideMimeParserFactory implements Factory<MimeParser> {
  private final MimeParserModule module;

  private final Provider<ClassificationStore> classificationStoreProvider;

  private final Provider<ClassificationFinder> classificationFinderProvider;

  public MimeParserModule_ProvideMimeParserFactory(MimeParserModule module,
      Provider<ClassificationStore> classificationStoreProvider,
      Provider<ClassificationFinder> classificationFinderProvider) {
    this.module = module;
    this.classificationStoreProvider = classificationStoreProvider;
    this.classificationFinderProvider = classificationFinderProvider;
  }

  @Override
  public MimeParser get() {
    // No value is cached here, so every call builds a new parser through the module.
    return provideMimeParser(module, classificationStoreProvider.get(), classificationFinderProvider.get());
  }

  public static MimeParserModule_ProvideMimeParserFactory create(MimeParserModule module,
      Provider<ClassificationStore> classificationStoreProvider,
      Provider<ClassificationFinder> classificationFinderProvider) {
    return new MimeParserModule_ProvideMimeParserFactory(module, classificationStoreProvider, classificationFinderProvider);
  }

  public static MimeParser provideMimeParser(MimeParserModule instance,
      ClassificationStore classificationStore, ClassificationFinder classificationFinder) {
    // checkNotNullFromProvides throws if the module method returns null, so a null parser never
    // reaches the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideMimeParser(classificationStore, classificationFinder));
  }
}
