/*
 * Dagger module that binds LicenseActivationReporter, built from the application context,
 * connectivity, network service and both preference stores. @LibraryScope makes the component
 * reuse one reporter for the life of that scope instead of building one per injection.
 */
package com.android.activation.license;

import android.content.Context;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.androidcommon.network.NetworkService;
import com.elrero.androidcommon.utils.ConnectivityProvider;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public class LicenseActivationModule {

    @Provides
    @LibraryScope
    LicenseActivationReporter provideActivationReporter(@Named("application") Context context,
            ConnectivityProvider connectivityProvider, NetworkService networkService,
            AccountPreferences accountPreferences, Preferences preferences) {
        return new LicenseActivationReporter(context, connectivityProvider, networkService,
                accountPreferences, preferences);
    }
}
