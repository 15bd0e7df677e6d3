package com.elrero.contactsbind;

import com.elrero.logger.Logger;

/**
 * Feedback helper class.
 */
public final class FeedbackHelper {

  private FeedbackHelper() {
    // Utility class
  }

  /**
   * Sends feedback.
   *
   * @param message the feedback message
   * @param t       the optional throwable containing the stack trace
   */
  public static void sendFeedback(final String message, final Throwable t) {
      // When message is null the throwable's own message is logged instead, so a null message
      // needs a non-null throwable.
      Logger.getDefault().e(message == null ? t.getMessage() : message, t);
  }
}
