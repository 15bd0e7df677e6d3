package com.elrero.util;

import java.util.regex.Pattern;

public final class HtmlUtils {

    /** Elements that run or embed content, with what they hold. */
    private static final Pattern ACTIVE_ELEMENTS = Pattern.compile(
            "<(script|iframe|object|embed)\\b[^>]*>.*?</\\1\\s*>|<(script|iframe|object|embed)\\b[^>]*/?>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /** Event handler attributes such as onclick="...", after a blank or a slash. */
    private static final Pattern EVENT_ATTRIBUTES = Pattern.compile(
            "[\\s/]+on\\w+\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)", Pattern.CASE_INSENSITIVE);
    /**
     * The javascript: scheme, each character also as a character reference (as a browser reads it
     * in an attribute), with the blanks and their references that a browser skips between them.
     */
    private static final Pattern JAVASCRIPT_URLS = Pattern.compile(schemePattern("javascript:"),
            Pattern.CASE_INSENSITIVE);

    private HtmlUtils() {
    }

    private static String schemePattern(String scheme) {
        StringBuilder pattern = new StringBuilder();
        for (char c : scheme.toCharArray()) {
            char upper = Character.toUpperCase(c);
            if (pattern.length() > 0) {
                pattern.append("(?:\\s|&(?:tab|newline);|&#0*(?:9|10|13);?|&#x0*[9ad];?)*");
            }
            pattern.append("(?:").append(c).append("|&#0*(?:").append((int) c).append('|').append((int) upper)
                    .append(");?|&#x0*(?:").append(Integer.toHexString(c)).append('|')
                    .append(Integer.toHexString(upper)).append(c == ':' ? ");?|&colon;)" : ");?)");
        }
        return pattern.toString();
    }

    /**
     * The HTML without scripts, frames, embedded objects, event handlers and javascript: links;
     * everything else, formatting included, is kept. The removals repeat until nothing changes,
     * as a removal can join the pieces around it into a new one.
     */
    public static String sanitize(String html) {
        String result = html;
        String previous;
        do {
            previous = result;
            result = ACTIVE_ELEMENTS.matcher(result).replaceAll("");
            result = EVENT_ATTRIBUTES.matcher(result).replaceAll("");
            result = JAVASCRIPT_URLS.matcher(result).replaceAll("");
        } while (!result.equals(previous));
        return result;
    }
}
