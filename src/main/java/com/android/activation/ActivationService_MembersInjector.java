/*
 * Sets the four @Inject fields of ActivationService from Dagger Providers. The constructor, or
 * create, stores one Provider per field. injectMembers then calls get on each Provider and passes
 * the value to the matching static inject method, which assigns the package-private field
 * directly. Each static method can also be called on its own to set a single field.
 */
package com.android.activation;

import com.android.email.NotificationController;
import com.elrero.core.util.NotificationHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActivationService_MembersInjector implements MembersInjector<ActivationService> {
  private final Provider<Activator> mActivatorProvider;

  private final Provider<AppRestrictionsDelegate> mAppRestrictionsDelegateProvider;

  private final Provider<NotificationHelper> mChannelsHelperProvider;

  private final Provider<NotificationController> mNotificationControllerProvider;

  public ActivationService_MembersInjector(Provider<Activator> mActivatorProvider,
      Provider<AppRestrictionsDelegate> mAppRestrictionsDelegateProvider,
      Provider<NotificationHelper> mChannelsHelperProvider,
      Provider<NotificationController> mNotificationControllerProvider) {
    this.mActivatorProvider = mActivatorProvider;
    this.mAppRestrictionsDelegateProvider = mAppRestrictionsDelegateProvider;
    this.mChannelsHelperProvider = mChannelsHelperProvider;
    this.mNotificationControllerProvider = mNotificationControllerProvider;
  }

  // Static alternative to the constructor; either way the Providers stay unresolved until
  // injectMembers runs.
  public static MembersInjector<ActivationService> create(Provider<Activator> mActivatorProvider,
      Provider<AppRestrictionsDelegate> mAppRestrictionsDelegateProvider,
      Provider<NotificationHelper> mChannelsHelperProvider,
      Provider<NotificationController> mNotificationControllerProvider) {
    return new ActivationService_MembersInjector(mActivatorProvider, mAppRestrictionsDelegateProvider, mChannelsHelperProvider, mNotificationControllerProvider);
  }

  @Override
  public void injectMembers(ActivationService instance) {
    // Each Provider is asked once per injectMembers call, so the service receives whatever
    // instance that Provider yields at that moment.
    injectMActivator(instance, mActivatorProvider.get());
    injectMAppRestrictionsDelegate(instance, mAppRestrictionsDelegateProvider.get());
    injectMChannelsHelper(instance, mChannelsHelperProvider.get());
    injectMNotificationController(instance, mNotificationControllerProvider.get());
  }

  public static void injectMActivator(ActivationService instance, Activator mActivator) {
    // Direct assignment works because the target field is package-private and this class is in the
    // same package.
    instance.mActivator = mActivator;
  }

  public static void injectMAppRestrictionsDelegate(ActivationService instance,
      AppRestrictionsDelegate mAppRestrictionsDelegate) {
    instance.mAppRestrictionsDelegate = mAppRestrictionsDelegate;
  }

  public static void injectMChannelsHelper(ActivationService instance,
      NotificationHelper mChannelsHelper) {
    instance.mChannelsHelper = mChannelsHelper;
  }

  public static void injectMNotificationController(ActivationService instance,
      NotificationController mNotificationController) {
    instance.mNotificationController = mNotificationController;
  }
}
