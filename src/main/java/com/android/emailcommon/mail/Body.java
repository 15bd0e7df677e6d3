package com.android.emailcommon.mail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The content of a message or part: raw bytes, or a multipart. */
public interface Body {
    InputStream getInputStream() throws MessagingException;

    void writeTo(OutputStream out) throws IOException, MessagingException;

    /** The body in its transfer encoding; a body kept encoded writes itself as it is. */
    default void writeRaw(OutputStream out) throws IOException, MessagingException {
        writeTo(out);
    }
}
