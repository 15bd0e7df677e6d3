/*
 * Records attachment load status reported by an email service on the matching in-progress request
 * in AttachmentDownloadJobIntentService.sDownloadSet, which this callback shares with that
 * service. In-progress updates may cancel a priority 2 download and store the downloaded byte
 * count on the attachment row. Any other status ends the download in the shared set.
 */
package com.android.email.service.attachment;

import android.content.ContentValues;
import android.content.Context;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.service.EmailServiceCallback;
import com.elrero.logger.Logger;

class ServiceCallback implements EmailServiceCallback {
    private static final Logger L = Logger.create(ServiceCallback.class);

    private final Context mContext;

    /*package*/ ServiceCallback(Context context) {
        // The application context is kept so this callback does not hold a shorter-lived context.
        mContext = context.getApplicationContext();
    }

    @Override
    public boolean loadAttachmentStatus(long messageId, long attachmentId, int statusCode,
            int progress) {
        DownloadRequest req = AttachmentDownloadJobIntentService.sDownloadSet.getDownloadInProgress(attachmentId);
        boolean keepGoing = true;
        if (null != req) {
            // status code 0 is success, 1 is in progress
            String statusText;
            switch (statusCode) {
                case 1:
                    statusText = "In progress";
                    break;
                case 0:
                    statusText = "Success";
                    break;
                default:
                    statusText = Integer.toString(statusCode);
                    break;
            }
            // Progress is logged only when it rose at least 10 points since the previous callback,
            // e.g. last 30, now 40.
            if (statusCode != 1) {
                L.d(">> Attachment status " + attachmentId + ": " + statusText +
                      " progress " + progress);
            } else if (progress >= req.lastProgress + 10) {
                L.d(">> Attachment progress %d: %d%%", attachmentId, progress);
            }
            req.lastStatusCode = statusCode;
            req.lastProgress = progress;
            req.lastCallbackTime = System.currentTimeMillis();
            EmailContent.Attachment attachment = EmailContent.Attachment.restoreAttachmentWithId(mContext,
                    attachmentId);
            // Cancel an in-progress priority 2 download unless flag 2 is set on the attachment
            if (attachment != null) {
                if ((statusCode == 1) &&
                        (req.priority == 2) &&
                        (attachment.mFlags & 2) == 0) {
                    AttachmentDownloadJobIntentService.sDownloadSet.cancelDownload(req, false);
                    keepGoing = false;
                    // Zeroing progress makes the size written below 0 for the cancelled download.
                    progress = 0;
                }
            }
            if (attachment != null && statusCode == 1 &&
                    !attachment.isInline()) {
                ContentValues values = new ContentValues();
                // Multiplying before dividing keeps integer precision: progress 50 with mSize 2000
                // gives 1000.
                values.put("uiDownloadedSize",
                        (progress * attachment.mSize) / 100L);
                attachment.update(mContext, values);
            }
        }
        // End the download if we're finished
        if (statusCode != 1) {
            // This runs even when no request was found, for success (0) and every error code.
            AttachmentDownloadJobIntentService.sDownloadSet.endDownload(mContext, attachmentId,
                    statusCode);
        }
        // False only when the download was cancelled above.
        return keepGoing;
    }
}
