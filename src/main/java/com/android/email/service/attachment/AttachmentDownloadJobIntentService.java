/*
 * Keeps one process-wide download queue, sDownloadSet, and drives it from a JobIntentService.
 * onCreate injects dependencies, then hands them to the queue. If the queue is empty, it refills
 * it from database attachments whose flags carry bit 2 or 4, passing each to the queue on the main
 * thread. Each work intent then adds its attachment, if it carries one, and asks the queue to
 * process itself. The static helpers read and change the same shared queue, and dump prints its
 * entries for diagnostics.
 */
package com.android.email.service.attachment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.LongSparseArray;

import androidx.core.app.JobIntentService;

import com.android.email.service.INotificationController;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.elrero.core.util.RxUtils;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.logger.Logger;
import com.elrero.util.AttachmentUtilities;

import dagger.android.AndroidInjection;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Iterator;

import javax.inject.Inject;

/**
 * Background attachment downloader Service
 */
public class AttachmentDownloadJobIntentService extends JobIntentService {

    static final int PRIORITY_NONE = -1;
    /**
     * Indicates a background task. Listed in priority order so that a "higher"
     * numeric value is a higher priority
     */
    static final int PRIORITY_BACKGROUND = 0;
    static final int PRIORITY_SEND_MAIL = 1;
    static final int PRIORITY_FOREGROUND = 2;
    /**
     * Intent extra key for a parcelable Attachment; AttachmentDownloadManager writes it and
     * execute reads it.
     */
    static final String EXTRA_ATTACHMENT = "com.android.email.AttachmentDownloadJobService.attachment";
    private static final String TAG = "AttachmentJobService";
    private static final Logger L = Logger.create(TAG);
    /**
     * Job id given to JobIntentService.enqueueWork; it differs from the id
     * AttachmentDownloadManager uses for its helper job.
     */
    private static final int ATTACHMENT_DOWNLOAD_JOB_ID = 543906796;
    /**
     * Static, so the queue outlives each service instance and is shared with the static query and
     * cancel methods below.
     */
    static final DownloadSet sDownloadSet = new DownloadSet();
    static final LongSparseArray<Long> mAttachmentStorageMap = new LongSparseArray<>();

    @Inject
    INotificationController iNotifController;
    @Inject
    DMUseCase dmUseCase;
    @Inject
    DbMailboxesRepository mailboxesRepository;

    /**
     * Subscription of the start-up database scan; onDestroy disposes it.
     */
    private Disposable mDisposable;

    /**
     * Returns the priority of a given attachment.
     *
     * @param att The {@link EmailContent.Attachment} from which the priority is returned.
     * @return -1 = none, 1 = send mail, 2 = foreground
     */
    static int getPriority(final EmailContent.Attachment att) {
        final int flags = att.mFlags;
        // Kept when neither bit 4 nor bit 2 is set, so flags 0 or 1 give -1.
        int priority = PRIORITY_NONE;
        // Flag bit 4 takes precedence over flag bit 2
        if ((flags & 4) != 0) {
            // Checked first, so flags 6, with both bits set, yields 1 rather than 2.
            priority = PRIORITY_SEND_MAIL;
        } else if ((flags & 2) != 0) {
            priority = PRIORITY_FOREGROUND;
        }
        return priority;
    }

    /*
     * Return the count of items in the queue.
     */
    static int getQueueSize() {
        return sDownloadSet.size();
    }

    /**
     * Return whether or not the attachment is in the download queue.
     *
     * @param id the id of the {@link EmailContent.Attachment} to check
     * @return true if queued
     */
    static boolean isAttachmentQueued(final long id) {
        final DownloadRequest req = sDownloadSet.findDownloadRequest(id);
        return (req != null);
    }

    /**
     * Removes the attachment from the download queue and cancels its download.
     *
     * @return true if the attachment was queued
     */
    static boolean cancelQueuedAttachment(final long attId) {
        final DownloadSet downloadSet = sDownloadSet;
        final DownloadRequest req = downloadSet.findDownloadRequest(attId);
        // Returns true only when a request with this id was queued; that request is taken out of
        // the set and then its download is cancelled.
        if (req != null) {
            L.d("Dequeued attachmentId:  " + attId);
            downloadSet.remove(req);
            downloadSet.cancelDownload(req, false);
            return true;
        }
        return false;
    }

    private void initializeDownloadQueue() {
        final DownloadSet qset = sDownloadSet;
        // Runs on every service creation with the injected collaborators, so it must come after
        // AndroidInjection.inject in onCreate.
        qset.init(iNotifController, dmUseCase, mailboxesRepository);
        // The database scan is skipped while the static set still holds requests from an earlier
        // instance.
        if (qset.isEmpty()) {
            Observable<EmailContent.Attachment> observable = Observable.create(emitter -> {
                // The selection argument 6 matches bit 2 or bit 4, the same bits getPriority
                // reads, so an attachment with either bit set is selected.
                try (Cursor c = getContentResolver().query(EmailContent.Attachment.CONTENT_URI,
                        EmailContent.ID_PROJECTION,
                        "(flags & ?) != 0",
                        new String[]{ Integer.toString(6)},
                        null)) {
                    // A null cursor ends the stream with no items rather than with an error.
                    if (c == null) {
                        emitter.onComplete();
                    } else {
                        L.d("Count: " + c.getCount());
                        while (c.moveToNext()) {
                            final EmailContent.Attachment att = EmailContent.Attachment.restoreAttachmentWithId(
                                    AttachmentDownloadJobIntentService.this, c.getLong(0));
                            // Rows whose attachment can no longer be restored are skipped.
                            if (att != null) {
                                emitter.onNext(att);
                            }
                        }
                        emitter.onComplete();
                    }
                } catch (Exception e) {
                    // Query or restore failures end the stream and reach the subscriber's error
                    // handler, L.e.
                    emitter.onError(e);
                }
            });
            // The stream goes through the RxUtils transformer before subscribing; each restored
            // attachment is passed to the queue's onChange with the application context.
            mDisposable = observable
                    .compose(RxUtils.ioToMainTransformerObservable())
                    .subscribe(att -> {
                        qset.onChange(getApplicationContext(), att);
                    }, L::e);
        }
    }

