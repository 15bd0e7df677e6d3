package com.android.email.service.attachment;

import android.content.ContentValues;
import android.content.Context;
import android.os.SystemClock;

import com.android.email.service.EmailServiceUtils;
import com.android.email.service.INotificationController;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The queue of attachment downloads, iterated from the highest priority (oldest first within a
 * priority) by descendingIterator. processQueue starts up to MAX_SIMULTANEOUS downloads: through
 * the Exchange service for ActiveSync accounts, through DMUseCase for collaborative (EWS) ones.
 * A download ends in endDownload, which takes the request off the queue.
 */
class DownloadSet extends TreeSet<DownloadRequest> {

    private static final Logger L = Logger.create(DownloadSet.class);

    static final int MAX_SIMULTANEOUS = 2;
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_IN_PROGRESS = 1;
    /** The attachment flags that ask for a download (user request, forward). */
    private static final int DOWNLOAD_FLAGS = 6;

    private final Map<Long, DownloadRequest> mInProgress = new HashMap<>();
    private INotificationController mNotificationController;
    private DMUseCase mDmUseCase;
    private DbMailboxesRepository mMailboxesRepository;

    DownloadSet() {
        super((a, b) -> a.priority != b.priority ? Integer.compare(a.priority, b.priority)
                : a.time != b.time ? Long.compare(b.time, a.time)
                : Long.compare(b.attachmentId, a.attachmentId));
    }

    synchronized void init(INotificationController notificationController, DMUseCase dmUseCase,
            DbMailboxesRepository mailboxesRepository) {
        mNotificationController = notificationController;
        mDmUseCase = dmUseCase;
        mMailboxesRepository = mailboxesRepository;
    }

    synchronized DownloadRequest findDownloadRequest(long attachmentId) {
        for (DownloadRequest req : this) {
            if (req.attachmentId == attachmentId) return req;
        }
        return null;
    }

    synchronized DownloadRequest getDownloadInProgress(long attachmentId) {
        return mInProgress.get(attachmentId);
    }

    /**
     * The attachment was added or changed: queue it when it asks for a download, drop (and stop)
     * its request when it no longer does, requeue it when its priority changed.
     */
    synchronized void onChange(Context context, EmailContent.Attachment att) {
        DownloadRequest req = findDownloadRequest(att.mId);
        int priority = AttachmentDownloadJobIntentService.getPriority(att);
        if (req != null && req.priority == priority) return;
        if (req != null) {
            remove(req);
            if (req.inProgress) cancelDownload(req, false);
        }
        if (priority == AttachmentDownloadJobIntentService.PRIORITY_NONE) return;
        DownloadRequest added = new DownloadRequest(context, att);
        if (added.accountId == -1) {
            L.w("No account for attachment %d, not queued", att.mId);
            return;
        }
        add(added);
    }

    /** Starts the waiting downloads, highest priority first, while slots are free. */
    void processQueue(Context context) {
        List<DownloadRequest> toStart = new ArrayList<>();
        synchronized (this) {
            long now = SystemClock.elapsedRealtime();
            for (Iterator<DownloadRequest> it = descendingIterator(); it.hasNext()
                    && mInProgress.size() + toStart.size() < MAX_SIMULTANEOUS; ) {
                DownloadRequest req = it.next();
                if (!req.inProgress && req.retryStartTime <= now) toStart.add(req);
            }
            for (DownloadRequest req : toStart) {
                req.inProgress = true;
                req.startTime = System.currentTimeMillis();
                mInProgress.put(req.attachmentId, req);
            }
        }
        for (DownloadRequest req : toStart) startDownload(context, req);
    }

    private void startDownload(Context context, DownloadRequest req) {
        L.d("Start download of attachment %d", req.attachmentId);
        Account account = Account.restoreAccountWithId(context, req.accountId);
        if (account != null && account.isCollaborative()) {
            EmailContent.Attachment att =
                    EmailContent.Attachment.restoreAttachmentWithId(context, req.attachmentId);
            int status = att == null ? -1 : mDmUseCase.downloadAttachment(req.messageId, att);
            endDownload(context, req.attachmentId, status);
        } else {
            EmailServiceUtils.getServiceForAccount(context, req.accountId).loadAttachment(
                    new ServiceCallback(context), req.messageId, req.attachmentId,
                    req.priority != AttachmentDownloadJobIntentService.PRIORITY_FOREGROUND);
        }
    }

    /** Stops following the download; unless requeued, the request leaves the queue too. */
    synchronized void cancelDownload(DownloadRequest req, boolean requeue) {
        mInProgress.remove(req.attachmentId);
        req.inProgress = false;
        if (!requeue) remove(req);
    }

    /**
     * The download ended with statusCode (0 success). The request leaves the queue, the
     * attachment no longer asks for a download, a failed forward is notified, and the next
     * downloads start.
     */
    void endDownload(Context context, long attachmentId, int statusCode) {
        DownloadRequest req;
        synchronized (this) {
            req = mInProgress.remove(attachmentId);
            if (req == null) req = findDownloadRequest(attachmentId);
            if (req != null) remove(req);
        }
        L.d("End download of attachment %d: %d", attachmentId, statusCode);
        EmailContent.Attachment att = EmailContent.Attachment.restoreAttachmentWithId(context, attachmentId);
        if (att != null && statusCode != STATUS_IN_PROGRESS) {
            if (statusCode != STATUS_SUCCESS
                    && (att.mFlags & 4) != 0
                    && mNotificationController != null) {
                mNotificationController.showDownloadForwardFailedNotification(att);
            }
            ContentValues values = new ContentValues();
            values.put("flags", att.mFlags & ~DOWNLOAD_FLAGS);
            att.update(context, values);
        }
        processQueue(context);
    }
}
