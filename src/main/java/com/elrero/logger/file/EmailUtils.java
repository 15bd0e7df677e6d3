/*
 * Builds an email Intent that carries a zipped log as a FileProvider content URI, and grants read
 * access on that URI to each app found for the Intent. Separately, it saves the zip into an
 * EmailPlus-Logs folder under public Downloads through FileSaver. The outcome of the email path is
 * wrapped in EmailUtilsResult, which holds either the ready Intent or a user-facing error string
 * from resources. Both paths build their URI with the file_provider_authority string resource.
 */
package com.elrero.logger.file;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.elrero.calendar.logger.R;
import com.elrero.logger.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class EmailUtils {
    private static final Logger L = Logger.create(EmailUtils.class);

    /**
     * Formats as hours, minutes and seconds followed by day, month and year, all with no
     * separators; createFile puts this stamp and an underscore before the zip's name.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HHmmssddMMyyyy", Locale.US);
    private static final String MIME_TYPE_TEXT = "text/plain";
    public static final String EMAIL_PLUS_LOGS = "EmailPlus-Logs";
    /**
     * FileUtils.getContentUri uses this as the MediaStore RELATIVE_PATH whenever the target file's
     * path contains EMAIL_PLUS_LOGS.
     */
    public static final String EMAIL_PLUS_LOGS_RELATIVE_PATH = Environment.DIRECTORY_DOWNLOADS + "/" + EMAIL_PLUS_LOGS;

    private EmailUtils() {
    }

    /**
     * Each constructor sets exactly one of the two fields and leaves the other null, so callers
     * test intent or errorMessage to tell success from failure.
     */
    public static final class EmailUtilsResult {
        public Intent intent;
        public String errorMessage;

        EmailUtilsResult(final Intent intent) {
            this.intent = intent;
            this.errorMessage = null;
        }

        EmailUtilsResult(final String errorMessage) {
            this.intent = null;
            this.errorMessage = errorMessage;
        }
    }

    /**
     * The method returns an error result for a null zip, and another when no activity matches the
     * Intent. Otherwise it returns the Intent after granting the URI to every matching package.
     */
    @NonNull
    public static EmailUtilsResult prepareIntentToEmailZippedLogs(@NonNull final Context context,
                                                                  @Nullable final File zipFile,
                                                                  @NonNull final String emailAddress) {
        Intent intent;

        if (zipFile == null) {
            L.w("prepareIntentToEmailZippedLogs: zipFile is null");
            return new EmailUtilsResult(context.getString(R.string.msg_log_no_log_file));
        }

        intent = prepareIntentToEmailAsAttachment(context,
                context.getString(R.string.msg_log_send_subject), zipFile, emailAddress);
        // The grants below go only to the packages in this list, so an empty list means no app
        // could read the attachment, and the error result is returned instead.
        List<PackageInfo> packages = PackageManagerUtils.queryIntentActivities(context.getPackageManager(), intent);
        if (packages.isEmpty()) {
            L.w("prepareIntentToEmailZippedLogs: no email app");
            return new EmailUtilsResult(context.getString(R.string.msg_log_no_email_app));
        } else {
            for (PackageInfo info : packages) {
                // This reads back the EXTRA_STREAM list that prepareIntentToEmailAsAttachment
                // stored, which holds the single zip URI.
                for (Uri uri : intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
                    context.grantUriPermission(info.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        }
        return new EmailUtilsResult(intent);
    }

    /**
     * The same message_logs_saved string is passed both as FileSaver's msgSpaceRequired, which
     * becomes the completed download's description, and as its completion toast. The final true
     * asks FileSaver to register the saved file as a download.
     */
    public static boolean downloadLogs(@NonNull final Context context, @NonNull final File zipFile,
                                       @NonNull final FileSaver fileSaver) {
        Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), zipFile);
        return fileSaver.saveAttachmentToDestination(context, uri, createFile(zipFile.getName()),
                context.getString(R.string.message_logs_saved), context.getString(R.string.message_logs_saved),
                context.getString(R.string.error_logs_not_saved), true);
    }

    @NonNull
    private static File createFile(@NonNull final String fileName) {
        return new File(createAndGetLogsSaveFolder(), DATE_FORMAT.format(new Date()) + "_" + fileName);
    }

    @NonNull
    static File createAndGetLogsSaveFolder() {
        // The result of mkdirs is ignored, so the directory is returned even if it could not be
        // created, and a later write fails there instead.
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                EMAIL_PLUS_LOGS);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    @NonNull
    private static Intent prepareIntentToEmailAsAttachment(@NonNull final Context context,
                                                           @NonNull final String subject,
                                                           @NonNull final File zip,
                                                           @NonNull final String emailAddress) {
        String type = getMimeType(zip);
        Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), zip);
        ArrayList<Uri> uris = new ArrayList<>(1);
        uris.add(uri);

        // ACTION_SEND_MULTIPLE with a list extra is used even for one file. setFlags replaces any
        // earlier flags with the read-URI grant alone.
        Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType((type == null ? MIME_TYPE_TEXT : type))
                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress})
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        return email;
    }

    /**
     * The method returns null for a null file, a directory, or an extension MimeTypeMap does not
     * know, and the caller then falls back to text/plain. For a name ending in .zip, the extension
     * looked up is zip.
     */
    @Nullable
    private static String getMimeType(@Nullable final File file) {
        String extension;
        String mime = null;
        if (file != null && !file.isDirectory()) {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
            if (extension != null) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }
        return mime;
    }
}
