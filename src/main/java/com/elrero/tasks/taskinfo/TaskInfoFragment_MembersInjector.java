/*
 * Dagger members injector for TaskInfoFragment: injectMembers takes one TasksInfoPresenter from
 * the provider and stores it in the fragment's package-private mPresenter field through the static
 * injectMPresenter.
 */
package com.elrero.tasks.taskinfo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskInfoFragment_MembersInjector implements MembersInjector<TaskInfoFragment> {
  private final Provider<TasksInfoPresenter> mPresenterProvider;

  public TaskInfoFragment_MembersInjector(Provider<TasksInfoPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<TaskInfoFragment> create(
      Provider<TasksInfoPresenter> mPresenterProvider) {
    return new TaskInfoFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(TaskInfoFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(TaskInfoFragment instance, TasksInfoPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
