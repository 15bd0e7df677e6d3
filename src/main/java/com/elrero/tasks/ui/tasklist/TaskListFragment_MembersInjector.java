/*
 * Fills a TaskListFragment's injected fields from two providers. First the base fragment's Android
 * injector is set, then the presenter. Each injection takes a new value from each provider.
 */
package com.elrero.tasks.ui.tasklist;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class TaskListFragment_MembersInjector implements MembersInjector<TaskListFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<TasksPresenter> mPresenterProvider;

  public TaskListFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<TasksPresenter> mPresenterProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TaskListFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<TasksPresenter> mPresenterProvider) {
    return new TaskListFragment_MembersInjector(androidInjectorProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(TaskListFragment instance) {
    // The base class's injector is set before the subclass's own field.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  /**
   * Writes the field directly, which works because mPresenter is package-visible and this class is
   * in the same package.
   */
  public static void injectMPresenter(TaskListFragment instance, TasksPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
