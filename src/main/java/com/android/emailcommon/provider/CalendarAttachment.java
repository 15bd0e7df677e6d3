/*
 * Represents an attachment that belongs to a calendar event and is read through the calendar
 * content provider. restoreAttachmentsWithEventId queries the per-event URI, restores each row and
 * then builds an AttachmentInfo, which the permission, content-type, intent and error accessors
 * all read from. Status and loading progress are held on the object itself. isLoaded, isLoading,
 * isDataSizeLimit and shouldShowError derive their answers from the status code, and setStatus
 * also adds the size-limit case to the AttachmentInfo deny flags.
 */
package com.android.emailcommon.provider;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.android.email.AttachmentInfo;
import com.android.email.service.attachment.AttachmentDownloadManager;
import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.logger.Logger;

public class CalendarAttachment extends EmailContent.Attachment {

    private static Logger L = Logger.create(CalendarAttachment.class);

    /**
     * Sentinel meaning no progress has been reported; it is both the initial value of
     * mLoadingProgress and the value cancelLoadingProgress resets it to.
     */
    public static final int LOADING_PROGRESS_NOT_SAVED = -1;

    public static final String TABLE_NAME = "CalendarAttachment";

    public static final Uri UIPROVIDER_CALENDAR_ATTACHMENTS_NOTIFIER =
            Uri.parse("content://" + EmailContent.EMAIL_PACKAGE_NAME +
                    ".uinotifications/uicalendarattachments");

    /** URI used to get calendar attachments */
    public static final Uri CONTENT_URI = Uri.parse(CalendarContract.CONTENT_URI
            + "/attachment");

    /**
     * Appending an event id to this URI, as restoreAttachmentsWithEventId does, addresses the
     * attachments of that one event.
     */
    public static final Uri CALENDAR_EVENT_ID_URI =
            Uri.parse(CONTENT_URI + "/event");

    private int mStatus;

    private int mLoadingProgress = LOADING_PROGRESS_NOT_SAVED;

    private boolean mShouldOpen;

    private AttachmentInfo mAttachmentInfo;

    public CalendarAttachment() {
        // Every instance created here sets the inherited mBaseUri to the calendar attachment URI.
        mBaseUri = CONTENT_URI;
    }

    public int getStatus() {
        return mStatus;
    }

    public boolean isLoaded() {
        return mStatus == 3;
    }

    public boolean isLoading() {
        // Loading means the status is not 3 and either equals 2 or the download manager has this
        // attachment id queued, so a loaded attachment is never reported as loading even if still
        // queued.
        return !isLoaded() && ((mStatus == 2)
                || AttachmentDownloadManager.isAttachmentQueued(mId));
    }

    public void setStatus(int status) {
        mStatus = status;
        // The bit is only ever added, never cleared, so once status 101 has been set a later
        // status change keeps 0x100 in the deny flags; for example deny flags 0x4 become 0x104.
        if (isDataSizeLimit()) {
            mAttachmentInfo.setDenyFlags(mAttachmentInfo.getDenyFlags()
                    | 0x100);
        }
    }

    /**
     * Returns attachment loading progress. If progress is not reported returns
     * {@link #LOADING_PROGRESS_NOT_SAVED}.
     */
    public int getLoadingProgress() {
        return mLoadingProgress;
    }

    public void setLoadingProgress(int loadingProgress) {
        mLoadingProgress = loadingProgress;
    }

    public void cancelLoadingProgress() {
        mLoadingProgress = LOADING_PROGRESS_NOT_SAVED;
    }

    public boolean isShouldOpen() {
        return mShouldOpen;
    }

    public void setShouldOpen(boolean shouldOpen) {
        mShouldOpen = shouldOpen;
    }

    public static CalendarAttachment[] restoreAttachmentsWithEventId(Context context, long eventId) {
        ContentResolver resolver = context.getContentResolver();
        Uri attachUri = ContentUris.withAppendedId(CALENDAR_EVENT_ID_URI, eventId);
        // The selection drops rows whose isDeleted is 1, and try-with-resources closes the cursor
        // even if restoring a row throws.
        try (Cursor c = resolver.query(attachUri, CONTENT_PROJECTION,
                "isDeleted != 1", null,
                null)) {
            int count = c.getCount();
            CalendarAttachment[] attachments = new CalendarAttachment[count];
            // The array is sized from getCount up front and filled by advancing the cursor once
            // per slot, starting from before the first row.
            for (int i = 0; i < count; i++) {
                c.moveToNext();
                CalendarAttachment attach = new CalendarAttachment();
                attach.restore(c);
                // AttachmentInfo is built from this object only after restore(c) has filled it in,
                // and every accessor that reads mAttachmentInfo depends on this step.
                attach.makeAttachmentInfo(context);
                attachments[i] = attach;
            }
            return attachments;
        }
    }

    public boolean isAllowView() {
        return mAttachmentInfo.mAllowView;
    }

    public boolean isAllowSave() {
        return mAttachmentInfo.mAllowSave;
    }

    public boolean isAllowInstall() {
        return mAttachmentInfo.mAllowInstall;
    }

    public int getDenyFlags() {
        return mAttachmentInfo.getDenyFlags();
    }

    public String getContentType() {
        return mAttachmentInfo.mContentType;
    }

    /**
     * Common code to set up attachment.
     */
    private void makeAttachmentInfo(Context context) {
        mAttachmentInfo = new AttachmentInfo(context, this);
    }

    /**
     * Gets the intent to open the attachment.
     */
    public Intent getAttachmentIntent(Context context, long accountId) {
        return mAttachmentInfo.getAttachmentIntent(context, accountId);
    }

    public Uri getUriForIntent(Context context, long accountId) {
        return mAttachmentInfo.getUriForIntent(context, accountId);
    }

    public boolean isDataSizeLimit(){
        return mStatus == 101;
    }

    public boolean shouldShowError() {
        // Order matters: an attachment that can be neither viewed nor saved always shows an error,
        // a loaded one shows an error when any deny flag is set, and one not yet loaded shows an
        // error only when its status is 101.
        if (!isAllowView() && !isAllowSave()) {
            return true;
        } else if (isLoaded()) {
            return getDenyFlags() != 0;
        } else {
            return isDataSizeLimit();
        }
    }

    public int getErrorStringRes() {
        return AttachmentInfo.getErrorStringsForDenyFlags(getDenyFlags());
    }

    public void doOpenAttachmentIntent(Activity activity, long accountId) {
        mAttachmentInfo.doOpenAttachmentIntent(activity, accountId);
    }
}
