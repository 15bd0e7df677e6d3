package com.android.exchange.adapter;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * WBXML decoder. Subclasses walk the document with nextTag(parentTag), which returns the next
 * opening tag inside the parent (as page << 6 | token, also left in {@link #tag}), END when the
 * parent closes and END_DOCUMENT at the end of the stream; getValue* read the current tag's content.
 */
public abstract class Parser {
    public static final int START_DOCUMENT = 0;
    public static final int END_DOCUMENT = 1;
    private static final int START = 2;
    public static final int END = 3;
    private static final int TEXT = 4;

    /** Thrown by the constructor when the response has no body at all. */
    public static class EmptyStreamException extends IOException {}

    /** The stream and its current code page, shared by parsers that read the same document. */
    private static final class Source {
        final InputStream in;
        int page;

        Source(InputStream in) {
            this.in = in;
        }
    }

    private final Source mSource;
    private int[] mStack = new int[32];
    private int mDepth;
    /** The last tag read (or ended). */
    public int tag;
    /** True while the current tag has no content: its END is the next token. */
    public boolean noContent;

    public Parser(InputStream in) throws IOException {
        mSource = new Source(in);
        if (in.read() == -1) {  // version
            throw new EmptyStreamException();
        }
        readInt(); // public id
        readInt(); // charset: UTF-8 is assumed
        for (int len = readInt(); len > 0; len--) { // string table, unused by EAS
            readByte();
        }
    }

    /** Continues reading the document of another parser, from where that one stands. */
    public Parser(Parser parser) {
        mSource = parser.mSource;
    }

    public abstract boolean parse() throws IOException;

    /** Returns the next opening tag inside endingTag, or END when endingTag closes. */
    public int nextTag(int endingTag) throws IOException {
        while (true) {
            switch (next(null)) {
                case START:
                    return tag;
                case END:
                    if (tag == endingTag) {
                        return END;
                    }
                    break;
                case END_DOCUMENT:
                    if (endingTag == START_DOCUMENT) {
                        return END_DOCUMENT;
                    }
                    throw new EOFException("Unexpected end of document");
                default:
                    break;
            }
        }
    }

    /** Skips the rest of the current tag, its children included. */
    public void skipTag() throws IOException {
        final int depth = mDepth - 1;
        int token;
        do {
            token = next(null);
        } while (!(token == END && mDepth == depth) && token != END_DOCUMENT);
    }

    /** Makes tag the current open tag of this parser, as if read here. */
    public void pushTag(int t) {
        if (mDepth == mStack.length) {
            final int[] stack = new int[mDepth * 2];
            System.arraycopy(mStack, 0, stack, 0, mDepth);
            mStack = stack;
        }
        mStack[mDepth++] = t;
        tag = t;
    }

    /** Forgets the current open tag, whose end another parser reads. */
    public void pop() {
        noContent = false;
        tag = mStack[--mDepth];
    }

    public String getValue() throws IOException {
        return new String(getValueBytes(), StandardCharsets.UTF_8).trim();
    }

    public int getValueInt() throws IOException {
        final String value = getValue();
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    public byte[] getValueBytes() throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeCurrentValueTo(out);
        return out.toByteArray();
    }

    /** Writes the current tag's text or opaque data to out and reads up to the tag's end. */
    public void writeCurrentValueTo(OutputStream out) throws IOException {
        final int t = tag;
        int token = next(out);
        if (token == TEXT) {
            token = next(null);
        }
        if (token != END || tag != t) {
            throw new IOException("No value for tag " + t);
        }
    }

    /** Reads one token; text and opaque data go to sink, or are dropped when it is null. */
    private int next(OutputStream sink) throws IOException {
        if (noContent) {
            pop();
            return END;
        }
        while (true) {
            final int b = mSource.in.read();
            switch (b) {
                case -1:
                    return END_DOCUMENT;
                case 0x00: // SWITCH_PAGE
                    mSource.page = readByte();
                    break;
                case 0x01: // END
                    pop();
                    return END;
                case 0x03: // STR_I
                    for (int c = readByte(); c != 0; c = readByte()) {
                        if (sink != null) sink.write(c);
                    }
                    return TEXT;
                case 0xC3: // OPAQUE
                    final byte[] buf = new byte[8192];
                    for (int len = readInt(); len > 0; ) {
                        final int n = mSource.in.read(buf, 0, Math.min(len, buf.length));
                        if (n < 0) throw new EOFException();
                        if (sink != null) sink.write(buf, 0, n);
                        len -= n;
                    }
                    return TEXT;
                default:
                    if ((b & 0x80) != 0 || b < 0x05) {
                        throw new IOException("Unsupported WBXML token " + b);
                    }
                    pushTag(mSource.page << 6 | (b & 0x3F));
                    noContent = (b & 0x40) == 0;
                    return START;
            }
        }
    }

    private int readByte() throws IOException {
        final int b = mSource.in.read();
        if (b == -1) throw new EOFException();
        return b;
    }

    /** Reads a WBXML mb_u_int32. */
    private int readInt() throws IOException {
        int result = 0;
        int b;
        do {
            b = readByte();
            result = (result << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return result;
    }
}
