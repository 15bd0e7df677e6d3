/*
 * Runs a supplied action whenever a Snackbar is dismissed, then passes the event to the base
 * callback.
 */
package com.android.email.activity.messageslist;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public class SnackBarDismissCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {
    private Runnable mOnDismissRunnable;

    public SnackBarDismissCallback(final Runnable onDismissRunnable) {
        mOnDismissRunnable = onDismissRunnable;
    }

    @Override
    public void onDismissed(final Snackbar snackbar, final int event) {
        // Runs for every dismiss event type; a null runnable would throw here before super is
        // reached.
        mOnDismissRunnable.run();
        super.onDismissed(snackbar, event);
    }
}
