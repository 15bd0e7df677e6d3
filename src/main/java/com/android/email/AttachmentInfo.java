package com.android.email;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.android.emailcommon.provider.EmailContent;
import com.android.mi.email.R;

/**
 * What the user may do with an attachment (view, save, install) and how to open it. The deny
 * flags say why an action is refused.
 */
public class AttachmentInfo {

    /** No installed app can view this type. */
    public static final int DENY_NO_VIEWER = 0x1;
    /** An app package, which is never installed from mail. */
    public static final int DENY_APK = 0x2;
    /** Larger than the download limit (set by CalendarAttachment.setStatus). */
    public static final int DENY_SIZE_LIMIT = 0x100;

    private static final String APK_TYPE = "application/vnd.android.package-archive";

    public final String mContentType;
    private final String mContentUri;
    public boolean mAllowView;
    public boolean mAllowSave;
    public boolean mAllowInstall;
    private int mDenyFlags;

    public AttachmentInfo(Context context, EmailContent.Attachment attachment) {
        mContentUri = attachment.mContentUri;
        mContentType = contentType(attachment.mMimeType, attachment.mFileName);
        int flags = APK_TYPE.equals(mContentType) ? DENY_APK : 0;
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://x/y"), mContentType);
        if (context.getPackageManager().queryIntentActivities(view, 0).isEmpty()) {
            flags |= DENY_NO_VIEWER;
        }
        setDenyFlags(flags);
    }

    /** The stated type, else the one the file name's extension implies. */
    private static String contentType(String mimeType, String fileName) {
        if (!TextUtils.isEmpty(mimeType) && !"application/octet-stream".equals(mimeType)) {
            return mimeType.toLowerCase();
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName == null ? "" : fileName);
        String inferred = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return inferred != null ? inferred : "application/octet-stream";
    }

    public int getDenyFlags() {
        return mDenyFlags;
    }

    public void setDenyFlags(int denyFlags) {
        mDenyFlags = denyFlags;
        mAllowView = (denyFlags & (DENY_NO_VIEWER | DENY_APK | DENY_SIZE_LIMIT)) == 0;
        mAllowSave = (denyFlags & DENY_SIZE_LIMIT) == 0;
    }

    /** The message for the strongest reason among the deny flags, or 0 for none. */
    public static int getErrorStringsForDenyFlags(int denyFlags) {
        if ((denyFlags & DENY_SIZE_LIMIT) != 0) return R.string.attachment_error_size_limit;
        if ((denyFlags & DENY_APK) != 0) return R.string.attachment_error_apk;
        if ((denyFlags & DENY_NO_VIEWER) != 0) return R.string.attachment_error_no_viewer;
        return 0;
    }

    public Uri getUriForIntent(Context context, long accountId) {
        return Uri.parse(mContentUri);
    }

    public Intent getAttachmentIntent(Context context, long accountId) {
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(getUriForIntent(context, accountId), mContentType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public void doOpenAttachmentIntent(Activity activity, long accountId) {
        try {
            activity.startActivity(getAttachmentIntent(activity, accountId));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.attachment_error_no_viewer, Toast.LENGTH_SHORT).show();
        }
    }
}
