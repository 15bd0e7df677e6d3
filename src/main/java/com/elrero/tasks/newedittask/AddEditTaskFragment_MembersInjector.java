/*
 * Assigns an AddEditTaskFragment's injected members: injectMembers first sets the Android injector
 * through DaggerFragment's injector, then sets the presenter field. Each call asks both providers
 * for a value, so whether fragments share a presenter depends on how the providers are scoped. The
 * create factory and the constructor build the same injector.
 */
package com.elrero.tasks.newedittask;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class AddEditTaskFragment_MembersInjector implements MembersInjector<AddEditTaskFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<AddEditTaskPresenter> mPresenterProvider;

  public AddEditTaskFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AddEditTaskPresenter> mPresenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<AddEditTaskFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<AddEditTaskPresenter> mPresenterProvider) {
    return new AddEditTaskFragment_MembersInjector(androidInjectorProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(AddEditTaskFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  /**
   * Writes the field directly, which is why mPresenter in the fragment cannot be private.
   */
  public static void injectMPresenter(
      AddEditTaskFragment instance, AddEditTaskPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