    /**
     * Main entry point for this Service. Adds the attachment carried by the intent, if any, to the queue
     * and then processes as much of the queue as it can.
     */
    public void execute(final Intent intent) {

        final Bundle extras = intent.getExtras();
        // Intents without the extra go straight to processing whatever is already queued.
        if ((extras != null) && extras.containsKey(EXTRA_ATTACHMENT)) {
            EmailContent.Attachment att = extras.getParcelable(EXTRA_ATTACHMENT);

            L.d("Adding attachment for download: " + att);

            sDownloadSet.onChange(getApplicationContext(), att);

            // If adding left the set empty, there is nothing to process and the call ends early.
            if (sDownloadSet.isEmpty()) {
                return;
            }

        }

        L.d("Download set size = %d", sDownloadSet.size());
        DownloadSet queue = sDownloadSet;
        // Reached with or without an added attachment, so an intent with no extra still processes
        // the queue.
        queue.processQueue(getApplicationContext());

        if (queue.isEmpty()) {
            L.d("*** All done; shutting down service");
        }
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println("AttachmentDownloadJobService");
        final long time = System.currentTimeMillis();
        final DownloadSet queue = sDownloadSet;
        // Holds the queue's monitor for the whole listing so all entries are read under one lock.
        synchronized (queue) {
            writer.println("  Queue, " + queue.size() + " entries");
            for (Iterator<DownloadRequest> iter = queue.descendingIterator(); iter.hasNext(); ) {
                final DownloadRequest req = iter.next();
                writer.println("    Account: " + req.accountId + ", Attachment: " +
                        req.attachmentId);
                writer.println("      Priority: " + req.priority + ", Time: "
                               + req.time + (req.inProgress ? " [In progress]" : ""));
                EmailContent.Attachment att =
                        EmailContent.Attachment.restoreAttachmentWithId(this, req.attachmentId);
                if (att == null) {
                    writer.println("      Attachment not in database?");
                } else {
                    String suffix;
                    if (att.mFileName != null) {
                        String fileName = att.mFileName;
                        // The suffix runs from the last dot to the end, so report.pdf gives .pdf;
                        // a name with no dot prints [none].
                        int lastAt = fileName.lastIndexOf('.');
                        if (lastAt >= 0) {
                            suffix = fileName.substring(lastAt);
                        } else {
                            suffix = "[none]";
                        }
                        writer.print("      Suffix: " + suffix);
                        if (att.mContentUri != null) {
                            writer.print(" ContentUri: " + att.mContentUri);
                        }
                        writer.print(" Mime: ");
                        if (att.mMimeType != null) {
                            writer.print(att.mMimeType);
                        } else {
                            // With no stored MIME type, one is inferred from the file name and
                            // marked as inferred.
                            writer.print(AttachmentUtilities.inferMimeType(fileName, null));
                            writer.print(" [inferred]");
                        }
                        writer.println(" Size: " + att.mSize);
                    }
                }
                if (req.inProgress) {
                    writer.println("      Status: " + req.lastStatusCode + ", Progress: " +
                            req.lastProgress);
                    writer.println("      Started: " + req.startTime + ", Callback: " +
                            req.lastCallbackTime);
                    // Integer division of milliseconds, so 2500 ms elapsed prints 2s.
                    writer.println("      Elapsed: " + ((time - req.startTime) / 1000) + "s");
                    // A lastCallbackTime of 0 or less skips the callback-age line.
                    if (req.lastCallbackTime > 0) {
                        writer.println("      CB: " + ((time - req.lastCallbackTime) / 1000) + "s");
                    }
                }
            }
        }
    }

    /**
     * Static entry point, for enqueueing work for the service.
     */
    static void enqueueWork(Context context, Intent work) {
        // Always passes the same job id, so all work for this service shares one JobIntentService
        // queue.
        enqueueWork(context, AttachmentDownloadJobIntentService.class, ATTACHMENT_DOWNLOAD_JOB_ID, work);
    }

    @Override
    public void onCreate() {
        // Injection comes first because initializeDownloadQueue reads the injected fields.
        AndroidInjection.inject(this);
        super.onCreate();
        initializeDownloadQueue();
    }

    @Override
    protected void onHandleWork(Intent intent) {
        L.d("onHandleWork for " + intent);
        // JobIntentService calls this on its background thread.
        execute(intent);
    }

    @Override
    public void onDestroy() {
        L.d("onDestroy");
        super.onDestroy();
        // Stops the database scan from delivering attachments after the service is destroyed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
