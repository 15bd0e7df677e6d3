/*
 * Static helper that yields a user-agent string for an Android Context.
 */
package com.elrero.contactsbind.util;

import android.content.Context;

public class UserAgentGenerator {

    public static String getUserAgent(Context context) {
        return null;
    }
}
