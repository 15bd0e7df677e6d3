/*
 * Stand-in for the WBXML codec of an Exchange ActiveSync server: a small tree reader and writer
 * used by EasStubServer only. Tags are page << 6 | token, the numbers the client code uses.
 */
package com.android.exchange.stub;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes WBXML trees whose tags are page << 6 | token. Unlike the WBXML standard, decode
 * reads the string table and throws it away. It also takes every byte it does not know as the
 * start of a tag, so ENTITY, STR_T, LITERAL and extension tokens are not understood.
 */
final class Wbxml {
    private Wbxml() {}

    /** One element: a tag with children, or a tag with a value (text or opaque bytes). */
    static final class Node {
        final int tag;
        final List<Node> children = new ArrayList<>();
        byte[] value;

        Node(int tag) {
            this.tag = tag;
        }

        Node add(Node child) {
            children.add(child);
            return this;
        }

        Node add(int tag, String text) {
            return add(leaf(tag, text));
        }

        Node child(int t) {
            for (Node c : children) if (c.tag == t) return c;
            return null;
        }

        List<Node> all(int t) {
            final List<Node> out = new ArrayList<>();
            for (Node c : children) if (c.tag == t) out.add(c);
            return out;
        }

        String text() {
            return value == null ? "" : new String(value, StandardCharsets.UTF_8).trim();
        }

        /** Text of the first child with tag t, or null. */
        String text(int t) {
            final Node c = child(t);
            return c == null ? null : c.text();
        }

        /** Text of the first element with tag t among all descendants, or null. */
        String find(int t) {
            for (Node c : children) {
                final String text = c.tag == t ? c.text() : c.find(t);
                if (text != null) return text;
            }
            return null;
        }

        Node copy() {
            final Node n = new Node(tag);
            n.value = value;
            for (Node c : children) if (c.tag >= 0) n.add(c.copy()); // negative: server-side only
            return n;
        }
    }

    static Node node(int tag) {
        return new Node(tag);
    }

    static Node leaf(int tag, String text) {
        final Node n = new Node(tag);
        n.value = text.getBytes(StandardCharsets.UTF_8);
        return n;
    }

    static Node decode(InputStream in) throws IOException {
        if (in.read() < 0) return null; // version
        readInt(in);
        readInt(in);
        for (int len = readInt(in); len > 0; len--) read(in);
        final int[] page = {0};
        final Node root = new Node(-1);
        readChildren(in, root, page);
        return root.children.isEmpty() ? null : root.children.get(0);
    }

    private static void readChildren(InputStream in, Node parent, int[] page) throws IOException {
        while (true) {
            final int b = in.read();
            if (b == -1 || b == 0x01) return;
            if (b == 0x00) {
                page[0] = read(in);
            } else if (b == 0x03) {
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (int c = read(in); c != 0; c = read(in)) out.write(c);
                parent.value = out.toByteArray();
            } else if (b == 0xC3) {
                final byte[] data = new byte[readInt(in)];
                for (int off = 0; off < data.length; ) {
                    final int n = in.read(data, off, data.length - off);
                    if (n < 0) throw new EOFException();
                    off += n;
                }
                parent.value = data;
            } else {
                // The attribute bit 0x80 of a tag byte is masked away and no attribute list is
                // read, whereas in WBXML such a tag is followed by attributes closed by END.
                final Node n = new Node(page[0] << 6 | (b & 0x3F));
                parent.add(n);
                if ((b & 0x40) != 0) readChildren(in, n, page);
            }
        }
    }

    static byte[] encode(Node root) {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(3);
        out.write(1);
        out.write(0x6A);
        out.write(0);
        write(out, root, new int[] {0});
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, Node n, int[] page) {
        if (n.tag >> 6 != page[0]) {
            page[0] = n.tag >> 6;
            out.write(0);
            out.write(page[0]);
        }
        final boolean content = n.value != null || !n.children.isEmpty();
        out.write((n.tag & 0x3F) | (content ? 0x40 : 0));
        if (!content) return;
        if (n.value != null) {
            boolean binary = false;
            for (byte v : n.value) binary |= v == 0;
            if (binary) {
                out.write(0xC3);
                writeInt(out, n.value.length);
                out.write(n.value, 0, n.value.length);
            } else {
                out.write(0x03);
                out.write(n.value, 0, n.value.length);
                out.write(0);
            }
        }
        for (Node c : n.children) write(out, c, page);
        out.write(0x01);
    }

    private static int read(InputStream in) throws IOException {
        final int b = in.read();
        if (b < 0) throw new EOFException();
        return b;
    }

    private static int readInt(InputStream in) throws IOException {
        int result = 0;
        int b;
        do {
            b = read(in);
            result = result << 7 | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return result;
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        final byte[] buf = new byte[5];
        int i = buf.length;
        buf[--i] = (byte) (value & 0x7F);
        for (value >>>= 7; value != 0; value >>>= 7) buf[--i] = (byte) (0x80 | (value & 0x7F));
        out.write(buf, i, buf.length - i);
    }
}
