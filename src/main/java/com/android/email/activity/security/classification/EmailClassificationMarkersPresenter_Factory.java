/*
 * Builds presenters for injection. Each get call pulls a ClassificationStore from the provider and
 * passes it to the presenter's constructor, so every get yields a new presenter. create wraps a
 * provider in a factory, while newInstance builds a presenter directly from a store already at
 * hand.
 */
package com.android.email.activity.security.classification;

import com.elrero.classification.ClassificationStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EmailClassificationMarkersPresenter_Factory implements Factory<EmailClassificationMarkersPresenter> {
  private final Provider<ClassificationStore> classificationStoreProvider;

  public EmailClassificationMarkersPresenter_Factory(
      Provider<ClassificationStore> classificationStoreProvider) {
    this.classificationStoreProvider = classificationStoreProvider;
  }

  @Override
  public EmailClassificationMarkersPresenter get() {
    return newInstance(classificationStoreProvider.get());
  }

  public static EmailClassificationMarkersPresenter_Factory create(
      Provider<ClassificationStore> classificationStoreProvider) {
    return new EmailClassificationMarkersPresenter_Factory(classificationStoreProvider);
  }

  public static EmailClassificationMarkersPresenter newInstance(
      ClassificationStore classificationStore) {
    return new EmailClassificationMarkersPresenter(classificationStore);
  }
}
