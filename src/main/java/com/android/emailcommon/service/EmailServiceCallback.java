package com.android.emailcommon.service;

/**
 * Callback methods to be implemented by a caller of the email service.
 */
public interface EmailServiceCallback {

    /**
     * Callback from the services to Email when a single attachment load is attempted
     * @param messageKey the message whose attachment is being loaded
     * @param attachmentKey the attachment key being loaded
     * @param statusCode the service's status code
     * @param progressOrResultCode loading progress or result code
     *
     * @return whether we want the attachment to be loaded after pause unconditionally.
     */
    boolean loadAttachmentStatus (
            long messageKey, long attachmentKey, int statusCode, int progressOrResultCode);
}
