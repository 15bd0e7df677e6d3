/*
 * Supplies the drafts-specific parts of a sync: the options block, the parser for the reply and a
 * traffic flag. setSyncOptions writes nothing on the initial sync. Otherwise it sizes the window
 * as EMAIL_WINDOW_SIZE times the multiplier that EasSyncDrafts passes in, and takes the filter
 * from the mailbox or account lookback.
 */
package com.android.exchange.eas;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.adapter.AbstractSyncParser;
import com.android.exchange.adapter.EmailSyncParser;
import com.android.exchange.adapter.Serializer;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.logger.Logger;

import java.io.IOException;
import java.io.InputStream;

public class EasSyncDraftsCollection extends EasSyncCollectionTypeBase {
  private static final int EMAIL_WINDOW_SIZE = 10;
  private static final Logger L = Logger.create(EasSyncDraftsCollection.class);

  @Override
  public void setSyncOptions(
      final Context context,
      final Serializer s,
      final double protocolVersion,
      final Account account,
      final Mailbox mailbox,
      final boolean isInitialSync,
      final int numWindows)
      throws IOException {
    // No options are sent on the initial sync
    if (isInitialSync) {
      return;
    }

    s.tag(30);
    s.tag(19);
    // Example: a multiplier of 51 gives 510, which is sent as is; 52 gives 520, which is capped to
    // 512; 53 gives 530, which exceeds 522 and aborts the request with an IOException.
    int windowSize = EMAIL_WINDOW_SIZE * numWindows;
    if (windowSize > 522) {
      throw new IOException("Max window size reached and still no data");
    }
    if (windowSize >= 512) {
      windowSize = 512;
    }
    s.data(21, String.valueOf(windowSize));

    s.start(23);
    // The extra option is added only when the common preferences enable RMS.
    if (Holder.get(CommonComponent.class).preferences().isRMSEnable()) {
      s.data(1541, "1");
    }
    s.data(24, getEmailFilter(account, mailbox));
    s.start(1093);
    s.data(1094, "2");
    s.data(1095, String.valueOf(0x100001));
    s.end();
    s.end();
  }

  @Override
  public AbstractSyncParser getParser(
      final Context context,
      final Account account,
      final Mailbox mailbox,
      final InputStream is)
      throws IOException {
    return new EmailSyncParser(context, is, mailbox, account);
  }

  private String getEmailFilter(final Account account, final Mailbox mailbox) {
    final int syncLookBack;
    // A mailbox lookback of 0 falls back to the account's value.
    if (mailbox.mSyncLookback == 0) {
      syncLookBack = account.mSyncLookback;
    } else {
      syncLookBack = mailbox.mSyncLookback;
    }
    // Values 1, 2, 4 and 5 pass through unchanged, 6 becomes "0", and anything else, including 3,
    // becomes "3". Example: a mailbox value of 0 with an account value of 6 yields "0".
    switch (syncLookBack) {
      case 1:
        return 1 + "";
      case 2:
        return 2 + "";
      case 4:
        return 4 + "";
      case 5:
        return 5 + "";
      case 6:
        return 0 + "";
      default:
        return 3 + "";
    }
  }

  @Override
  public int getTrafficFlag() {
    // Adds no bits when EasSyncDrafts ORs it into the traffic flags.
    return 0;
  }
}
