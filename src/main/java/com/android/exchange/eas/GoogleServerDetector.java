/*
 * Sets a shared Preferences flag when an EAS response's Server header is exactly "GSE" or "gws".
 * Once the flag is true the header is not read again, and nothing here resets it to false.
 */
package com.android.exchange.eas;

import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.android.exchange.EasResponse;
import com.elrero.logger.Logger;

import java.util.Arrays;

/**
 * This class detects Google server for EAS (Google sync server behaves not strict to protocol and needs respective workarounds).
 */
public class GoogleServerDetector {

    private static final Logger L = Logger.create(GoogleServerDetector.class);

    public void detectServer(final Account account, final EasResponse resp) {
        // A null response is only logged, and the flag stays as it was.
        if (resp == null) {
            L.w("Null response arrived");
            return;
        }
        Preferences pref = Preferences.getPreferences();
        if (!pref.isGoogleServer()) {
            if (getIsGoogleFromServerHeader(resp.getHeaderValue("Server"))) {
                L.i("Google server recognized");
                pref.setIsGoogleServer(true);
            }
        }
    }

    private boolean getIsGoogleFromServerHeader(String server) {
        // This is an exact, case-sensitive match, so a null header or a value such as "GSE/2.0"
        // gives false.
        return Arrays.asList("GSE", "gws").contains(server);
    }
}
