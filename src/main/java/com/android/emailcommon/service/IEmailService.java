package com.android.emailcommon.service;

import android.os.Bundle;

import com.android.emailcommon.provider.HostAuth;

/**
 * The "email service" interface.
 */
public interface IEmailService {

    /**
     * Return the API version supported by this service.
     */
    public int getApiVersion();

    /**
     * Validate a user account.
     *
     * @param hostAuthRecv the receiver (incoming) host + credentials
     * @return the result of the validation attempt
     */
    public Bundle validate(HostAuth hostAuthRecv);

    /**
     * Try to discover the configuration for an account based on email address and password.
     *
     * @param userName the email address of the user
     * @param password the password of the user
     * @return a Bundle possibly containing the autodiscovered configuration
     */
    public Bundle autoDiscover(String userName, String password);

    /**
     * Start a synchronization of an account.
     *
     * @param accountId the account to be synced
     * @param syncExtras extras from the sync request, if any
     * @return the sync status
     */
    public int sync(long accountId, Bundle syncExtras);

    /**
     * Send a meeting response to the server.
     *
     * @param messageId the id of the EmailMessage whose meetingInfo we're responding to
     * @param calendarUid uid of corresponding Calendar event in Calendar provider
     * @param subject of new email message
     * @param body of new email message
     * @param response the response code
     */
    public void sendMeetingResponse(long messageId, String calendarUid, String subject,
            String body, int response);

    /**
     * Delete PIM data (calendar, contacts) for the specified account
     *
     * @param emailAddress the email address for the account whose data is being deleted
     */
    public void deleteExternalAccountPIMData(String emailAddress);

    /**
     * Callback to cancel any service validation in progress.
     */
    public void abortValidationOnAuthError();

    /**
     * Ask the service to update its folder list.
     *
     * @param accountId the account whose folder list should be loaded
     */
    public void updateFolderList(long accountId);

    /**
     * Ask the service to load the specified attachment
     *
     * @param callback the callback to use for status/progress reporting
     * @param messageKey the message id of the message whose attachment is to be loaded
     * @param attachmentKey the attachment id of the attachment to be loaded
     * @param background - true = load after pause; false = load now
     */
    public void loadAttachment(EmailServiceCallback callback, long messageKey, long attachmentKey,
            boolean background);

    /**
     * Ask the service to search a folder.
     *
     * @param accountId the account to search
     * @param searchParams the searchParams
     * @param destMailboxId the id of the destination mailbox (where results will be written)
     */
    public int searchMessages(long accountId, SearchParams searchParams,
            long destMailboxId);

    /**
     * Update push status for an account.
     *
     * @param accountId the account to update
     * @param pingMillis the ping interval in milliseconds
     */
    public void pushModify(long accountId, long pingMillis);
}
