package com.android.email;

import android.content.ContentValues;
import android.content.Context;

import com.android.emailcommon.mail.Body;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.mail.Part;
import com.android.emailcommon.provider.EmailContent;
import com.elrero.util.AttachmentUtilities;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves parsed MIME parts into the provider's rows and files.
 */
public class LegacyConversions {

    private LegacyConversions() {}

    /**
     * Writes the body of a parsed attachment part to the attachment's file and records the file's
     * URI and size on the (already saved) attachment row. A part without a body leaves it as is.
     */
    public static void saveAttachmentBody(Context context, Part part,
            EmailContent.Attachment attachment, long accountId)
            throws MessagingException, IOException {
        Body body = part.getBody();
        if (body == null) return;
        File file = AttachmentUtilities.getAttachmentFilename(context, accountId, attachment.mId);
        file.getParentFile().mkdirs();
        long size;
        try (InputStream in = body.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            size = IOUtils.copyLarge(in, out);
        }
        attachment.mSize = size;
        attachment.mContentUri = AttachmentUtilities.getAttachmentUri(accountId, attachment.mId).toString();
        ContentValues values = new ContentValues();
        values.put("size", size);
        values.put("contentUri", attachment.mContentUri);
        attachment.update(context, values);
    }
}
