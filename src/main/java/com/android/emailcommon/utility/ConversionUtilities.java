package com.android.emailcommon.utility;

import android.text.TextUtils;

import com.android.emailcommon.internet.MimeUtility;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.mail.Part;

import java.util.List;

/** Turns the viewable parts of a parsed message into the message's body fields. */
public class ConversionUtilities {
    /** A viewable part this app wrote around quoted text names it in this header. */
    public static final String BODY_QUOTED_PART = "X-Android-Body-Quoted-Part";
    private static final int MAX_SNIPPET_LENGTH = 200;

    public static class BodyFieldData {
        public String textContent;
        public String htmlContent;
        public String snippet;
        public boolean isQuotedReply;
        public boolean isQuotedForward;
    }

    /** Joins the text parts and the html parts in order; the snippet comes from the result. */
    public static BodyFieldData parseBodyFields(List<Part> viewables) throws MessagingException {
        BodyFieldData data = new BodyFieldData();
        StringBuilder text = new StringBuilder();
        StringBuilder html = new StringBuilder();
        for (Part part : viewables) {
            String content = MimeUtility.getTextFromPart(part);
            if (content == null) {
                continue;
            }
            String[] quoted = part.getHeader(BODY_QUOTED_PART);
            if (quoted != null) {
                data.isQuotedReply |= "quoted-reply".equalsIgnoreCase(quoted[0]);
                data.isQuotedForward |= "quoted-forward".equalsIgnoreCase(quoted[0]);
            }
            (part.isMimeType("text/html") ? html : text).append(content);
        }
        data.textContent = text.length() > 0 ? text.toString() : null;
        data.htmlContent = html.length() > 0 ? html.toString() : null;
        data.snippet = makeSnippet(data.textContent, data.htmlContent);
        return data;
    }

    /** The start of the text (or of the html without its tags), whitespace collapsed. */
    public static String makeSnippet(String text, String html) {
        String source = !TextUtils.isEmpty(text) ? text
                : html == null ? null : html.replaceAll("(?is)<(style|script)[^>]*>.*?</\\1>|<[^>]*>", " ")
                .replace("&nbsp;", " ");
        if (source == null) {
            return null;
        }
        source = source.replaceAll("\\s+", " ").trim();
        return source.length() > MAX_SNIPPET_LENGTH ? source.substring(0, MAX_SNIPPET_LENGTH) : source;
    }
}
