package com.android.emailcommon.internet;

import android.util.Base64;

import com.android.emailcommon.mail.Body;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.mail.Part;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Header folding and RFC 2047 words, header parameters, transfer encodings and part walking. */
public class MimeUtility {
    private static final Pattern ENCODED_WORD =
            Pattern.compile("=\\?([^?]+)\\?([bBqQ])\\?([^?]*)\\?=");
    private static final int MAX_LINE = 76;

    /** Joins folded header lines. */
    public static String unfold(String s) {
        return s == null ? null : s.replaceAll("\r?\n([ \t])", "$1");
    }

    public static String unfoldAndDecode(String s) {
        return decodeString(unfold(s));
    }

    /** Decodes the RFC 2047 encoded words in s; text that is not encoded is kept. */
    public static String decodeString(String s) {
        if (s == null || !s.contains("=?")) {
            return s;
        }
        Matcher m = ENCODED_WORD.matcher(s);
        StringBuilder sb = new StringBuilder();
        int last = 0;
        while (m.find()) {
            String between = s.substring(last, m.start());
            // Whitespace between two encoded words is dropped
            if (last == 0 || !between.trim().isEmpty()) {
                sb.append(between);
            }
            try {
                Charset charset = Charset.forName(m.group(1).replaceAll("\\*.*", ""));
                byte[] bytes = m.group(2).equalsIgnoreCase("B")
                        ? Base64.decode(m.group(3), Base64.DEFAULT)
                        : decodeQuotedPrintable(m.group(3).replace('_', ' ').getBytes(StandardCharsets.US_ASCII));
                sb.append(new String(bytes, charset));
            } catch (IllegalArgumentException e) {
                sb.append(m.group());
            }
            last = m.end();
        }
        return sb.append(s.substring(last)).toString();
    }

    /** One base64 encoded word for non-ASCII text; ASCII text is returned as it is. */
    public static String encodeWord(String s) {
        if (StandardCharsets.US_ASCII.newEncoder().canEncode(s)) {
            return s;
        }
        return "=?UTF-8?B?" + Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "?=";
    }

    /** Folds s at spaces so no line passes 76 characters; usedCharacters are already on the first. */
    public static String fold(String s, int usedCharacters) {
        if (s == null || s.length() + usedCharacters <= MAX_LINE) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        int lineLength = usedCharacters;
        for (String word : s.split(" ")) {
            if (sb.length() > 0) {
                if (lineLength + 1 + word.length() > MAX_LINE) {
                    sb.append("\r\n");
                    lineLength = 0;
                }
                sb.append(' ');
                lineLength++;
            }
            sb.append(word);
            lineLength += word.length();
        }
        return sb.toString();
    }

    /**
     * The value of parameter name in a header such as "text/plain; charset=utf-8"; a null name
     * gives the value before the parameters. Null when absent.
     */
    public static String getHeaderParameter(String header, String name) {
        if (header == null) {
            return null;
        }
        String[] parts = header.split(";(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        if (name == null) {
            return parts[0].trim();
        }
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String value = part.substring(eq + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    /**
     * Sorts the leaves of part: text/html and text/plain that are not attachments are viewable,
     * the rest (and anything named as an attachment) are attachments.
     */
    public static void collectParts(Part part, List<Part> viewables, List<Part> attachments)
            throws MessagingException {
        Body body = part.getBody();
        if (body instanceof MimeMultipart) {
            MimeMultipart multipart = (MimeMultipart) body;
            for (int i = 0; i < multipart.getCount(); i++) {
                collectParts(multipart.getBodyPart(i), viewables, attachments);
            }
            return;
        }
        String disposition = getHeaderParameter(unfold(part.getDisposition()), null);
        boolean attachment = "attachment".equalsIgnoreCase(disposition)
                || (Part.getFileName(part) != null && !"inline".equalsIgnoreCase(disposition));
        if (!attachment && (part.isMimeType("text/plain") || part.isMimeType("text/html"))) {
            viewables.add(part);
        } else if (body != null) {
            attachments.add(part);
        }
    }

    /** The text of a text part in its charset (UTF-8 when none is named); null for others. */
    public static String getTextFromPart(Part part) throws MessagingException {
        if (part == null || part.getBody() == null || !part.getMimeType().startsWith("text/")) {
            return null;
        }
        String charset = getHeaderParameter(unfold(part.getContentType()), "charset");
        try (InputStream in = part.getBody().getInputStream()) {
            byte[] bytes = readAll(in);
            return new String(bytes, toCharset(charset));
        } catch (IOException e) {
            throw new MessagingException("Unable to read text part", e);
        }
    }

    private static Charset toCharset(String charset) {
        try {
            return charset == null || !Charset.isSupported(charset)
                    ? StandardCharsets.UTF_8 : Charset.forName(charset);
        } catch (IllegalArgumentException e) {
            return StandardCharsets.UTF_8;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] decodeQuotedPrintable(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
        for (int i = 0; i < in.length; i++) {
            byte b = in[i];
            if (b == '=' && i + 1 < in.length && (in[i + 1] == '\r' || in[i + 1] == '\n')) {
                // soft line break
                i += (in[i + 1] == '\r' && i + 2 < in.length && in[i + 2] == '\n') ? 2 : 1;
            } else if (b == '=' && i + 2 < in.length
                    && Character.digit(in[i + 1], 16) >= 0 && Character.digit(in[i + 2], 16) >= 0) {
                out.write(Character.digit(in[i + 1], 16) * 16 + Character.digit(in[i + 2], 16));
                i += 2;
            } else {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    /**
     * A leaf body as it stands in the message (raw), read through its transfer encoding, so a
     * parsed message is written back byte for byte.
     */
    public static class EncodedBody implements Body {
        private final byte[] mRaw;
        private final String mEncoding;

        public EncodedBody(byte[] raw, String encoding) {
            mRaw = raw;
            mEncoding = encoding == null ? "" : encoding.trim().toLowerCase(Locale.US);
        }

        @Override
        public InputStream getInputStream() {
            byte[] decoded;
            if (mEncoding.equals("base64")) {
                decoded = Base64.decode(mRaw, Base64.DEFAULT);
            } else if (mEncoding.equals("quoted-printable")) {
                decoded = decodeQuotedPrintable(mRaw);
            } else {
                decoded = mRaw;
            }
            return new ByteArrayInputStream(decoded);
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            out.write(mRaw);
        }
    }
}
