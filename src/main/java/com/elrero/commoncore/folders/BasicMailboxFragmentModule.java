/*
 * Dagger module whose @ContributesAndroidInjector methods give MailboxFragment and
 * MoveMailboxAdapter each an activity-scoped injector subcomponent.
 */
package com.elrero.commoncore.folders;

import com.elrero.androidcommon.di.ActivityScope;

import dagger.android.ContributesAndroidInjector;

@dagger.Module
public abstract class BasicMailboxFragmentModule {

  @ActivityScope
  @ContributesAndroidInjector
  abstract MailboxFragment contributeMailboxFragment();

  @ActivityScope
  @ContributesAndroidInjector
  abstract MoveMailboxAdapter contributeMoveMailboxFragment();
}
