/*
 * Shows a debug screen for one account: whether the Exchange service reports it as syncing, plus
 * counts of stored messages, tasks, calendar events, contacts, notes and drafts. onAttach keeps
 * the context, and onCreate restores the account from the "account_id" argument and looks up the
 * summary preferences. onStart and the refresh menu item both call updateSyncDetails, which sets
 * the sync status at once and starts at most one UpdateInfoTask. That task hides the refresh item,
 * queries the content providers on a worker thread, then writes six strings into the summaries and
 * shows the item again; onStop cancels it.
 */
package com.android.app.settings.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.service.EasService;
import com.elrero.android.emailplus.R;
import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.androidcommon.provider.ContactsContract;
import com.elrero.androidcommon.utils.WeakAsyncTask;
import com.elrero.core.data.notes.NotesContract;
import com.elrero.core.data.tasks.TasksContract;

public class DebugSettingsFragment extends PreferenceFragmentCompat {

    /**
     * Positions of each count in the array that doInBackground builds and onPostExecute reads:
     * email 0 through drafts 5.
     */
    private static final int INDEX_EMAIL_COUNT = 0;
    private static final int INDEX_TASK_COUNT = 1;
    private static final int INDEX_EVENT_COUNT = 2;
    private static final int INDEX_CONTACT_COUNT = 3;
    private static final int INDEX_NOTES_COUNT = 4;
    private static final int INDEX_DRAFTS_COUNT = 5;

    /**
     * These keys must match the preference keys in the debug_settings XML, or findPreference in
     * onCreate finds nothing for them.
     */
    private static final String PREFERENCE_EMAIL_COUNT = "email_count";
    private static final String PREFERENCE_TASK_COUNT = "task_count";
    private static final String PREFERENCE_EVENT_COUNT = "event_count";
    private static final String PREFERENCE_CONTACT_COUNT = "contact_count";
    private static final String PREFERENCE_NOTES_COUNT = "notes_count";
    private static final String PREFERENCE_SYNC_STATUS = "sync_status";
    private static final String PREFERENCE_DRAFTS_COUNT = "drafts_count";


    // the worker task that counts the stored entities
    private UpdateInfoTask mUpdateInfoTask;
    // the preferences that are to be updated with the debug information
    private Preference mEmailCountPreference;
    private Preference mTaskCountPreference;
    private Preference mEventCountPreference;
    private Preference mContactsCountPreference;
    private Preference mNotesCountPreference;
    private Preference mSyncStatePreference;
    private Preference mDraftsCountPreference;
    /**
     * The account whose sync status is shown; its mId also selects the mailbox for the drafts
     * count.
     */
    private Account mAccount;
    /**
     * Set in onAttach and used by onCreate and by the worker task to reach the content resolver.
     */
    private Context mContext;
    /**
     * Null until the options menu is created, which is why showRefresh checks it first.
     */
    private MenuItem mRefreshItem;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored here because onAttach runs before onCreate, which needs the context to restore
        // the account.
        mContext = activity;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getLong returns 0 when the argument is absent, so callers must always pass
        // "account_id".
        long accountId = getArguments().getLong("account_id");

        mAccount = Account.restoreAccountWithId(mContext, accountId);

        setHasOptionsMenu(true);
        // The screen is built here, and onCreatePreferences is left empty; this must come before
        // the findPreference lookups below.
        addPreferencesFromResource(R.xml.debug_settings);

