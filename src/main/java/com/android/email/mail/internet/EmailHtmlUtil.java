package com.android.email.mail.internet;

import android.util.Base64;
import android.util.Patterns;

import com.android.email.activity.MessageViewFragmentBase;
import com.android.emailcommon.provider.EmailContent.Attachment;
import com.elrero.util.AttachmentUtilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Read user input (most input is plain text) and construct HTML.
 */
public class EmailHtmlUtil {
    /**
     * Matches one of < > &, a run of two or more spaces, or a line break (LF or CRLF). Single
     * spaces are not matched.
     */
    private static final Pattern PLAIN_TEXT_TO_ESCAPE = Pattern.compile("[" + "<" + ">" + "&" + "]| {2,}|"
            + "\r?\n");

    /**
     * Escape characters in edit text so they're displayed exactly as the user typed them:
     * HTML meta-characters are escaped, line breaks become &lt;br&gt; and runs of spaces
     * keep their width.
     */
    public static String escapeCharacterToDisplay(String text) {
        Matcher match = PLAIN_TEXT_TO_ESCAPE.matcher(text);
        if (match.find()) {
            StringBuilder out = new StringBuilder();
            int end, start = 0;
            do {
                end = match.start();
                out.append(text.substring(start, end));
                start = match.end();
                // Every match is at least one character long, so end is always a valid index.
                int c = text.codePointAt(end);
                if (c == ' ') {
                    // Escape all but the last space, then leave a normal space to allow line
                    // wrapping.
                    for (int i = 1, n = start - end; i < n; ++i) {
                        out.append("&nbsp;");
                    }
                    out.append(' '); // last space is not escaped
                } else if (c == '\r' || c == '\n') {
                    out.append("<br>");
                } else {
                    // Escape HTML meta-characters
                    if (c == '<') {
                        out.append("&lt;");
                    } else if (c == '>') {
                        out.append("&gt;");
                    } else if (c == '&') {
                        out.append("&amp;");
                    // Will not escape ", as msg string will not be enclosed in ""
                    }
                }
            } while (match.find());
            out.append(text.substring(start));
            text = out.toString();
        }
        // When nothing matches, the input string is returned as is.
        return text;
    }

    public static String replaceInline(String embeddedHtml, Attachment inlineAttachment) {
        final String incomingSrc = getInlineSrcContent(inlineAttachment);
        return replaceInline(embeddedHtml, inlineAttachment, incomingSrc);
    }

    private static String replaceInline(String embeddedHtml, Attachment inlineAttachment,
            String incomingSrc) {
        // Match whitespace followed by a case-insensitive src="..." attribute whose value contains
        // the content id (or the location after its first '/'), and replace it with the new src.
        final String contentIdString;
        if (inlineAttachment.mContentId != null) {
            // Angle brackets are stripped from the id, so "<img1@x>" matches src="cid:img1@x". The
            // (?i) takes effect after \s+, so both "src" and the quoted id compare
            // case-insensitively.
            contentIdString = "\\s+(?i)src=\"[^\"]*" + Pattern.quote(inlineAttachment.mContentId.replaceAll("[<>]", "")) + "[^\"]*\"";
        } else {
            contentIdString = null;
        }
        final String contentLocationString;
        if (inlineAttachment.mLocation != null) {
            // Only the part after the first '/' is kept, for example "images/logo.png" becomes
            // "logo.png". With no '/', indexOf gives -1 and the whole location is used.
            contentLocationString = "\\s+(?i)src=\"[^\"]*" + Pattern.quote(inlineAttachment.mLocation.substring(inlineAttachment.mLocation.indexOf("/") + 1)) + "[^\"]*\"";
        } else {
            contentLocationString = null;
        }
        // The leading whitespace matched by the pattern is replaced by a single space.
        final String srcInclusiveSaveSpaces = " src=\"" + incomingSrc + "\"";
        if (embeddedHtml == null || incomingSrc == null) return embeddedHtml;
        if (contentIdString != null) {
            embeddedHtml = embeddedHtml.replaceAll(contentIdString, srcInclusiveSaveSpaces);
        }
        if (contentLocationString != null) {
            embeddedHtml = embeddedHtml.replaceAll(contentLocationString, srcInclusiveSaveSpaces);
        }
        return embeddedHtml;
    }

    private static String getInlineSrcContent(Attachment inlineAttachment) {
        // A content URI takes precedence. Otherwise the bytes are inlined as a base64 data URI.
        if (inlineAttachment.mContentUri != null) {
            return inlineAttachment.mContentUri;
        } else if (inlineAttachment.mContentBytes != null) {
            return "data:" + AttachmentUtilities.inferMimeType(inlineAttachment.mFileName, inlineAttachment.mMimeType)
                    + ";base64," + Base64.encodeToString(inlineAttachment.mContentBytes, Base64.DEFAULT);
        } else {
            return null;
        }
    }

    /**
     * Encode user composed plain text into an HTML body, making web URLs clickable.
     *
     * @return HTML string body.
     */
    public static String convertToHtml(String userPlainText) {
        // StringBuffer is used because Matcher.appendReplacement accepts it. A null input yields
        // an empty "<html><body></body></html>".
        StringBuffer htmlBody = new StringBuffer("<html><body>");
        if (userPlainText != null) {
            final String escapedDisplayText = escapeCharacterToDisplay(userPlainText);
            // Wrap web URLs in anchor tags, adding a protocol prefix where missing.
            // URLs directly preceded by '@' (part of an email address) are left as they are.
            final Matcher webURLMatcher = Patterns.WEB_URL.matcher(escapedDisplayText);
            while (webURLMatcher.find()) {
                final int startMatch = webURLMatcher.start();
                if (startMatch != 0 && escapedDisplayText.charAt(startMatch - 1) == '@') {
                    // "$0" re-emits the matched text unchanged.
                    webURLMatcher.appendReplacement(htmlBody, "$0");
                } else {
                    String linkText = webURLMatcher.group();
                    String linkRef = "";
                    final Matcher protocolMatcher = MessageViewFragmentBase.WEB_URL_PROTOCOL.matcher(linkText);
                    if (protocolMatcher.find()) { // contains protocol
                        // Lower-case the protocol part.
                        linkRef = protocolMatcher.group().toLowerCase() + linkText.substring(protocolMatcher.end());
                    } else {
                        linkRef = "http://" + linkText;
                    }
                    // quoteReplacement keeps any '$' or '\' in the URL from being read as a group
                    // reference.
                    webURLMatcher.appendReplacement(htmlBody, Matcher.quoteReplacement(
                            String.format("<a href=\"%s\">%s</a>", linkRef, linkText)));
                }
            }
            webURLMatcher.appendTail(htmlBody);
        }
        htmlBody.append("</body></html>");
        return htmlBody.toString();
    }
}
