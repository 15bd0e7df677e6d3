/*
 * Injects an AddEditTaskActivity by passing it to the base-activity injector: each injectMembers
 * call takes a DispatchingAndroidInjector from the stored Provider and hands it on with the
 * instance.
 */
package com.elrero.tasks.newedittask;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class AddEditTaskActivity_MembersInjector implements MembersInjector<AddEditTaskActivity> {
  /**
   * Kept as a Provider rather than an instance, so the injector is only obtained when
   * injectMembers runs.
   */
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  public AddEditTaskActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
  }

  public static MembersInjector<AddEditTaskActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    return new AddEditTaskActivity_MembersInjector(androidInjectorProvider);
  }

  @Override
  public void injectMembers(AddEditTaskActivity instance) {
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
  }
}
