package com.android.email.activity.setup;

import android.content.Context;
import android.content.res.Resources;

import androidx.preference.ListPreference;

import com.android.emailcommon.provider.Account;
import com.android.mi.email.R;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;

/**
 * Helpers for mailbox sync settings screens.
 */
public class MailboxSettings {

    /**
     * Sets up the lookback preference options, limited by the account's maximum email sync period.
     *
     * @param context The current context
     * @param pref The ListPreference to set up
     * @param account The current account
     */
    public static void setupLookbackPreferenceOptions(Context context,
                                                      ListPreference pref, Account account) {
        Resources res = context.getResources();

        CharSequence[] entries = res.getTextArray(R.array.account_settings_mail_window_entries);
        CharSequence[] values = res.getTextArray(R.array.account_settings_mail_window_values);

        // A non-zero maximum sync period keeps only that many leading options.
        int maxSyncPeriod = Holder.get(CommonComponent.class).accountPreferences().getEmailMaxSyncPeriod(account.getId());
        // Zero means no limit, and the full arrays are used unchanged. A limit of 3 keeps the
        // first three entries and values. The limit must lie between 1 and the array length,
        // because a larger or negative value throws.
        if (maxSyncPeriod != 0) {
            CharSequence[] newEntries = new CharSequence[maxSyncPeriod];
            CharSequence[] newValues = new CharSequence[maxSyncPeriod];
            for (int i = 0; i < maxSyncPeriod; i++) {
                newEntries[i] = entries[i];
                newValues[i] = values[i];
            }
            entries = newEntries;
            values = newValues;
        }

        // Entries and values must stay the same length and order so each label maps to its value.
        pref.setEntries(entries);
        pref.setEntryValues(values);
    }

}
