package com.elrero.util;

import android.net.Uri;
import android.os.Process;

public final class UserUtils {

    /** Uids of one device user span this range (the platform's per-user uid range). */
    private static final int PER_USER_RANGE = 100000;

    private UserUtils() {
    }

    /**
     * True when the uri is served by another device user than this app's, i.e. its authority is
     * "userId@authority" with a foreign id, as for files picked from the personal profile while
     * the app runs in the work profile.
     */
    public static boolean isAttachmentUriPersonal(Uri uri) {
        String authority = uri.getAuthority();
        int at = authority == null ? -1 : authority.indexOf('@');
        if (at <= 0) {
            return false;
        }
        try {
            return Integer.parseInt(authority.substring(0, at)) != Process.myUid() / PER_USER_RANGE;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
