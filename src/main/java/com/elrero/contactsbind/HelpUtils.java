/*
 * Static entry point for the contact screen's help and feedback action.
 */
package com.elrero.contactsbind;

import android.app.Activity;

public class HelpUtils {
  public static void launchHelpAndFeedbackForContactScreen(
      Activity activity) { }
}
