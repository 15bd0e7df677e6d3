/*
 * Dagger members injector that, for each TaskInfoActivity passed to injectMembers, takes a
 * DispatchingAndroidInjector from the held provider and hands it to the DaggerAppCompatActivity
 * injection helper.
 */
package com.elrero.tasks.taskinfo;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;

import javax.inject.Provider;

public final class TaskInfoActivity_MembersInjector implements MembersInjector<TaskInfoActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  public TaskInfoActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
  }

  public static MembersInjector<TaskInfoActivity> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider) {
    return new TaskInfoActivity_MembersInjector(androidInjectorProvider);
  }

  @Override
  public void injectMembers(TaskInfoActivity instance) {
    // Provider.get() runs on every call, so each injected activity receives whatever instance the
    // provider yields at that moment; nothing is cached in this class.
    DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
  }
}
