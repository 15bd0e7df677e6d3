/*
 * Immutable sign-in event carrying the email, the supported-versions string and the server header
 * value passed to the constructor; all three are final and are only read back through the getters.
 */
package com.elrero.analytic.mixpanel;

import com.elrero.analytic.Event;

class SignInEvent implements Event
{
    private final String mEmail;
    private final String mSupportedVersions;
    private final String mServerHeaderValue;

    SignInEvent(String email, String supportedVersions, String serverHeaderValue)
    {
        mEmail = email;
        mSupportedVersions = supportedVersions;
        mServerHeaderValue = serverHeaderValue;
    }

    String getEmail()
    {
        return mEmail;
    }

    String getSupportedVersions() {
        return mSupportedVersions;
    }

    /**
     * Unlike the other two getters, this one is public, so it is readable outside the package.
     */
    public String getServerHeaderValue()
    {
        return mServerHeaderValue;
    }
}
