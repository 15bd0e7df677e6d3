/*
 * Copies bytes or chars through a 4096-element buffer until read returns -1, keeping a running
 * count. The int-returning variants report -1 when that count passes Integer.MAX_VALUE, though the
 * data has been copied in full. The InputStream-to-Writer variants decode through
 * InputStreamReader, using either the platform default charset or a named encoding. No copy method
 * closes its streams, and closeQuietly closes a stream while swallowing any IOException, handing
 * it to an optional consumer instead.
 */
package com.elrero.logger.file;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.function.Consumer;

/**
 * Helpers for copying and closing streams.
 */
@SuppressWarnings("WeakerAccess")
@SuppressLint("UseToLogError")
public class IOUtils {
    /**
     * The default buffer size to use for
     *
     * @link #copyLarge(InputStream, OutputStream)
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 << 2;

    /**
     * For example, 3,000,000,000 bytes are all written, but the result is -1 because the count
     * does not fit in an int.
     */
    public static int copy(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        final long count = copyLarge(inputStream, outputStream);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyLarge(final InputStream inputStream, final OutputStream outputStream)
            throws IOException {
        final byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n;
        // A stream of 10,000 bytes might be read as 4096, 4096 and 1808, for a count of 10000. A
        // read may also return fewer bytes, or 0, without ending the loop, since only -1 stops it.
        while (-1 != (n = inputStream.read(buffer))) {
            outputStream.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * The char count from copy is discarded, and decoding uses the platform default charset.
     */
    public static void copy(final InputStream inputStream, final Writer writer)
            throws IOException {
        final InputStreamReader in = new InputStreamReader(inputStream);
        copy(in, writer);
    }

    public static void copy(final InputStream inputStream, final Writer writer,
                            final String inputEncoding)
            throws IOException {
        // A null encoding falls back to the default charset. An unknown name makes the
        // InputStreamReader constructor throw UnsupportedEncodingException, which is an
        // IOException.
        if (inputEncoding == null) {
            copy(inputStream, writer);
        } else {
            final InputStreamReader in = new InputStreamReader(inputStream, inputEncoding);
            copy(in, writer);
        }
    }

    public static int copy(final Reader reader, final Writer writer) throws IOException {
        final long count = copyLarge(reader, writer);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyLarge(final Reader reader, final Writer writer) throws IOException {
        final char[] buffer = new char[DEFAULT_BUFFER_SIZE];
        long count = 0;
        int n;
        while (-1 != (n = reader.read(buffer))) {
            writer.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static void closeQuietly(Closeable closeable) {
        closeQuietly(closeable, null);
    }

    /**
     * A null closeable does nothing, and with a null consumer the exception is dropped.
     */
    public static void closeQuietly(Closeable closeable, @Nullable Consumer<IOException> consumer) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ioe) {
                if (consumer != null) {
                    consumer.accept(ioe);
                }
            }
        }
    }

    public static void closeQuietly(OutputStream outputStream) {
        // The cast picks the Closeable overload, so this call does not resolve back to itself.
        closeQuietly((Closeable) outputStream);
    }

}