        // look up the preferences to be filled in
        mEmailCountPreference = findPreference(PREFERENCE_EMAIL_COUNT);
        mContactsCountPreference = findPreference(PREFERENCE_CONTACT_COUNT);
        mEventCountPreference = findPreference(PREFERENCE_EVENT_COUNT);
        mTaskCountPreference = findPreference(PREFERENCE_TASK_COUNT);
        mNotesCountPreference = findPreference(PREFERENCE_NOTES_COUNT);
        mSyncStatePreference = findPreference(PREFERENCE_SYNC_STATUS);
        mDraftsCountPreference = findPreference(PREFERENCE_DRAFTS_COUNT);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }


    /**
     * @inheritDoc
     */

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen recounts everything.
        updateSyncDetails();
    }

    /**
     * @inheritDoc
     */

    @Override
    public void onStop() {
        super.onStop();
        // cancel(true) may interrupt the worker; clearing the field lets the next onStart start a
        // fresh task, because updateSyncDetails only starts one when the field is null.
        if (mUpdateInfoTask != null) {
            mUpdateInfoTask.cancel(true);
            mUpdateInfoTask = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.debug_settings_options, menu);
        mRefreshItem = menu.findItem(R.id.refresh_sync_info);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh_sync_info) {
            updateSyncDetails();
        }
        // Returns true for any item, so every selection counts as handled here.
        return true;
    }

    private void showRefresh(boolean flag) {
        if (mRefreshItem != null) {
            mRefreshItem.setVisible(flag);
        }
    }

    private void updateSyncDetails() {
        // The sync status is read directly on the UI thread and shown as "true" or "false", even
        // while a counting task is still running.
        mSyncStatePreference.setSummary(Boolean.toString(EasService.isSyncing(mAccount.mEmailAddress)));
        // Only one counting task runs at a time; a refresh tap during a count just updates the
        // sync status. The field is cleared again in onPostExecute or onStop.
        if (mUpdateInfoTask == null) {
            mUpdateInfoTask = new UpdateInfoTask(this);
            mUpdateInfoTask.execute();
        }
    }

    /**
     * Counts the stored emails, tasks, events, contacts, notes and drafts in a worker thread
     */
    private static class UpdateInfoTask extends WeakAsyncTask<Void, Void, String[], DebugSettingsFragment> {

        UpdateInfoTask(DebugSettingsFragment target) {
            super(target);
        }

        @Override
        protected void onPreExecute(DebugSettingsFragment target) {
            // The refresh action stays hidden while counting and is shown again in onPostExecute.
            target.showRefresh(false);
        }

        @Override
        protected String[] doInBackground(DebugSettingsFragment target, Void... params) {

            // Each count is "-1" when the query returns no cursor or no row; the contacts count is
            // already a string because it may be a message instead of a number.
            String emailCount = Integer.toString(getEntityCount(target, EmailContent.Message.CONTENT_URI));
            String taskCount = Integer.toString(getEntityCount(target, TasksContract.Task.CONTENT_URI));
            String eventCount = Integer.toString(getEntityCount(target, CalendarContract.Events.CONTENT_URI));
            String contactsCount = getContactCount(target);
            String notesCount = Integer.toString(getEntityCount(target, NotesContract.Note.CONTENT_URI));
            String draftsCount = Integer.toString(getDraftsCount(target));

            return new String[]{emailCount, taskCount, eventCount, contactsCount, notesCount, draftsCount};
        }

        private String getContactCount(final DebugSettingsFragment target) {
            // Without READ_CONTACTS it returns a message instead of querying. Otherwise it fetches
            // only the _id column and uses the cursor's row count; a null cursor gives an empty
            // string.
            if (hasReadContactsPermission(target.mContext)) {
                try (Cursor cursor = target.mContext.getContentResolver().query(
                        ContactsContract.Contacts.CONTENT_URI, new String[]{"_id"}, null, null, null)) {
                    return (cursor == null) ? "" : Integer.toString(cursor.getCount());
                }
            } else {
                return "No permissions to read contacts";
            }
        }

        private boolean hasReadContactsPermission(Context context) {
            return context.checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        }

        private int getDraftsCount(final DebugSettingsFragment target) {
            Context context = target.mContext;
            // Stays -1 when there is no main account, no cursor, or no row.
            int count = -1;

            // The count uses mAccount. It stays -1 when there
            // are no accounts.
            Account[] accounts = Account.getMainAccounts(context.getContentResolver());
            if (accounts != null && accounts.length > 0) {
                long account = target.mAccount.mId;
                // The mailbox is looked up for this fragment's own account; the main accounts
                // above only decide whether counting runs at all.
                long draftMailboxId = Mailbox.findMailboxOfType(context, account, 3);

                // Counts messages whose mailboxKey equals that mailbox id; the count(*) projection
                // returns a single row whose first column is the total.
                try (Cursor cursor = context.getContentResolver().query(EmailContent.Message.CONTENT_URI, new String[]{"count(*) AS count"}, "mailboxKey=" + draftMailboxId, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        count = cursor.getInt(0);
                    }
                }

            }

            return count;
        }


        private int getEntityCount(final DebugSettingsFragment target, final Uri uri) {
            int count = -1;
            // The count(*) projection makes the provider return one row holding the total, read
            // with getInt(0); for example, 42 stored notes give 42, and a null or empty cursor
            // leaves -1.
            try (Cursor cursor = target.mContext.getContentResolver().query(uri, new String[]{"count(*) AS count"}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            }
            return count;
        }

        @Override
        protected void onPostExecute(DebugSettingsFragment target, String[] result) {
            // it's possible that we are not added to our activity any more, in which case we should just return quietly.
            if (!target.isAdded()) {
                return;
            }
            // The indices follow the order doInBackground uses: email, tasks, events, contacts,
            // notes, drafts.
            target.mEmailCountPreference.setSummary(result[0]);
            target.mTaskCountPreference.setSummary(result[1]);
            target.mEventCountPreference.setSummary(result[2]);
            target.mContactsCountPreference.setSummary(result[3]);
            target.mNotesCountPreference.setSummary(result[4]);
            target.mDraftsCountPreference.setSummary(result[5]);
            target.showRefresh(true);
            // Clearing the field lets the next updateSyncDetails call start a new count.
            target.mUpdateInfoTask = null;
        }

    }

}
