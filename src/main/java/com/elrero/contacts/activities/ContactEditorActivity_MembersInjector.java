/*
 * Sets the DispatchingAndroidInjector field of a ContactEditorActivity from a held provider.
 * injectMembers fetches one injector per call and assigns it through the static
 * injectMFragmentInjector. androidInjector returns that field, so it must be set before any
 * fragment asks for injection.
 */
package com.elrero.contacts.activities;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import javax.inject.Provider;

public final class ContactEditorActivity_MembersInjector implements MembersInjector<ContactEditorActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> mFragmentInjectorProvider;

  public ContactEditorActivity_MembersInjector(Provider<DispatchingAndroidInjector<Object>> mFragmentInjectorProvider) {
    this.mFragmentInjectorProvider = mFragmentInjectorProvider;
  }

  public static MembersInjector<ContactEditorActivity> create(Provider<DispatchingAndroidInjector<Object>> mFragmentInjectorProvider) {
    return new ContactEditorActivity_MembersInjector(mFragmentInjectorProvider);
  }

  @Override
  public void injectMembers(ContactEditorActivity instance) {
    injectMFragmentInjector(instance, mFragmentInjectorProvider.get());
  }

  public static void injectMFragmentInjector(ContactEditorActivity instance, DispatchingAndroidInjector<Object> mFragmentInjector) {
    instance.mFragmentInjector = mFragmentInjector;
  }
}
