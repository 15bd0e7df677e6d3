package com.android.mail.utils;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.utility.Utility;
import com.android.mi.email.R;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.utils.TextUtilities;
import com.elrero.core.preferences.AppPreferences;
import com.elrero.logger.Logger;

import java.io.File;
import java.util.UUID;

/**
 * Files in the app's storage that hold message data
 * for verifying, decrypting, signing or encrypting.
 *
 */
public class FilePlaces {
    private static final Logger L = Logger.create(FilePlaces.class);
    //folders to store stuff
    private static final String SMIME = "smime";
    private static final String MIME = "mime";

    // file extension
    private static final String VERIFIED_EXTENSION = ".ver";
    private static final String DECRYPTED_EXTENSION = ".dec";
    private static final String SIGNED_EXTENSION = ".sig";
    private static final String ENCRYPTED_EXTENSION = ".enc";
    private static final String MIME_EXTENSION = ".mime";
    private static final String SECURE_FILE_MANAGER_PACKAGE_NAME = "org.openintents.filemanager";

    /**
     * return a temp file to be marked as verified
     *
     * @param context current context
     * @param message message
     * @return file where to place verified content
     */
    public static File newVerified(Context context, final EmailContent.Message message) {
        return new File(getOrCreateFolder(context, SMIME), nameFor(message, VERIFIED_EXTENSION));
    }

    /**
     * return a temp file to be marked as unencrypted(decoded)
     *
     * @param context current context
     * @param message message
     * @return file where to decode something
     */
    public static File newDecrypted(Context context, final EmailContent.Message message) {
        return new File(getOrCreateFolder(context, SMIME), nameFor(message, DECRYPTED_EXTENSION));
    }

    /**
     * return a temp file to be marked as signed
     *
     * @param context current context
     * @param message message
     * @return file where to place a signed env object
     */
    public static File newSigned(Context context, final EmailContent.Message message) {
        return new File(getOrCreateFolder(context, SMIME), nameFor(message, SIGNED_EXTENSION));
    }

    /**
     * return a temp file to be marked as encrypted
     *
     * @param context current context
     * @param message message
     * @return file where to place encoded something
     */
    public static File newEncrypted(Context context, final EmailContent.Message message) {
        return new File(getOrCreateFolder(context, SMIME), nameFor(message, ENCRYPTED_EXTENSION));
    }

    /**
     * return a temp file to store MIME content
     *
     * @param message message
     * @param context current context
     * @return file where to place MIME content
     */
    public static File newMime(EmailContent.Message message, Context context) {
        return new File(getOrCreateFolder(context, MIME), nameFor(message, MIME_EXTENSION));
    }

    private static String nameFor(EmailContent.Message message, String extension) {
        // The random UUID makes every call return a new name, even for the same message and
        // extension. For example, server id "123" gives "123-<uuid>.enc". With no message the name
        // starts with "-".
        String serId = message != null ? TextUtilities.nonNull(message.mServerId) + '-' : "-";
        return serId + UUID.randomUUID() + extension;
    }

    private static File getOrCreateFolder(Context context, String directory) {
        File root = new File(context.getFilesDir(), directory);
        //noinspection ResultOfMethodCallIgnored
        if (!root.exists()) root.mkdirs();
        return root;
    }

    public static boolean isFileWithNameAlreadyExists(final String fileName) {
        // On Android 10 and later, the secure app asks MediaStore instead of touching the public
        // Downloads folder directly. All other cases check the file system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && AppPreferences.isSecureApp()) {
            return isFileWithNameAlreadyExistsQ(fileName);
        } else {
            return isFileWithNameAlreadyExistsLegacy(fileName);
        }
    }

    private static boolean isFileWithNameAlreadyExistsLegacy(final String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return new File(dir, fileName).exists();
    }

    private static boolean isFileWithNameAlreadyExistsQ(final String fileName) {
        L.d("1isFileWithNameAlreadyExistsQ " + fileName);
        final Uri collection = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        final String[] projection = new String[]{MediaStore.Files.FileColumns.DISPLAY_NAME};
        final ContentResolver contentResolver = Holder.get(CommonComponent.class).application().getContentResolver();
        // media provider doesn't support regex so let's limit search to files with given name
        final Cursor cursor = contentResolver.query(
                collection,
                projection,
                MediaStore.Files.FileColumns.DISPLAY_NAME + " LIKE ? ESCAPE '\\'",
                new String[]{fileName.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")},
                null);
        // A null cursor from the provider is reported as "no such file".
        if (null != cursor) {
            try (cursor) {
                return cursor.getCount() > 0;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true on platforms before Android 10 or outside the secure app. Otherwise it returns
     * true only if the file manager is installed, requests WRITE_EXTERNAL_STORAGE, and has it
     * granted. It may show a toast or a dialog, so it must be called where UI can be shown.
     */
    public static boolean hasSecureFileManagerStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && AppPreferences.isSecureApp()) {
            final PackageManager packageManager = context.getPackageManager();

            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(SECURE_FILE_MANAGER_PACKAGE_NAME, PackageManager.GET_PERMISSIONS);

                String[] requestedPermissions = packageInfo.requestedPermissions;
                if (requestedPermissions == null) {
                    L.d("checkSecureFileManagerStoragePermission requestedPermissions null");
                    Utility.showToast(context, R.string.missing_file_manager);
                    return false;
                }

                for (int i = 0; i < requestedPermissions.length; ++i) {
                    if (android.Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(requestedPermissions[i])) {
                        // requestedPermissionsFlags runs parallel to requestedPermissions, so
                        // index i describes the same permission.
                        boolean granted = (packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0;

                        // The dialog does not block, and false is returned at once. A grant made
                        // afterwards is only seen on a later call.
                        if (!granted) {
                            new AlertDialog.Builder(context).setMessage(R.string.missing_file_manager_storage_permission).setCancelable(true).setPositiveButton(R.string.allow, (dialog, which) -> {
                                Intent intent = packageManager.getLaunchIntentForPackage(SECURE_FILE_MANAGER_PACKAGE_NAME);

                                if (intent != null) {
                                    // NEW_TASK lets this start from a non-Activity context.
                                    // SINGLE_TOP reuses a file manager screen already on top.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    context.startActivity(intent);
                                }
                            }).setNegativeButton(R.string.deny, (dialog, which) -> {
                            }).show();
                        }

                        return granted;
                    }
                }
                // The file manager does not request the storage permission at all.
                return false;
            } catch (PackageManager.NameNotFoundException e) {
                L.e("checkSecureFileManagerStoragePermission PackageManager.NameNotFoundException", e);
                Utility.showToast(context, R.string.missing_file_manager);
                return false;
            }
        }

        return true;
    }
}
