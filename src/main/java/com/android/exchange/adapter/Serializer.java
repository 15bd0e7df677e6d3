package com.android.exchange.adapter;

import android.content.ContentValues;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * WBXML encoder. Tags are page << 6 | token; start/end nest, data writes a tag holding a string,
 * done checks that every tag was closed. A tag is written once its first content is known, so an
 * element closed at once goes out as an empty tag.
 */
public class Serializer {
    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();
    private final Deque<Integer> mOpen = new ArrayDeque<>();
    private int mPendingTag = -1;
    private int mPage;

    public Serializer() {
        // WBXML 1.3, unknown public id, UTF-8, empty string table
        mOut.write(0x03);
        mOut.write(0x01);
        mOut.write(0x6A);
        mOut.write(0x00);
    }

    public Serializer start(int tag) throws IOException {
        writePending(true);
        mPendingTag = tag;
        mOpen.push(tag);
        return this;
    }

    public Serializer end() throws IOException {
        if (mOpen.isEmpty()) {
            throw new IllegalStateException("end() without start()");
        }
        mOpen.pop();
        if (mPendingTag >= 0) {
            writePending(false);
        } else {
            mOut.write(0x01);
        }
        return this;
    }

    /** Writes an empty tag. */
    public Serializer tag(int tag) throws IOException {
        return start(tag).end();
    }

    public Serializer data(int tag, String value) throws IOException {
        start(tag);
        writePending(true);
        mOut.write(0x03); // STR_I
        mOut.write(value.getBytes(StandardCharsets.UTF_8));
        mOut.write(0);
        return end();
    }

    /** Writes length bytes of is as opaque data of the open tag. */
    public Serializer opaque(InputStream is, int length) throws IOException {
        writePending(true);
        mOut.write(0xC3);
        writeInt(length);
        final byte[] buf = new byte[8192];
        for (int left = length; left > 0; ) {
            final int n = is.read(buf, 0, Math.min(left, buf.length));
            if (n < 0) throw new EOFException();
            mOut.write(buf, 0, n);
            left -= n;
        }
        return this;
    }

    /** Writes the column's value under tag when the values hold a non-empty one. */
    public void writeStringValue(ContentValues cv, String column, int tag) throws IOException {
        final String value = cv.getAsString(column);
        if (!TextUtils.isEmpty(value)) {
            data(tag, value);
        }
    }

    public void done() {
        if (!mOpen.isEmpty()) {
            throw new IllegalStateException("Unclosed tags: " + mOpen);
        }
    }

    public byte[] toByteArray() {
        return mOut.toByteArray();
    }

    private void writePending(boolean hasContent) {
        if (mPendingTag < 0) {
            return;
        }
        final int page = mPendingTag >> 6;
        if (page != mPage) {
            mOut.write(0x00); // SWITCH_PAGE
            mOut.write(page);
            mPage = page;
        }
        mOut.write((mPendingTag & 0x3F) | (hasContent ? 0x40 : 0));
        mPendingTag = -1;
    }

    private void writeInt(int value) {
        final byte[] buf = new byte[5];
        int i = buf.length;
        do {
            buf[--i] = (byte) ((value & 0x7F) | (i == buf.length - 1 ? 0 : 0x80));
            value >>>= 7;
        } while (value != 0);
        mOut.write(buf, i, buf.length - i);
    }
}
