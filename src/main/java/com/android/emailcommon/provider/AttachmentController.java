/*
 * Marks email-provider attachment rows for loading, or clears that mark, by setting or clearing
 * the 2 bit of their flags column and writing a uiState value. The id-based methods look the row
 * up first and then update it directly on the calling thread. The collection method builds one
 * update per attachment and applies them all in one batch inside an Rx chain, returning the
 * Disposable.
 */
package com.android.emailcommon.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Requests loading of attachments and cancels such requests.
 */
public class AttachmentController {

    private static final Logger L = Logger.create(AttachmentController.class);
    /**
     * Used for lookups and updates by the id-based and single-attachment methods; the batch method
     * uses the context passed to it instead.
     */
    private Context mProviderContext;

    public AttachmentController(Context providerContext) {
        mProviderContext = providerContext;
    }

    public void loadAttachment(long attachmentId) {
        L.d("loadAttachment %d", attachmentId);
        EmailContent.Attachment attachment = EmailContent.Attachment.restoreAttachmentWithId(mProviderContext, attachmentId);
        // A missing row is logged and ignored rather than thrown.
        if (attachment == null) {
            L.e("no attachment with id: " + attachmentId);
            return;
        }

        loadAttachment(attachment);
    }

    /**
     * Every column of each attachment is written, not only the two changed ones. An empty
     * collection yields an empty batch, and any failure goes to the logger only.
     */
    public Disposable loadAttachments(Context context, Collection<EmailContent.Attachment> attachments) {
        return Observable.fromIterable(attachments)
                .map(attachment -> {
                    ContentValues cv = attachment.toContentValues();
                    // OR keeps the other flag bits, e.g. flags 5 becomes 7, and flags 7 stays 7.
                    cv.put("flags", attachment.mFlags | 2);
                    cv.put("uiState", 2);
                    ArrayList<ContentProviderResult> results = new ArrayList<>();
                    return ContentProviderOperation.newUpdate(attachment.getUri())
                            .withValues(cv)
                            .build();
                })
                .toList()
                .doOnSuccess(operations -> {
                    ContentResolver contentResolver = context.getContentResolver();
                    // All updates go in one applyBatch call, so a failure there reaches the error
                    // handler below.
                    contentResolver.applyBatch("com.android.mi.email.provider", new ArrayList<>(operations));
                })
                .compose(RxUtils.ioToMainTransformerSingle())
                .subscribe(
                        operations -> {
                        }, //do nothing
                        L::e //just log
                );
    }

    /**
     * Writes only flags and uiState, leaving other columns as stored.
     */
    public void loadAttachment(EmailContent.Attachment attachment) {
        ContentValues cv = new ContentValues();
        cv.put("flags", attachment.mFlags | 2);
        cv.put("uiState", 2);
        attachment.update(mProviderContext, cv);
    }

    public void cancelAttachmentLoading(long attachmentId) {
        L.d("cancelAttachmentLoading %d", attachmentId);
        EmailContent.Attachment attachment = EmailContent.Attachment.restoreAttachmentWithId(mProviderContext, attachmentId);
        // Unknown ids return silently, without the error log that loadAttachment writes.
        if (attachment == null)
            return;

        ContentValues cv = new ContentValues();
        // AND with the complement clears only the 2 bit, e.g. 7 becomes 5.
        cv.put("flags", attachment.mFlags & ~2);
        cv.put("uiState", 0);
        attachment.update(mProviderContext, cv);
    }
}
