/*
 * Holds shared compile-time constants: content and certificate state strings, search limits, the
 * mail body size, sync window codes and periods, attachment and export defaults, and timeouts.
 * CRLDownloaderImpl passes DEFAULT_CONNECTION_TIMEOUT and DEFAULT_SOCKET_TIMEOUT to
 * HttpURLConnection, which reads them as milliseconds.
 */
package com.elrero.core.preferences;

public class AppConstants {

  public static final String CONTENT_EMPTY = "empty";
  public static final String CONTENT_LOADED = "loaded";

  public static final int MIN_GAL_SEARCH_MINIMUM_CHARACTERS = 1;
  /** Algorithm is not intended to allow minimum characters value less than 1.
   * So we set current minimum value to {@link #MIN_GAL_SEARCH_MINIMUM_CHARACTERS}.*/
  public static final int DEFAULT_GAL_SEARCH_MINIMUM_CHARACTERS = 4;

  /**
   * Evaluates to 4 * 1048576 + 73728 = 4268032 bytes, which is 4 MiB plus 72 KiB.
   */
  public static final int DEFAULT_MAIL_BODY_SIZE = 1024 * 1024 * 4 + 72 * 1024;

  public static final int DEFAULT_CONNECTION_TIMEOUT = 30000; //30 seconds

  /**
   * Used as the read timeout in milliseconds, so 20000 is 20 seconds.
   */
  public static final int DEFAULT_SOCKET_TIMEOUT = 20000;

  public static final int EMAIL_BROADCAST_PROCESSOR_JOB_SERVICE_ID = 652;

  public static final int MAX_ACCOUNTS_COUNT = 11;

  // constants for sync window
  public static final int SYNC_WINDOW_1_DAY = 1;
  /**
   * The window codes run 1 to 6 from shortest to ALL, and USER is -1, outside that range.
   */
  public static final int SYNC_WINDOW_3_DAYS = 2;
  public static final int SYNC_WINDOW_1_WEEK = 3;
  public static final int SYNC_WINDOW_2_WEEKS = 4;
  public static final int SYNC_WINDOW_1_MONTH = 5;
  public static final int SYNC_WINDOW_ALL = 6;
  public static final int SYNC_WINDOW_USER = -1;

  // period for auto-check new email messages
  public static final int DEFAULT_MIN_SYNC_PERIOD = 1;
  public static final int DEFAULT_MAX_SYNC_PERIOD = 6;

  public static final int DEFAULT_EMAIL_SYNC_PERIOD = 2;

  public static final int DEFAULT_CALENDAR_SYNC_PERIOD = 1;

  public static final int DEFAULT_EMAIL_MAX_ATTACHMENT = 10;


  public static final int DEFAULT_NETWORK_TIMEOUT_SECONDS = 90;

  /**
   * 1000 milliseconds per second; for example, DEFAULT_NETWORK_TIMEOUT_SECONDS * SECONDS = 90000.
   */
  public static final int SECONDS = 1000;

  public static final boolean DEFAULT_SHOW_NOTES = false;

  public static final boolean DEFAULT_ALLOW_TO_EXPORT_CONTACT= true;

  public static final String CERTIFICATE_VALID  ="valid";

  public static final String CERTIFICATE_INVALID  ="invalid";
}
