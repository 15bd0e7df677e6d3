/*
 * Fills the AppRestrictionsDelegate field of ActivationActivity; AndroidInjection.inject runs this
 * at the start of onCreate, before requestConfig uses the delegate. injectMembers reads the
 * provider on each call and assigns the field directly, which works because the field is
 * package-private and this class shares its package.
 */
package com.android.activation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivationActivity_MembersInjector implements MembersInjector<ActivationActivity>{
  private final Provider<AppRestrictionsDelegate> mAppRestrictionsDelegateProvider;

  public ActivationActivity_MembersInjector(
      Provider<AppRestrictionsDelegate> mAppRestrictionsDelegateProvider) {
    this.mAppRestrictionsDelegateProvider = mAppRestrictionsDelegateProvider;
  }

  public static MembersInjector<ActivationActivity> create(
      Provider<AppRestrictionsDelegate> mAppRestrictionsDelegateProvider) {
    return new ActivationActivity_MembersInjector(mAppRestrictionsDelegateProvider);
  }

  @Override
  public void injectMembers(ActivationActivity instance) {
    injectMAppRestrictionsDelegate(instance, mAppRestrictionsDelegateProvider.get());
  }

  public static void injectMAppRestrictionsDelegate(ActivationActivity instance,
      AppRestrictionsDelegate mAppRestrictionsDelegate) {
    instance.mAppRestrictionsDelegate = mAppRestrictionsDelegate;
  }
}
