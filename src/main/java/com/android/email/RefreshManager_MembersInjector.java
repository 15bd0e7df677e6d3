/*
 * Lets Dagger fill in a RefreshManager's notification controller after construction. create wraps
 * a provider, and each injectMembers call asks it for one NotificationController and passes that
 * to the static setter.
 */
package com.android.email;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RefreshManager_MembersInjector implements MembersInjector<RefreshManager> {
    private final Provider<NotificationController> mNotificationControllerProvider;

    public RefreshManager_MembersInjector(Provider<NotificationController> provider) {
        this.mNotificationControllerProvider = provider;
    }

    public static MembersInjector<RefreshManager> create(Provider<NotificationController> provider) {
        return new RefreshManager_MembersInjector(provider);
    }

    @Override
    public void injectMembers(RefreshManager refreshManager) {
        // The provider is queried on every injection, so whether RefreshManagers share a
        // controller depends on the provider's scope.
        injectMNotificationController(refreshManager, this.mNotificationControllerProvider.get());
    }

    public static void injectMNotificationController(RefreshManager refreshManager, NotificationController notificationController) {
        // This assigns the field directly, so the field must stay non-final and visible within
        // this package; any earlier value is overwritten.
        refreshManager.mNotificationController = notificationController;
    }
}
