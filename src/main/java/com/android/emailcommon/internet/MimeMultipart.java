/*
 * A multipart body, either built new with a random boundary or parsed from raw bytes by splitting
 * at delimiter lines, with each part handed to MimeMessage.parse. Writing emits the preamble, then
 * each part after a delimiter line and followed by CRLF, then the closing delimiter.
 * getInputStream writes the whole multipart into memory and reads it back.
 */
package com.android.emailcommon.internet;

import com.android.emailcommon.mail.Body;
import com.android.emailcommon.mail.MessagingException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A multipart body: parts split by "--boundary" lines. */
public class MimeMultipart implements Body {
    private final String mContentType;
    private final String mBoundary;
    private final List<MimeBodyPart> mParts = new ArrayList<>();
    /** Text before the first part, kept so a parsed multipart is written back as it was. */
    private String mPreamble = "";

    /** A new multipart/subType with a boundary of its own. */
    public MimeMultipart(String subType) {
        // Delimiter lines add another "--", so a line in the body reads "----_" and then the UUID.
        mBoundary = "--_" + UUID.randomUUID();
        mContentType = "multipart/" + subType + "; boundary=\"" + mBoundary + "\"";
    }

    /** The multipart that contentType names, read from raw (the body after the headers). */
    MimeMultipart(String contentType, byte[] raw) throws MessagingException {
        mContentType = contentType;
        // getHeaderParameter strips the quotes around the boundary.
        mBoundary = MimeUtility.getHeaderParameter(MimeUtility.unfold(contentType), "boundary");
        if (mBoundary == null) {
            throw new MessagingException("Multipart without boundary");
        }
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + mBoundary;
        // start stays -1 until the first delimiter; everything before it becomes the preamble.
        int start = -1;
        int pos = 0;
        while (true) {
            int at = text.indexOf(delimiter, pos);
            // A delimiter stands at the start of a line
            while (at > 0 && text.charAt(at - 1) != '\n') {
                // A match in the middle of a line is skipped; a match at offset 0 needs no check.
                at = text.indexOf(delimiter, at + 1);
            }
            // With no further delimiter the loop stops, and text after the last delimiter is not
            // kept as a part.
            if (at < 0) {
                break;
            }
            if (start < 0) {
                // The preamble keeps the line break before the delimiter, so writeTo reproduces
                // it.
                mPreamble = text.substring(0, at);
            } else {
                int end = at;
                // The CRLF before a delimiter belongs to the delimiter. Example: "body\r\n--b"
                // gives a part ending at "body".
                if (end > start && text.charAt(end - 1) == '\n') end--;
                if (end > start && text.charAt(end - 1) == '\r') end--;
                MimeBodyPart part = new MimeBodyPart();
                MimeMessage.parse(part, text.substring(start, Math.max(start, end))
                        .getBytes(StandardCharsets.ISO_8859_1));
                mParts.add(part);
            }
            int lineEnd = text.indexOf('\n', at);
            // "--" straight after the delimiter marks the closing one; text after it is not kept.
            if (text.startsWith("--", at + delimiter.length()) || lineEnd < 0) {
                break;
            }
            // The next part starts after the delimiter line's newline, so anything else on that
            // line is skipped.
            start = lineEnd + 1;
            pos = start;
        }
    }

    public String getContentType() {
        return mContentType;
    }

    public int getCount() {
        return mParts.size();
    }

    public MimeBodyPart getBodyPart(int index) {
        return mParts.get(index);
    }

    public void addBodyPart(MimeBodyPart part) {
        mParts.add(part);
    }

    @Override
    public InputStream getInputStream() throws MessagingException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeTo(out);
        } catch (IOException e) {
            throw new MessagingException("Unable to write multipart", e);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public void writeTo(OutputStream out) throws IOException, MessagingException {
        out.write(mPreamble.getBytes(StandardCharsets.ISO_8859_1));
        for (MimeBodyPart part : mParts) {
            out.write(("--" + mBoundary + "\r\n").getBytes(StandardCharsets.US_ASCII));
            part.writeTo(out);
            // The CRLF that parsing strips before each delimiter.
            out.write("\r\n".getBytes(StandardCharsets.US_ASCII));
        }
        out.write(("--" + mBoundary + "--\r\n").getBytes(StandardCharsets.US_ASCII));
    }
}
