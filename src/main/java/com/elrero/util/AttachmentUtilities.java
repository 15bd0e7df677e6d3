/*
 * Maps an attachment to a file under the app's files directory and to a FileProvider content uri.
 * It writes incoming data there and records the size and uri on the attachment row. It also
 * deletes those files per message, mailbox or account, and picks a MIME type. Saved paths depend
 * only on account and attachment ids.
 */
package com.elrero.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.android.emailcommon.provider.EmailContent;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.core.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Where attachment files live (files/attachments/ACCOUNT/ATTACHMENT) and the content uris the app
 * hands out for them, served by the app's FileProvider.
 */
public final class AttachmentUtilities {

    private static final String EML_MIME_TYPE = "message/rfc822";
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private AttachmentUtilities() {
    }

    private static Context app() {
        return Holder.get(CommonComponent.class).application();
    }

    private static File accountDirectory(Context context, long accountId) {
        return new File(new File(context.getFilesDir(), "attachments"), String.valueOf(accountId));
    }

    public static File getAttachmentFilename(Context context, long accountId, long attachmentId) {
        // For example, account 3 and attachment 42 give attachments/3/42 inside the app's files
        // directory.
        return new File(accountDirectory(context, accountId), String.valueOf(attachmentId));
    }

    public static Uri getAttachmentUri(long accountId, long attachmentId) {
        Context context = app();
        // getUriForFile throws IllegalArgumentException when the file is not under a path the
        // provider's configuration covers.
        return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority),
                getAttachmentFilename(context, accountId, attachmentId));
    }

    /** The uri to read an attachment from; the app's attachment uris are readable as they are. */
    public static Uri resolveAttachmentIdToContentUri(ContentResolver resolver, Uri attachmentUri) {
        return attachmentUri;
    }

    /** Stores the attachment's content and records where it is and how big. */
    public static void saveAttachment(Context context, InputStream in, EmailContent.Attachment attachment)
            throws IOException {
        File file = getAttachmentFilename(context, attachment.mAccountKey, attachment.mId);
        // Creates attachments/ACCOUNT on the first save. Without it, FileOutputStream would throw
        // FileNotFoundException.
        file.getParentFile().mkdirs();
        long size;
        try (OutputStream out = new FileOutputStream(file)) {
            // copyLarge counts bytes as a long, so files over 2 GB get a correct size. The output
            // is closed before the row is updated, and the input stays open for the caller to
            // close.
            size = IOUtils.copyLarge(in, out);
        }
        attachment.mSize = size;
        attachment.mContentUri = getAttachmentUri(attachment.mAccountKey, attachment.mId).toString();
        ContentValues values = new ContentValues();
        values.put("size", size);
        values.put("contentUri", attachment.mContentUri);
        // Only size and contentUri are written to the row. If the copy throws, the row is left
        // unchanged, though a partly written file may remain.
        attachment.update(context, values);
    }

    public static void deleteAllAttachmentFiles(Context context, long accountId, long messageId) {
        // Deletes according to the message's attachment rows, so a file with no row is left in
        // place. A missing file only makes delete return false.
        for (EmailContent.Attachment attachment : EmailContent.Attachment.restoreAttachmentsWithMessageId(context,
                messageId)) {
            getAttachmentFilename(context, accountId, attachment.mId).delete();
        }
    }

    public static void deleteAllMailboxAttachmentFiles(Context context, long accountId, long mailboxId) {
        try (Cursor c = context.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                new String[] {"_id"}, "mailboxKey=?", new String[] {String.valueOf(mailboxId)}, null)) {
            // A null cursor skips the loop, and try-with-resources then has nothing to close.
            while (c != null && c.moveToNext()) {
                deleteAllAttachmentFiles(context, accountId, c.getLong(0));
            }
        }
    }

    public static void deleteAllAccountAttachmentFiles(Context context, long accountId) {
        // Removes the account's whole directory recursively, and deleteQuietly ignores errors and
        // a missing directory.
        FileUtils.deleteQuietly(accountDirectory(context, accountId));
    }

    public static File createTempFile(Context context) throws IOException {
        return File.createTempFile("attachment", null, context.getCacheDir());
    }

    public static boolean isEmlFile(String mimeType) {
        return EML_MIME_TYPE.equalsIgnoreCase(mimeType);
    }

    /** The given type unless it is missing or generic; else the type the file's extension names. */
    public static String inferMimeType(String fileName, String mimeType) {
        // For example, ("a.pdf", "image/png") returns image/png, while ("a.pdf", null) or
        // ("a.pdf", "application/octet-stream") falls through to the extension.
        if (!TextUtils.isEmpty(mimeType) && !DEFAULT_MIME_TYPE.equalsIgnoreCase(mimeType)) {
            return mimeType;
        }
        // Spaces become underscores because getFileExtensionFromUrl returns an empty extension for
        // names with characters outside its allowed set. This way "my file.pdf" still yields pdf.
        String extension = fileName == null ? "" : MimeTypeMap.getFileExtensionFromUrl(fileName.replace(' ', '_'));
        String inferred = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.US));
        // An unknown or empty extension maps to null. For example, ("notes.xyz", null) ends as
        // application/octet-stream.
        return inferred != null ? inferred : DEFAULT_MIME_TYPE;
    }
}
