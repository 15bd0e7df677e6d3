package com.elrero.core.security.smime;

import com.android.emailcommon.mail.Address;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class SMIMEUtil {

    private SMIMEUtil() {
    }

    /** The lower-case addresses of all recipients; each list is a packed address list or null. */
    public static Set<String> collectEmails(String... packedLists) {
        Set<String> emails = new HashSet<>();
        for (String packed : packedLists) {
            if (packed != null) {
                for (Address address : Address.unpack(packed)) {
                    emails.add(address.getAddress().toLowerCase(Locale.US));
                }
            }
        }
        return emails;
    }
}
