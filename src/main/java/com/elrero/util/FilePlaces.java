/*
 * Builds unique file paths in the app's private files directory for S/MIME outputs (verified,
 * decrypted, signed, encrypted) and for raw MIME copies, and checks whether a name is already
 * taken in the public Downloads folder. Each new* method first makes sure the subfolder exists
 * with getOrCreateFolder, then names the file with nameFor. Only File objects are returned;
 * nothing is written to disk here. The random UUID in every name keeps two calls for the same
 * message from getting the same path.
 */
package com.elrero.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.emailcommon.provider.EmailContent;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.utils.TextUtilities;
import com.elrero.logger.Logger;

import java.io.File;
import java.util.UUID;

public class FilePlaces {

    private static final Logger L = Logger.create(FilePlaces.class);

    private static final String SECURE_FILE_MANAGER_PACKAGE_NAME = "org.openintents.filemanager";

    /**
     * The S/MIME extensions share one "smime" subfolder, while MIME copies go to a separate "mime"
     * subfolder.
     */
    private static final String MIME_EXTENSION = ".mime";
    private static final String SMIME = "smime";
    private static final String MIME = "mime";

    private static final String SIGNED_EXTENSION = ".sig";
    private static final String DECRYPTED_EXTENSION = ".dec";
    private static final String VERIFIED_EXTENSION = ".ver";
    private static final String ENCRYPTED_EXTENSION = ".enc";

    public static File newVerified(Context context, EmailContent.Message message) {
        File dir = getOrCreateFolder(context, SMIME);
        return new File(dir, nameFor(message, VERIFIED_EXTENSION));
    }

    public static File newDecrypted(Context context, EmailContent.Message message) {
        File dir = getOrCreateFolder(context, SMIME);
        return new File(dir, nameFor(message, DECRYPTED_EXTENSION));
    }

    public static File newSigned(Context context, EmailContent.Message message) {
        File dir = getOrCreateFolder(context, SMIME);
        return new File(dir, nameFor(message, SIGNED_EXTENSION));
    }

    public static File newEncrypted(Context context, EmailContent.Message message) {
        File dir = getOrCreateFolder(context, SMIME);
        return new File(dir, nameFor(message, ENCRYPTED_EXTENSION));
    }

    public static File newMime(final EmailContent.Message message, Context context) {
        File dir = getOrCreateFolder(context, MIME);
        return new File(dir, nameFor(message, MIME_EXTENSION));
    }

    private static String nameFor(final EmailContent.Message message, final String extension) {
        // A message adds the hash of its server id (passed through TextUtilities.nonNull) and a
        // dash; a null message adds only a dash. For example, a hash of 12345 gives
        // "12345-<uuid>.sig". A negative hash makes the name start with "-".
        return (message != null ? TextUtilities.nonNull(message.mServerId).hashCode() + "-" : "-") +
                UUID.randomUUID() + extension;
    }

    private static File getOrCreateFolder(Context context, final String dir) {
        // The folder lives under getFilesDir(), so it is private to the app. mkdirs also creates
        // any missing parent directories.
        File folder = new File(context.getFilesDir(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Check if file with provided name already exists in Downloads folder.
     */
    public static boolean isFileWithNameAlreadyExists(final String filename) {
        // The public check always takes the File-based path. The MediaStore query below is not
        // used from here.
        return isFileWithNameAlreadyExistsLegacy(filename);
    }

    /**
     * Check if file with provided name already exists in Downloads folder.
     */
    private static boolean isFileWithNameAlreadyExistsLegacy(final String filename) {
        final File downloadDestDir = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Creates Downloads if it is missing, so the exists() check runs against a real directory.
        downloadDestDir.mkdirs();
        final File downloadDest = new File(downloadDestDir, filename);
        return downloadDest.exists();
    }

    /**
     * Check if file with provided name already exists in Downloads folder (starting from API lvl Q).
     */
    private static boolean isFileWithNameAlreadyExistsQ(final String filename) {
        L.d("1isFileWithNameAlreadyExistsQ " + filename);
        // Queries the whole MediaStore Files collection on the primary external volume, not only
        // the Downloads collection.
        Uri queryUri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

        String[] projection = new String[] {
            MediaStore.Downloads.DISPLAY_NAME
        };

        // Because LIKE is used, any '%' or '_' in filename works as a wildcard, so a similar name
        // can also count as a match.
        String selection = MediaStore.Downloads.DISPLAY_NAME + " LIKE ?";

        String[] selectionArgs = new String[] {
            filename
        };

        ContentResolver contentResolver = Holder.get(CommonComponent.class).application()
                .getContentResolver();
        // try-with-resources closes the cursor. A null cursor yields false.
        try (Cursor cursor = contentResolver.query(
                queryUri, projection, selection, selectionArgs, null)) {
            return (cursor != null) && (cursor.getCount() > 0);
        }
    }

}
