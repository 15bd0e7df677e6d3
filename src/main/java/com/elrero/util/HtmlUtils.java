package com.elrero.util;

import java.util.regex.Pattern;

public final class HtmlUtils {

    /** Elements that run or embed content, with what they hold. */
    private static final Pattern ACTIVE_ELEMENTS = Pattern.compile(
            "<(script|iframe|object|embed)\\b[^>]*>.*?</\\1\\s*>|<(script|iframe|object|embed)\\b[^>]*/?>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /** Event handler attributes such as onclick="...". */
    private static final Pattern EVENT_ATTRIBUTES = Pattern.compile(
            "\\s+on\\w+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern JAVASCRIPT_URLS = Pattern.compile("javascript\\s*:", Pattern.CASE_INSENSITIVE);

    private HtmlUtils() {
    }

    /**
     * The HTML without scripts, frames, embedded objects, event handlers and javascript: links;
     * everything else, formatting included, is kept.
     */
    public static String sanitize(String html) {
        String result = ACTIVE_ELEMENTS.matcher(html).replaceAll("");
        result = EVENT_ATTRIBUTES.matcher(result).replaceAll("");
        return JAVASCRIPT_URLS.matcher(result).replaceAll("");
    }
}
