/*
 * Asks Dagger for an injector subcomponent for PhoneNumberPickerFragment, marked @ActivityScope,
 * and registers its factory under the fragment's class.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.list.PhoneNumberPickerFragment;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class PhoneNumberPickerFragmentModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract PhoneNumberPickerFragment contributePhoneNumberPickerFragmentInjector();
}
