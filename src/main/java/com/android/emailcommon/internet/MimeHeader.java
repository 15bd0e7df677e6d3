/*
 * Stores header fields as an ordered list of name/value pairs, so repeated fields are kept and
 * written back in order. Lookups compare names in any case. setHeader drops every copy of a name
 * and appends one at the end. writeTo emits each field as "Name: value" and CRLF in ISO-8859-1, so
 * values must already be folded and encoded.
 */
package com.android.emailcommon.internet;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The header fields of a message or part, in order; values are kept as written (folded). */
public class MimeHeader {
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
    public static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    public static final String HEADER_CONTENT_ID = "Content-ID";

    private final List<Field> mFields = new ArrayList<>();

    public String getFirstHeader(String name) {
        String[] values = getHeader(name);
        // getHeader returns null rather than an empty array, so values[0] always exists here; it
        // is the first in list order.
        return values == null ? null : values[0];
    }

    /** All values of the field, or null when it is absent. Names match in any case. */
    public String[] getHeader(String name) {
        List<String> values = new ArrayList<>();
        for (Field field : mFields) {
            if (field.mName.equalsIgnoreCase(name)) {
                values.add(field.mValue);
            }
        }
        return values.isEmpty() ? null : values.toArray(new String[0]);
    }

    public void addHeader(String name, String value) {
        mFields.add(new Field(name, value));
    }

    public void setHeader(String name, String value) {
        // The new value goes to the end of the list, not where the old one stood.
        removeHeader(name);
        addHeader(name, value);
    }

    public void removeHeader(String name) {
        mFields.removeIf(field -> field.mName.equalsIgnoreCase(name));
    }

    public List<Field> getHeaderFields() {
        // The live list, not a copy: changes through it change this header.
        return mFields;
    }

    public void writeTo(OutputStream out) throws IOException {
        for (Field field : mFields) {
            // Characters outside Latin-1 are replaced by '?' when encoded.
            out.write((field.mName + ": " + field.mValue + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    public static class Field {
        private final String mName;
        private final String mValue;

        public Field(String name, String value) {
            mName = name;
            mValue = value;
        }

        public String getName() {
            return mName;
        }

        public String getValue() {
            return mValue;
        }
    }
}
