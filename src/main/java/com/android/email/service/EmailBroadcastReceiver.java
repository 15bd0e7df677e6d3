/*
 * Passes only four broadcast actions (account-list change, boot, meeting response and full package
 * removal) to the job service through processBroadcastIntent and ignores every other action.
 */
package com.android.email.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forward appropriate intents to the email service.
 */
public class EmailBroadcastReceiver extends BroadcastReceiver {


  @Override
  public void onReceive(final Context context, Intent intent) {
    final String action = intent.getAction();
    if ("android.accounts.LOGIN_ACCOUNTS_CHANGED".equals(action) ||
        Intent.ACTION_BOOT_COMPLETED.equals(action) ||
        "com.android.mail.SEND_MEETING_RESPONSE".equals(action) ||
        Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {
      // The work is queued rather than done here, because onReceive runs on the main thread.
      EmailBroadcastProcessorJobService.processBroadcastIntent(context, intent);
      return;
    }

  }

}
