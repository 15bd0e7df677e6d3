/*
 * Preference screen that shows per-account sync switches for email, calendar, contacts, notes and
 * tasks. It also has an entry that opens AccountSettingsActivity. onCreate inflates the
 * preferences XML, reads the account and type from the arguments, and then binds the checkboxes.
 * loadSettings derives each checkbox's enabled and checked state from the account flags and the
 * system auto-sync settings. onPreferenceChange writes each toggle back to
 * ContentResolver.setSyncAutomatically under the matching authority.
 */
package com.android.email.activity.setup;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.android.mi.email.R;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.logger.Logger;

import dagger.android.support.AndroidSupportInjection;

import javax.inject.Inject;

public class ServerSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

	private static final Logger L = Logger.create(ServerSettingsFragment.class);
	public static final String EXTRA_ACCOUNT_ID = "accountId";
	/**
	 * These keys must match the preference entries in R.xml.advanced_settings_preferences, because
	 * initView looks them up and casts the results to CheckBoxPreference.
	 */
	private static final String PREFERENCE_SYNC_CONTACTS = "account_sync_contacts";
	private static final String PREFERENCE_SYNC_CALENDAR = "account_sync_calendar";
	private static final String PREFERENCE_SYNC_NOTES = "account_sync_notes";
	private static final String PREFERENCE_SYNC_TASKS = "account_sync_tasks";
	private static final String PREFERENCE_SYNC_EMAIL = "account_sync_emails";
	private static final String PREFERENCE_SERVER_LOGIN_SETTINGS = "server_login_settings";


	private Account mAccount;
	private ApplicationType mType;
	@Inject
	Preferences mPreferences;
	private CheckBoxPreference mSyncContacts;
	private CheckBoxPreference mSyncCalendar;
	private CheckBoxPreference mSyncEmail;
	private CheckBoxPreference mSyncTasks;
	private CheckBoxPreference mSyncNotes;

	/**
	 * Stores the account and type under the same keys that initAccount reads back.
	 */
	public static ServerSettingsFragment create(ApplicationType type, Account account) {
		ServerSettingsFragment fragment = new ServerSettingsFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable(ServerSettingActivity.EXTRA_ACCOUNT, account);
		bundle.putSerializable("key_application_type", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The XML must be added before initView, because its findPreference calls need the
		// inflated preferences.
		addPreferencesFromResource(R.xml.advanced_settings_preferences);
		// initAccount has to come first, because loadSettings reads mAccount's address and flags.
		initAccount(getArguments());
		initView();
	}

	/**
	 * Left empty because the preferences are added in onCreate instead.
	 */
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
	}

	/**
	 * A null bundle returns without setting any fields, while a bundle that carries no account
	 * throws.
	 */
	private void initAccount(Bundle bundle) {
		if (bundle == null) {
			return;
		}
		mAccount = bundle.getParcelable(ServerSettingActivity.EXTRA_ACCOUNT);
		mType = (ApplicationType) bundle.getSerializable("key_application_type");
		if (mAccount == null) {
			throw new IllegalStateException("Account should be provided!");
		}
	}

	@Override
	public void onAttach(Context context) {
		// Injection comes before super.onAttach so mPreferences is set before the fragment's
		// lifecycle goes on.
		AndroidSupportInjection.inject(this);
		super.onAttach(context);
	}

	@Override
	public void onResume() {
		super.onResume();
		requireActivity().setTitle(R.string.account_setup_exchange_headline);
	}

	private void initView() {
		mSyncContacts = (CheckBoxPreference) findPreference(PREFERENCE_SYNC_CONTACTS);
		mSyncCalendar = (CheckBoxPreference) findPreference(PREFERENCE_SYNC_CALENDAR);
		mSyncEmail = (CheckBoxPreference) findPreference(PREFERENCE_SYNC_EMAIL);
		mSyncNotes = (CheckBoxPreference) findPreference(PREFERENCE_SYNC_NOTES);
		mSyncTasks = (CheckBoxPreference) findPreference(PREFERENCE_SYNC_TASKS);
		loadSettings();
		// A click opens AccountSettingsActivity for the same account and type, and returning true
		// marks the click as handled.
		findPreference(PREFERENCE_SERVER_LOGIN_SETTINGS).setOnPreferenceClickListener(preference -> {
			L.i("AccountSettings.onPreferenceClick eas");
			AccountSettingsActivity.start(getActivity(), mAccount, mType);
			return true;
		});
	}

	private void loadSettings() {

		// The system account is identified by the email address and the type "com.mi.exchange",
		// and onPreferenceChange must use the same pair so reads and writes hit the same sync
		// settings.
		android.accounts.Account accountManagerAccount = new android.accounts.Account(
				mAccount.mEmailAddress, "com.mi.exchange");

		// Account flag bits that allow syncing contacts, calendar and email
		boolean syncContacts, syncCalendar, syncEmail;
		syncContacts = (mAccount.mFlags & Account.FLAGS_SYNC_CONTACTS) != 0;
		syncCalendar = (mAccount.mFlags & Account.FLAGS_SYNC_CALENDAR) != 0;
		syncEmail = (mAccount.mFlags & Account.FLAGS_SYNC_EMAIL) != 0;

		// Email, calendar and contacts can be changed only when their account flag bit is set;
		// notes and tasks are always enabled.
		mSyncEmail.setEnabled(syncEmail);
		mSyncCalendar.setEnabled(syncCalendar);
		mSyncContacts.setEnabled(syncContacts);
		mSyncNotes.setEnabled(true);
		mSyncTasks.setEnabled(true);

		mSyncEmail.setOnPreferenceChangeListener(ServerSettingsFragment.this);
		mSyncCalendar.setOnPreferenceChangeListener(ServerSettingsFragment.this);
		mSyncContacts.setOnPreferenceChangeListener(ServerSettingsFragment.this);
		mSyncNotes.setOnPreferenceChangeListener(ServerSettingsFragment.this);
		mSyncTasks.setOnPreferenceChangeListener(ServerSettingsFragment.this);

		// A box is checked only when its flag is set and auto-sync is on; for example, flags
		// without FLAGS_SYNC_CALENDAR leave calendar disabled and unchecked even if its auto-sync
		// is on.
		mSyncEmail.setChecked(syncEmail && ContentResolver.getSyncAutomatically(accountManagerAccount, "com.android.mi.email.provider"));
		mSyncCalendar.setChecked(syncCalendar && ContentResolver.getSyncAutomatically(accountManagerAccount, "com.elrero.calendar"));
		mSyncContacts.setChecked(syncContacts && ContentResolver.getSyncAutomatically(accountManagerAccount, "com.android.contacts"));
		mSyncNotes.setChecked(ContentResolver.getSyncAutomatically(accountManagerAccount, "com.elrero.notes"));
		mSyncTasks.setChecked(ContentResolver.getSyncAutomatically(accountManagerAccount, "com.elrero.tasks"));
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		android.accounts.Account androidAccount = new android.accounts.Account(mAccount.mEmailAddress, "com.mi.exchange");
		// The cast assumes CheckBoxPreference passes a Boolean as the new value.
		Boolean value = (Boolean) newValue;
		if (preference == mSyncEmail) {
			// Each branch first sets the checkbox and then saves that state as the auto-sync
			// setting for the matching authority.
			mSyncEmail.setChecked(value);
			ContentResolver.setSyncAutomatically(androidAccount, "com.android.mi.email.provider", mSyncEmail.isChecked());
		} else if (preference == mSyncTasks) {
			mSyncTasks.setChecked(value);
			ContentResolver.setSyncAutomatically(androidAccount, "com.elrero.tasks", mSyncTasks.isChecked());
		} else if (preference == mSyncContacts) {
			mSyncContacts.setChecked(value);
			ContentResolver.setSyncAutomatically(androidAccount, "com.android.contacts", mSyncContacts.isChecked());
		} else if (preference == mSyncCalendar) {
			mSyncCalendar.setChecked(value);
			ContentResolver.setSyncAutomatically(androidAccount, "com.elrero.calendar", mSyncCalendar.isChecked());
		} else if (preference == mSyncNotes) {
			mSyncNotes.setChecked(value);
			ContentResolver.setSyncAutomatically(androidAccount, "com.elrero.notes", mSyncNotes.isChecked());
		}
		// Returning false stops the preference from applying newValue itself, because each branch
		// has already set the state through setChecked.
		return false;
	}
}
