/*
 * Packs a list of files and a list of content URIs into one zip archive on disk, with each source
 * stored as one entry named after the last part of its path. zip opens the output once, streams
 * each source through addZipEntry using one shared buffer, then finishes and closes the archive.
 * Sources that are missing or can't be opened are logged and skipped, so the archive may hold
 * fewer entries than inputs. Only failing to open the output or to finish the archive makes zip
 * return false.
 */
package com.elrero.logger.file;

import com.elrero.androidcommon.utils.StreamUtils;
import android.content.Context;
import android.net.Uri;

import com.elrero.logger.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    /**
     * Sets both the size of the buffered streams and the most bytes addZipEntry reads per call.
     */
    private static final int BUFFER_SIZE = 2048;
    private static final Logger L = Logger.create(ZipUtils.class);

    private ZipUtils() {
    }

    /**
     * Zips the given files and content URIs together into outputFile.
     */

    public static boolean zip(final Context context, final List<File> files, final List<Uri> uris, final File outputFile) {
        final ZipOutputStream out;
        try {
            // If the output file can't be created or opened, nothing is read and zip returns
            // false.
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outputFile)));
        } catch (final FileNotFoundException e) {
            L.e("ZipUtils: failed to open output stream:", e);
            return false;
        }

        // Declared outside the loops so the finally blocks can close whichever input was opened
        // last.
        InputStream inStream = null;
        // One buffer serves every entry because entries are copied strictly one after another.
        final byte data[] = new byte[BUFFER_SIZE];

        for (File f : files) {
            final String path = f.getAbsolutePath();
            if (! f.exists()) {
                L.i("ZipUtils: skipping file that doesn't exist: %s", path);
                continue;
            }
            L.i("ZipUtils: adding file %s", path);
            try {
                inStream = new BufferedInputStream(new FileInputStream(f), BUFFER_SIZE);
                // The entry name is the text after the last slash, so "/data/logs/app.log" becomes
                // "app.log". If two inputs share a name, ZipOutputStream rejects the second entry
                // and addZipEntry logs that, so only the first is kept.
                addZipEntry(inStream, out, path.substring(path.lastIndexOf("/")+1), data);
            } catch (final FileNotFoundException e) {
                L.e("ZipUtils: failed to open file input stream", e);
            } finally {
                StreamUtils.safeClose(inStream);
            }
        }
        for (Uri uri : uris) {
            L.i("ZipUtils: adding URI %s", uri.toString());
            try {
                // The content resolver opens the URI, and a FileNotFoundException here skips only
                // that URI.
                inStream = context.getContentResolver().openInputStream(uri);
                inStream = new BufferedInputStream(inStream, BUFFER_SIZE);
                addZipEntry(inStream, out, uri.getLastPathSegment(), data);
            } catch (final FileNotFoundException e) {
                L.e("ZipUtils: failed to open URI input stream:", e);
            } finally {
                StreamUtils.safeClose(inStream);
            }
        }
        try {
            // finish writes the archive's closing records, and calling it directly lets a write
            // failure reach the catch and return false.
            out.finish();
            StreamUtils.safeClose(out);
        } catch (final IOException e) {
            L.e("ZipUtils: zip failed:", e);
            return false;
        } finally {
            StreamUtils.safeClose(inStream);
            StreamUtils.safeClose(out);
        }
        return true;
    }

    /**
     * Starts a new entry, which also closes the previous one, then copies the stream into it until
     * end of stream. An IOException is logged and not rethrown, so zip goes on to the next source
     * and this entry may be partial or missing.
     */
    private static void addZipEntry(final InputStream inStream, final ZipOutputStream out, final String name, final byte[] buffer) {
        try {
            out.putNextEntry(new ZipEntry(name));
            int nChars;
            // read returns -1 at end of stream, or else a byte count. Only nChars bytes are
            // written because the last read often fills part of the buffer, for example reads of
            // 2048, 2048 and 904 for a 5000-byte file.
            while ((nChars = inStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                out.write(buffer, 0, nChars);
            }
        } catch (final IOException e) {
            L.e("ZipUtils: addZipEntry failed:", e);
        }
    }
}
