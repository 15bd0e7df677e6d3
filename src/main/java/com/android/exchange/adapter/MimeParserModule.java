/*
 * Dagger module that builds a MimeParser from a ClassificationStore and a ClassificationFinder.
 * The @LibraryScope annotation ties the provided parser to that scope's component.
 */
package com.android.exchange.adapter;

import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.classification.ClassificationFinder;
import com.elrero.classification.ClassificationStore;
import com.elrero.util.mime.MimeParser;

import dagger.Module;
import dagger.Provides;

@Module
public class MimeParserModule {
  @LibraryScope
  @Provides
  MimeParser provideMimeParser(ClassificationStore classificationStore,
      ClassificationFinder classificationFinder) {
    return new MimeParser(classificationStore, classificationFinder);
  }
}
