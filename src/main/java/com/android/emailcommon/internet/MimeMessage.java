/*
 * Reads a whole message into memory and runs parse. parse splits the headers from the body and
 * chooses either a MimeMultipart body, whose parts are parsed by the same method, or an
 * EncodedBody leaf. Address, subject and S/MIME getters read the headers on each call. S/MIME kind
 * depends on the Content-Type and its smime-type parameter. copyNonContentHeaders merges another
 * message's non-content headers into this one.
 */
package com.android.emailcommon.internet;

import com.android.emailcommon.mail.Address;
import com.android.emailcommon.mail.MessagingException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** An RFC 822 message read whole from a stream (or built), with its parts parsed. */
public class MimeMessage extends MimeBodyPart {
    /** The file the message was read from, when it came from one. */
    private String mMessageFilePath;

    public MimeMessage() {
    }

    public MimeMessage(InputStream in) throws IOException, MessagingException {
        parse(this, MimeUtility.readAll(in));
    }

    /** Fills part from raw: the header lines up to the first empty line, then the body. */
    static void parse(MimeBodyPart part, byte[] raw) throws MessagingException {
        // ISO-8859-1 maps each byte to one char and back, so the body bytes come out unchanged
        // when re-encoded below.
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int pos = 0;
        String name = null;
        StringBuilder value = new StringBuilder();
        while (pos < text.length()) {
            int end = text.indexOf('\n', pos);
            // next is where the following line starts; a last line without '\n' runs to the end of
            // the text.
            int next = end < 0 ? text.length() : end + 1;
            String line = text.substring(pos, end < 0 ? text.length() : end);
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            // The first empty line ends the headers and pos moves past it; with no empty line the
            // body is empty.
            if (line.isEmpty()) {
                pos = next;
                break;
            }
            // A continuation line is appended after CRLF, so the value stays folded as written.
            // Example: "Subject: Hi\r\n there" stores "Hi\r\n there".
            if ((line.charAt(0) == ' ' || line.charAt(0) == '\t') && name != null) {
                value.append("\r\n").append(line);
            } else {
                // A field is stored only when the next one starts; the last one is stored after
                // the loop.
                if (name != null) {
                    part.mHeader.addHeader(name, value.toString());
                }
                int colon = line.indexOf(':');
                // A line without a colon leaves name null, so that line is dropped and
                // continuation lines after it are read as new lines.
                name = colon < 0 ? null : line.substring(0, colon).trim();
                value.setLength(0);
                value.append(colon < 0 ? "" : line.substring(colon + 1).trim());
            }
            pos = next;
        }
        if (name != null) {
            part.mHeader.addHeader(name, value.toString());
        }
        byte[] body = text.substring(Math.min(pos, text.length())).getBytes(StandardCharsets.ISO_8859_1);
        // Reads the headers just stored; a missing Content-Type means text/plain, so the body
        // becomes an EncodedBody.
        if (part.getMimeType().startsWith("multipart/")) {
            // A multipart without a boundary parameter makes MimeMultipart throw
            // MessagingException.
            part.mBody = new MimeMultipart(part.getContentType(), body);
        } else {
            // A missing transfer-encoding header gives null, which EncodedBody treats as no
            // decoding.
            part.mBody = new MimeUtility.EncodedBody(body,
                    part.mHeader.getFirstHeader(MimeHeader.HEADER_CONTENT_TRANSFER_ENCODING));
        }
    }

    public void setMessageFilePath(String path) {
        mMessageFilePath = path;
    }

    public Address[] getFrom() {
        // Unfolded first, because stored values keep their folding line breaks.
        return Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("From")));
    }

    public void setFrom(Address from) {
        mHeader.setHeader("From", from.toHeader());
    }

    public Address[] getSender() {
        return Address.parse(MimeUtility.unfold(mHeader.getFirstHeader("Sender")));
    }

    public void setSender(Address sender) {
        mHeader.setHeader("Sender", sender.toHeader());
    }

    public String getSubject() throws MessagingException {
        return MimeUtility.unfoldAndDecode(mHeader.getFirstHeader("Subject"));
    }

    private String getSmimeType() {
        String type = MimeUtility.getHeaderParameter(MimeUtility.unfold(getContentType()), "smime-type");
        return type == null ? null : type.toLowerCase(Locale.US);
    }

    private boolean isPkcs7() {
        return isMimeType("application/pkcs7-mime") || isMimeType("application/x-pkcs7-mime");
    }

    /** Detached (multipart/signed) or opaque (pkcs7 signed-data) signature. */
    public boolean isSigned() {
        // Example: "application/pkcs7-mime; smime-type=signed-data" is signed, not encrypted.
        return isMimeType("multipart/signed") || (isPkcs7() && "signed-data".equals(getSmimeType()));
    }

    /** A pkcs7 body that is not signed-data is enveloped (encrypted). */
    public boolean isEncrypted() {
        // A pkcs7 type with no smime-type parameter counts as encrypted, since null is not
        // "signed-data".
        return isPkcs7() && !"signed-data".equals(getSmimeType());
    }

    public boolean isSMIMEMessage() {
        return isSigned() || isEncrypted();
    }

    /** Takes every header of from that is not about content and that this message lacks. */
    public void copyNonContentHeaders(MimeMessage from) {
        // Names are lowercased so that the presence test ignores case.
        java.util.Set<String> present = new java.util.HashSet<>();
        for (MimeHeader.Field field : mHeader.getHeaderFields()) {
            present.add(field.getName().toLowerCase(Locale.US));
        }
        // present is not updated inside the loop, so repeated fields in from, such as two Received
        // lines, are all copied.
        for (MimeHeader.Field field : from.mHeader.getHeaderFields()) {
            String name = field.getName().toLowerCase(Locale.US);
            if (!name.startsWith("content-") && !name.equals("mime-version") && !present.contains(name)) {
                // The name is added lowercased, e.g. "Subject" is copied as "subject".
                mHeader.addHeader(name, field.getValue());
            }
        }
    }
}
