/*
 * Edits one mail account's settings: signature, check frequency, sync window and smart send, plus
 * links to the out-of-office, alias and mail security screens. newInstance passes the account in
 * the arguments. onCreate inflates the preference XML and reloads the account by id in the
 * background, and when it arrives on the main thread loadSettings binds each preference to the
 * account's values and installs change listeners. Those listeners update the shown value
 * themselves, return false and raise mSaveOnExit; onPause then writes all values back in one
 * account update. Entries are removed when mPreferences reports either isGoogleServer or
 * isLotusServer.
 */
package com.android.app.settings.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.android.email.Preferences;
import com.android.email.UserSetStore;
import com.android.email.activity.security.SmimePreferencesActivity;
import com.android.email.activity.setup.AccountSettingsUtils;
import com.android.email.activity.setup.MailboxSettings;
import com.android.email.activity.setup.email_aliases.EmailAliasesSettingActivity;
import com.android.email.activity.setup.out_of_office.OutOfOfficeSettingActivity;
import com.android.emailcommon.provider.Account;
import com.elrero.core.R;
import com.elrero.core.account.AccountManager;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class MailAccountPreferenceFragment extends PreferenceFragmentCompat {

    private static final Logger L = Logger.create(MailAccountPreferenceFragment.class);

    /**
     * Argument key under which newInstance stores the account parcel; onCreate reads it back.
     */
    private static final String KEY_ACCOUNT = "keyAccount";
    /**
     * Key given to the sync window preference, which is built in code rather than inflated from
     * the XML.
     */
    private static final String KEY_SYNC_WINDOW = "KEY_SYNC_WINDOW";

    private static final String PREFERENCE_SCREEN = "preferenceScreen";
    private static final String PREFERENCE_GENERAL_CATEGORY = "mail_general_settings";
    private static final String PREFERENCE_OUT_OF_OFFICE = "out_of_office";
    private static final String PREFERENCE_EMAIL_ALIASES = "email_aliases";
    private static final String PREFERENCE_SIGNATURE = "account_signature";
    private static final String PREFERENCE_FREQUENCY = "account_check_frequency";
    private static final String PREFERENCE_USE_SMART_SEND = "email_smart_send";
    private static final String PREFERENCE_CATEGORY_DATA_USAGE = "data_usage";
    private static final String PREFERENCE_CATEGORY_ADVANCED = "mail_advanced_settings";
    private static final String PREFERENCE_MAIL_SECURITY = "mail_security";

    @Inject
    UserSetStore mUserSetStore;
    @Inject
    Preferences mPreferences;
    @Inject
    AccountManager mAccountManager;

    private Context mContext;
    private Disposable mDisposable;
    private Account mAccount;
    /**
     * Raised by any edit and by a fallback sync-window value, and cleared each time loadSettings
     * rebinds. It is only raised after loadSettings has assigned the preference fields, so
     * saveSettings never reads them unassigned.
     */
    private boolean mSaveOnExit;
    private SwitchPreference mUseSmartSend;
    private ListPreference mSyncWindow;
    private ListPreference mCheckFrequency;
    private EditTextPreference mAccountSignature;
    private PreferenceCategory mDataUsageCategory;

    /**
     * The account travels as a parcel in the arguments, so it survives fragment recreation;
     * onCreate reloads a fresh copy by its id.
     */
    public static MailAccountPreferenceFragment newInstance(final Account account) {
        MailAccountPreferenceFragment fragment = new MailAccountPreferenceFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ACCOUNT, account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Context context) {
        // Injection comes before super.onAttach so the injected fields are set before onCreate
        // runs.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        requireActivity().setTitle(R.string.mail);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        L.d("onCreate");
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(com.elrero.android.emailplus.R.xml.mail_account_settings);
        getPreferenceScreen().setShouldUseGeneratedIds(false);

        // This argument copy is used at once for its id, and by onActivityCreated for the title,
        // before the reload replaces it.
        mAccount = getArguments().getParcelable(KEY_ACCOUNT);
        // The account is reloaded in the background and the settings are filled in once it arrives
        mDisposable = RxUtils.nullableMaybeFromCallable(() -> Account.restoreAccountWithId(getActivity(), mAccount.getId()))
                .compose(RxUtils.ioToMainTransformerMaybe())
                .subscribe(this::onAccountLoaded, L::e);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        L.d(" onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Uses the argument copy of the account, since the background reload may not have finished
        // yet.
        requireActivity().setTitle(mAccount.getDisplayName());
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        //empty
    }

    @Override
    public void onPause() {
        L.d("onPause");
        super.onPause();
        // If the account never loaded, no listener was installed and the flag is still false, so
        // nothing is written.
        if (mSaveOnExit) {
            saveSettings();
        }
    }

    /**
     * The subscription calls this on the main thread. It swaps in the reloaded account before
     * binding, so every preference shows the stored values.
     */
    private void onAccountLoaded(final Account account) {
        mAccount = account;
        loadSettings();
    }

    /**
     * An empty or null signature shows a hint as the summary while the text becomes "", so
     * saveSettings writes an empty string rather than null.
     */
    private void setSignature(final String signature) {
        if (TextUtils.isEmpty(signature)) {
            mAccountSignature.setSummary(getString(com.android.mi.email.R.string.account_settings_signature_hint));
            mAccountSignature.setText("");
        } else {
            mAccountSignature.setSummary(signature);
            mAccountSignature.setText(signature);
        }
    }

    private void setupSmartSend() {
        mUseSmartSend = (SwitchPreference) findPreference(PREFERENCE_USE_SMART_SEND);
        // Returning false stops the framework from persisting the value itself. The switch is set
        // by hand, and the account field is written only in saveSettings.
        mUseSmartSend.setOnPreferenceChangeListener((preference, newValue) -> {
            final boolean useSmartSend = (boolean)newValue;
            mUseSmartSend.setChecked(useSmartSend);
            setSaveOnExit();
            return false;
        });

        // Smart send is offered only for EAS accounts on neither server kind, and only when it is
        // not disabled in mPreferences. Otherwise the switch is removed from the data usage
        // category.
        if (!mPreferences.isGoogleServer()  && !mPreferences.isLotusServer()
                && mAccount.isEasAccount(mContext) && !mPreferences.isSmartSendDisabled()) {
            // A bit in the account flags decides whether smart send is available. When the bit is
            // clear the switch is shown off and disabled whatever mUseSmartSend holds; for
            // example, with the bit clear and mUseSmartSend true, the switch is unchecked and
            // disabled.
            boolean isSmartSend = (mAccount.mFlags & 0x80) != 0;
            mUseSmartSend.setChecked(isSmartSend && mAccount.mUseSmartSend);
            mUseSmartSend.setEnabled(isSmartSend);
        } else {
            mDataUsageCategory.removePreference(mUseSmartSend);
        }
    }

    private void loadSettings() {
        L.d("MailAccountPreferenceFragment loadSettings");
        // Cleared because loading only copies stored values into the preferences; only later edits
        // or the sync-window fallback below should cause a save.
        mSaveOnExit = false;
        setOutOfOfficeSetting();
        findPreference(PREFERENCE_EMAIL_ALIASES).setOnPreferenceClickListener(preference -> {
            EmailAliasesSettingActivity.start(getActivity(), mAccount.getId());
            return true;
        });

        mAccountSignature = (EditTextPreference) findPreference(PREFERENCE_SIGNATURE);
        setSignature(mAccount.getPlainTextSignature());

        mAccountSignature.setOnPreferenceChangeListener((preference, newValue) -> {
            String signature = newValue.toString();
            // Whitespace-only input is stored as empty, so "   " becomes "" and the hint is shown.
            if (signature.trim().isEmpty()) {
                signature = "";
            }
            setSignature(signature);
            setSaveOnExit();
            return false;
        });

        mCheckFrequency = (ListPreference) findPreference(PREFERENCE_FREQUENCY);
        // Entries and values come from the push arrays, so the account's interval should match one
        // of those values. If it does not, getEntry returns null and the summary is blank.
        mCheckFrequency.setEntries(com.android.mi.email.R.array.account_settings_check_frequency_entries_push);
        mCheckFrequency.setEntryValues(com.android.mi.email.R.array.account_settings_check_frequency_values_push);
        mCheckFrequency.setValue(String.valueOf(mAccount.getSyncInterval()));
        mCheckFrequency.setSummary(mCheckFrequency.getEntry());

        mCheckFrequency.setOnPreferenceChangeListener((preference, newValue) -> {
            String intervalText = newValue.toString();
            // newValue comes from the entry values, so the index is found and the summary shows
            // the matching entry label.
            int index = mCheckFrequency.findIndexOfValue(intervalText);
            mCheckFrequency.setSummary(mCheckFrequency.getEntries()[index]);
            mCheckFrequency.setValue(intervalText);
            setSaveOnExit();
            return false;
        });

        mDataUsageCategory = (PreferenceCategory) findPreference(PREFERENCE_CATEGORY_DATA_USAGE);
        // The sync window is created in code and added to the data usage category; setOrder(2)
        // sets its position among that category's preferences.
        mSyncWindow = new ListPreference(mContext);
        mDataUsageCategory.addPreference(mSyncWindow);
        mSyncWindow.setOrder(2);
        mSyncWindow.setNegativeButtonText(com.elrero.app.notes.R.string.cancel);
        mSyncWindow.setKey(KEY_SYNC_WINDOW);
        mSyncWindow.setTitle(com.android.mi.email.R.string.account_setup_options_mail_window_label);
        // MailboxSettings fills the entries and values for this account, so this must run before
        // the stored lookback is matched below.
        MailboxSettings.setupLookbackPreferenceOptions(mContext, mSyncWindow, mAccount);
        final String syncLookback = String.valueOf(mAccount.getSyncLookback());
        // When the stored lookback is not among the options, the last option is shown and the flag
        // is raised, so onPause stores that fallback.
        if (!setExistingOrLastListPreferenceValue(mSyncWindow, syncLookback)) {
            setSaveOnExit();
        }
        mSyncWindow.setOnPreferenceChangeListener((preference, newValue) -> {
            setExistingOrLastListPreferenceValue(mSyncWindow, newValue.toString());
            setSaveOnExit();
            return false;
        });

        setupMailSecurity();
        // Must run after mDataUsageCategory is assigned above, because it may remove the smart
        // send switch from that category.
        setupSmartSend();
    }

    private void setOutOfOfficeSetting() {
        Preference outOfOffice = findPreference(PREFERENCE_OUT_OF_OFFICE);
        // On either server kind the out-of-office entry is removed; otherwise a click opens that
        // screen for this account's id.
        if (mPreferences.isGoogleServer() || mPreferences.isLotusServer()) {
            PreferenceCategory generalCategory = (PreferenceCategory) findPreference(PREFERENCE_GENERAL_CATEGORY);
            generalCategory.removePreference(outOfOffice);
        } else {
            outOfOffice.setOnPreferenceClickListener(preference -> {
                OutOfOfficeSettingActivity.start(getActivity(), mAccount.getId());
                return true;
            });
        }
    }

    private void setupMailSecurity(){
        Preference mailSecurity = findPreference(PREFERENCE_MAIL_SECURITY);
        PreferenceCategory advancedCategory = (PreferenceCategory) findPreference(PREFERENCE_CATEGORY_ADVANCED);
        // Captured at load time, so the click listener starts the security screen from this
        // activity instance.
        Activity act = getActivity();
        // On either server kind the security entry is removed and then the whole advanced category
        // is dropped from the root screen.
        if (mPreferences.isGoogleServer() || mPreferences.isLotusServer()) {
            advancedCategory.removePreference(mailSecurity);
            PreferenceScreen mailSettingsScreen = (PreferenceScreen) findPreference(PREFERENCE_SCREEN);
            mailSettingsScreen.removePreference(advancedCategory);
        } else {
            mailSecurity.setOnPreferenceClickListener(preference -> {
                act.startActivity(SmimePreferencesActivity.createIntent(act, mAccount.getId()));
                return true;
            });
        }
    }

    /**
     * Selects existingValue if it is one of the list's values and returns true; otherwise it
     * selects the last entry and returns false. For example, with five entries and an unknown
     * value the index becomes 4, and that entry's label becomes the summary. The index found among
     * the values is used on the entries, so both arrays must have the same length.
     */
    private boolean setExistingOrLastListPreferenceValue(final ListPreference listPreference, final String existingValue){
        final CharSequence[] entries = listPreference.getEntries();
        int index = listPreference.findIndexOfValue(existingValue);
        boolean foundValue = true;
        if (index == -1) {
            index = entries.length - 1;
            foundValue = false;
        }
        listPreference.setValueIndex(index);
        listPreference.setSummary(entries[index]);
        return foundValue;
    }

    private void setSaveOnExit() {
        mSaveOnExit = true;
    }

    private void saveSettings() {
        // Values are read back from the preferences, which the listeners kept current, and copied
        // onto the account before a single content-values update.
        mAccount.setSignature(mAccountSignature.getText());
        mAccount.setSmartSend(mUseSmartSend.isChecked());
        // The frequency value must parse as an integer, as the push values array supplies it.
        mAccount.setSyncInterval(Integer.parseInt(mCheckFrequency.getValue()));
        if (mSyncWindow != null) {
            // Records through the injected store that the user has set the default sync period
            // key.
            mUserSetStore.touch("key_email_default_sync_period");
            mAccount.setSyncLookback(Integer.parseInt(mSyncWindow.getValue()));
        }

        final ContentValues cv = AccountSettingsUtils.getAccountContentValues(mAccount);
        mAccount.update(mContext, cv);

        // The account manager's selected account gets the same signature when it has the same id,
        // so it stays in step with what was saved.
        Account selectedAccount = mAccountManager.getSelectedAccount();
        if (selectedAccount.getId() == mAccount.getId()) {
            selectedAccount.setSignature(mAccountSignature.getText());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending reload from calling onAccountLoaded after the fragment is
        // destroyed.
        if (mDisposable != null && !mDisposable.isDisposed())
            mDisposable.dispose();
    }
}
