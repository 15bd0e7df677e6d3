/*
 * Holds one MIME part as an ordered MimeHeader plus a Body. Content type, disposition and content
 * id are read from the headers on each call, so changing a header changes what those getters
 * return. setBody with a MimeMultipart keeps Content-Type in step with that multipart's boundary.
 * Writing emits the headers, a blank CRLF line, then the body, either through its writeTo or
 * through its writeRaw. MimeMessage extends this, and its parser fills mHeader and mBody directly.
 */
package com.android.emailcommon.internet;

import com.android.emailcommon.mail.Body;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.mail.Part;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/** One part of a MIME message: its headers and body. */
public class MimeBodyPart implements Part {
    /**
     * Final, so the parser and subclasses edit this one header list in place.
     */
    protected final MimeHeader mHeader = new MimeHeader();
    protected Body mBody;

    public MimeBodyPart() {
    }

    public MimeBodyPart(Body body, String mimeType) {
        mBody = body;
        if (mimeType != null) {
            mHeader.setHeader(MimeHeader.HEADER_CONTENT_TYPE, mimeType);
        }
    }

    @Override
    public Body getBody() {
        return mBody;
    }

    /** A multipart body also sets Content-Type to its own type and boundary. */
    @Override
    public void setBody(Body body) throws MessagingException {
        mBody = body;
        if (body instanceof MimeMultipart) {
            mHeader.setHeader(MimeHeader.HEADER_CONTENT_TYPE, ((MimeMultipart) body).getContentType());
        }
    }

    @Override
    public String getContentType() {
        String type = mHeader.getFirstHeader(MimeHeader.HEADER_CONTENT_TYPE);
        // With no Content-Type the part counts as text/plain, which getMimeType and isMimeType
        // inherit.
        return type == null ? "text/plain" : type;
    }

    @Override
    public String getDisposition() {
        return mHeader.getFirstHeader(MimeHeader.HEADER_CONTENT_DISPOSITION);
    }

    /** Without its angle brackets. */
    @Override
    public String getContentId() {
        String id = mHeader.getFirstHeader(MimeHeader.HEADER_CONTENT_ID);
        // Example: " <abc@x> " becomes "abc@x"; at most one bracket is removed from each end.
        return id == null ? null : id.trim().replaceAll("^<|>$", "");
    }

    @Override
    public String getMimeType() {
        // Keeps the unfolded value before the first ';', lowercased, e.g. "Text/HTML;
        // charset=utf-8" gives "text/html".
        return MimeUtility.getHeaderParameter(MimeUtility.unfold(getContentType()), null)
                .toLowerCase(Locale.US);
    }

    /** mimeType may end in "/*" to match every subtype. */
    @Override
    public boolean isMimeType(String mimeType) {
        String type = getMimeType();
        return mimeType.endsWith("/*")
                ? type.startsWith(mimeType.substring(0, mimeType.length() - 1).toLowerCase(Locale.US))
                : type.equalsIgnoreCase(mimeType);
    }

    @Override
    public String[] getHeader(String name) throws MessagingException {
        return mHeader.getHeader(name);
    }

    @Override
    public void addHeader(String name, String value) {
        mHeader.addHeader(name, value);
    }

    @Override
    public void setHeader(String name, String value) {
        mHeader.setHeader(name, value);
    }

    public MimeHeader getMimeHeaders() {
        return mHeader;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        write(out, false);
    }

    /** As writeTo, with the body written by its writeRaw. */
    public void writeRaw(OutputStream out) throws IOException, MessagingException {
        write(out, true);
    }

    private void write(OutputStream out, boolean raw) throws IOException, MessagingException {
        mHeader.writeTo(out);
        // The separating blank line is written even when there is no body.
        out.write("\r\n".getBytes());
        if (mBody != null && raw) {
            mBody.writeRaw(out);
        } else if (mBody != null) {
            mBody.writeTo(out);
        }
    }
}
