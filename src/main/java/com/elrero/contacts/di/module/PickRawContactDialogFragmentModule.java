/*
 * Requests a Dagger-derived injector subcomponent, annotated @ActivityScope, for
 * PickRawContactDialogFragment, and enters its factory in the injector map under that class.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.editor.PickRawContactDialogFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class PickRawContactDialogFragmentModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract PickRawContactDialogFragment contributePickRawContactDialogFragmentInjector();
}
