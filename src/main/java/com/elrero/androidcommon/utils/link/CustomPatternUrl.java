package com.elrero.androidcommon.utils.link;

import java.util.regex.Pattern;

public final class CustomPatternUrl {

    /** A phone number: optional country code and area code, then digits with separators. */
    public static final Pattern PHONE =
            Pattern.compile("(\\+[0-9]+[\\- .]*)?(\\([0-9]+\\)[\\- .]*)?([0-9][0-9\\- .]+[0-9])");

    public static final Pattern EMAIL_ADDRESS_PATTERN = android.util.Patterns.EMAIL_ADDRESS;

    private CustomPatternUrl() {
    }
}
