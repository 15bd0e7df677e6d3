package com.android.email.service;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;

/**
 * Notification contract. The ids are shared constants, so a new one should not reuse a value
 * already listed.
 */
public interface INotificationController {
  // Public static constants

  int NOTIFICATION_ID_BASE_LOGIN_WARNING = 0x20000000;

  int NOTIFICATION_ID_ATTACHMENT_WARNING = 3;

  int NOTIFICATION_ID_EXCHANGE_CALENDAR_ADDED = 2;
  int NOTIFICATION_ID_SENDING_FAILED = 10;
  int NOTIFICATION_ID_PASSWORD_EXPIRING = 4;
  int NOTIFICATION_ID_PASSWORD_EXPIRED = 5;

  int NOTIFICATION_ID_INBOX_IS_READY = 6;
  int NOTIFICATION_ID_VALIDATION_FAILED = 7;

  int NOTIFICATION_ID_DOUBLEACCOUNT = 8;
  int NOTIFICATION_ID_MASTER_SYNC_DISABLED = 9;
  int NOTIFICATION_ID_ACCOUNT_SKIPPED = 15;
  int NOTIFICATION_ID_CERTIFICATE_REQUIRED = 16;
  int NOTIFICATION_ID_STANDBY_BUCKET = 17;
  int NOTIFICATION_ID_DELEGATED_MAILBOX_REMOVED = 18;
  int NOTIFICATION_ID_ACTIVATION_FAILED = 29;

  int NOTIFICATION_ID_INVALID_CONFIGURATION = 13;

  int NOTIFICATION_ID_REFRESH_ERROR = 14;

  /**
   * Show the "mailbox full" notification.
   */
  void showMailboxIsFullNotification(long accountId, final String mailbox);

  void showSendAsErrorDenied(long accountId, long messageId);

  void cancelActivationFailedNotification(Account account);

  void showDelegatedMailboxRemoved(String emailAddress, String reason);

  void cancelDelegatedMailboxRemoved(String emailAddress);

  /**
   * Displays a notification for the specified Account that the sending of a message has failed
   */
  void showSendingFailedNotification(long accountId, String errorMessage,
      long messageId);

  /**
   * Display attachments to large for forward warning.
   */
  void showAttachmentToLargeNotificationWithSound();

  /**
   * Display a notification indicating that download forwarding failed for an attachment.
   */
  void showDownloadForwardFailedNotification(EmailContent.Attachment attachment);

  /**
   * Cancels the notifications of the given account.
   */
  void cancelNotifications(long accountId);

  /**
   * Display a notification indicating a message is being sent.
   */
  void showSendNotificationWithSound(String subject);

  /**
   * Display a notification indicating that login failed.
   */
  void showLoginFailedNotification(long accountId);
}
