package com.elrero.logger.file;

import com.elrero.androidcommon.utils.StreamUtils;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.elrero.calendar.logger.R;
import com.elrero.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class FileUtils {
    private static final Logger L = Logger.create(FileUtils.class);

    private FileUtils() {

    }

    /**
     * Returns false without copying if either argument is null; otherwise it returns true or
     * throws. The destination is always opened as a plain FileOutputStream, replacing its previous
     * contents.
     */
    public static boolean copyFile(Context context, File srcFile, File destFile) throws IOException {
        if (srcFile == null || destFile == null) {
            L.e("copyFile has null arg - srcFile: {}, destFile: {}", srcFile, destFile);
            return false;
        }
        FileInputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            out = FileUtils.getOutputStream(context, destFile, false).getOut();
            IOUtils.copy(in, out);
            return true;
        } catch (FileNotFoundException e) {
            L.w("copyFile FileNotFoundException: ", e);
            throw e;
        } catch (IOException e) {
            L.e("copyFile IOException: ", e);
            throw e;
        } finally {
            StreamUtils.safeClose(out);
            StreamUtils.safeClose(in);
        }
    }

    /**
     * Gets output stream. If we are running on Android Q and up and the flag is set, a MediaStore
     * content URI is used to open the output stream.
     * Android Q+ restricts physical file path usage.
     * This function returns FileOutputStream if the flag is not set or Android is below Q.
     *
     * @param context      to contain ContentResolver
     * @param file         to open
     * @param addTimestamp whether to go through a content URI
     * @return StreamInfo object containing open output stream and content or physical URI.
     * @throws IOException if the stream cannot be opened
     */
    public static StreamInfo getOutputStream(@NonNull final Context context, @NonNull final File file,
                                             final boolean addTimestamp) throws IOException {
        // Only when both conditions hold does the stream go through a new MediaStore entry instead
        // of the file path.
        if (Build.VERSION.SDK_INT >= 29 && addTimestamp) {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = getContentUri(context, file, true);
            OutputStream os = resolver.openOutputStream(uri);
            return new StreamInfo(uri, os);
        } else {
            // Otherwise use the file path to get the OutputStream.
            return new StreamInfo(Uri.parse(file.toString()), new FileOutputStream(file));
        }
    }

    /**
     * Gets content URI through mediastore if it supports content://.
     * Otherwise, it returns a FileProvider URI or a plain file URI.
     *
     * @param context      to pass to getUriForFile if needs to return a content URI.
     * @param file         to be accessed.
     * @param addTimestamp whether a content URI is wanted
     * @return if api level >= 29 and the flag is set then a mediastore URI; if only the flag is set then a
     * FileProvider URI; otherwise a file URI.
     */
    public static Uri getContentUri(@NonNull final Context context, @NonNull final File file,
                                    final boolean addTimestamp) {
        // Each call inserts a new MediaStore row, so two calls for the same file create two
        // entries.
        if (Build.VERSION.SDK_INT >= 29 && addTimestamp) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
            // Only paths containing "EmailPlus-Logs" get placed under Download/EmailPlus-Logs.
            // Other files get no RELATIVE_PATH.
            if (file.toString().contains(EmailUtils.EMAIL_PLUS_LOGS)) {
                cv.put(MediaStore.MediaColumns.RELATIVE_PATH, EmailUtils.EMAIL_PLUS_LOGS_RELATIVE_PATH);
            }
            // The MIME type is always zip, whatever the file name says.
            cv.put(MediaStore.MediaColumns.MIME_TYPE, "application/zip");
            // "external_primary" is the MediaStore volume name for primary external storage.
            return resolver.insert(MediaStore.Files.getContentUri("external_primary"), cv);
        } else if (addTimestamp) {
            return FileProvider.getUriForFile(context,
                    context.getResources().getString(R.string.file_provider_authority),
                    file);
        } else {
            // without the flag a regular uri will suffice.
            return Uri.fromFile(file);
        }
    }

    /**
     * Returns destDir/fileName after trying to delete any existing file. A failed delete is only
     * logged at debug level, so the old file can remain.
     */
    public static File prepareDestinationFile(File destDir, String fileName) {
        File destinationFile = new File(destDir, fileName);

        if (destinationFile.exists()) {
            if (!destinationFile.delete()) {
                L.d("prepareDestinationFile: delete of previous instance of file failed: {}",
                        destinationFile.getAbsoluteFile());
            }
        }
        return destinationFile;
    }

    public static boolean delete(File file) {
        return (file != null && file.delete());
    }

    /**
     * A null file is ignored. A failed delete is logged but not reported to the caller.
     */
    public static void deleteAndLogIfError(File file) {
        if (file != null && !file.delete()) {
            L.w("Delete failed: {}", file.getAbsolutePath());
        }
    }

    /**
     * Contains an output stream and URI corresponding to file object:
     * Uri will contain either a fully qualified content:// Uri or file:// Uri.
     * OutputStream is the stream associated with the Uri.
     */
    static class StreamInfo {
        private final Uri uri;
        private final OutputStream out;

        public StreamInfo(Uri uri, OutputStream out) {
            this.uri = uri;
            this.out = out;
        }

        public Uri getUri() {
            return uri;
        }

        public OutputStream getOut() {
            return out;
        }
    }
}
