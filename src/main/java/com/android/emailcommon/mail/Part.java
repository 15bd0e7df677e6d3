package com.android.emailcommon.mail;

import com.android.emailcommon.internet.MimeUtility;

import java.io.IOException;
import java.io.OutputStream;

/** A message or one part of it: headers and a body. */
public interface Part {
    Body getBody() throws MessagingException;

    void setBody(Body body) throws MessagingException;

    String getContentType() throws MessagingException;

    String getDisposition() throws MessagingException;

    String getContentId() throws MessagingException;

    String getMimeType() throws MessagingException;

    boolean isMimeType(String mimeType) throws MessagingException;

    /** All values of the header, or null when it is absent. */
    String[] getHeader(String name) throws MessagingException;

    void addHeader(String name, String value) throws MessagingException;

    void setHeader(String name, String value) throws MessagingException;

    void writeTo(OutputStream out) throws IOException, MessagingException;

    /** The file name from Content-Disposition, else the name from Content-Type; null when none. */
    static String getFileName(Part part) throws MessagingException {
        String name = MimeUtility.getHeaderParameter(MimeUtility.unfold(part.getDisposition()), "filename");
        if (name == null) {
            name = MimeUtility.getHeaderParameter(MimeUtility.unfold(part.getContentType()), "name");
        }
        return name == null ? null : MimeUtility.decodeString(name);
    }
}
