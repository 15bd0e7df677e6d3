/*
 * Sends one form-encoded POST with the account address and device id to the licence server, and
 * maps the outcome to a TransactionStatus. With no connection it returns before any request is
 * made. An MIHttpException counts as refused and any other IOException as failed. Only a send that
 * returns normally marks the address as licence-activated in AccountPreferences.
 */
package com.android.activation.license;

import android.content.Context;
import android.net.Uri;

import com.android.activation.AccountActivationConfig;
import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.elrero.android.emailplus.R;
import com.elrero.androidcommon.network.MIHttpException;
import com.elrero.androidcommon.network.NetworkService;
import com.elrero.androidcommon.utils.ConnectivityProvider;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reports the first activation of an Exchange account to the licence server (address in
 * R.string.license_server_url). Only an accepted report lets the account be created.
 */
public class LicenseActivationReporter {
    private static final Logger L = Logger.create(LicenseActivationReporter.class);

    public enum TransactionStatus { SUCCESS, NO_CONNECTION, REFUSED, FAILED }

    private final Context mContext;
    private final ConnectivityProvider mConnectivityProvider;
    private final NetworkService mNetworkService;
    private final AccountPreferences mAccountPreferences;
    private final Preferences mPreferences;

    public LicenseActivationReporter(Context context, ConnectivityProvider connectivityProvider,
            NetworkService networkService, AccountPreferences accountPreferences, Preferences preferences) {
        mContext = context;
        mConnectivityProvider = connectivityProvider;
        mNetworkService = networkService;
        mAccountPreferences = accountPreferences;
        mPreferences = preferences;
    }

    public TransactionStatus reportExchangeActivation(AccountActivationConfig config) {
        if (!mConnectivityProvider.isConnected()) {
            return TransactionStatus.NO_CONNECTION;
        }
        String body = new Uri.Builder()
                .appendQueryParameter("email", config.email)
                .appendQueryParameter("device", mPreferences.getDeviceUID())
                .build().getEncodedQuery();
        try {
            // Any response body is ignored, so success means only that send returned without
            // throwing.
            mNetworkService.send(mContext.getString(R.string.license_server_url),
                    body.getBytes(StandardCharsets.UTF_8), null, null, NetworkService.POST_METHOD,
                    NetworkService.CONTENT_TYPE_URL_ENCODED, 0);
        } catch (MIHttpException e) {
            L.e("licence server refused the activation: " + e.getMessage());
            return TransactionStatus.REFUSED;
        } catch (IOException e) {
            L.e("licence server not reached: " + e.getMessage());
            return TransactionStatus.FAILED;
        }
        // Reached only after a send that did not throw. NO_CONNECTION, REFUSED and FAILED leave
        // the flag unset, so a later call can report again.
        mAccountPreferences.setLicenseActivated(config.email, true);
        return TransactionStatus.SUCCESS;
    }
}
