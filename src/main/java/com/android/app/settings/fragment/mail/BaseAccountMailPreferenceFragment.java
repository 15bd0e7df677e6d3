/*
 * Shows and edits the mail settings of one account as a preference screen. The account passed in
 * the arguments is reloaded from the provider on an IO thread, and the main-thread result drives
 * loadSettings, which wires each preference to the loaded account. Change listeners update the
 * widgets themselves and set a dirty flag. When the fragment pauses with that flag set,
 * saveSettings copies the widget values back onto the account and writes them through its content
 * values. Subclasses can override the protected load, prepare and save steps and reuse the shared
 * fields.
 */
package com.android.app.settings.fragment.mail;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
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
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.logger.Logger;
import com.elrero.sync.trigger.DMSyncTrigger;

import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class BaseAccountMailPreferenceFragment extends PreferenceFragmentCompat {

    protected static final String PREFERENCE_CATEGORY_DATA_USAGE = "data_usage";
    private static final Logger L = Logger.create(BaseAccountMailPreferenceFragment.class);
    private static final String KEY_SYNC_WINDOW = "KEY_SYNC_WINDOW";
    private static final String PREFERENCE_SCREEN = "preferenceScreen";
    private static final String PREFERENCE_USE_SMART_SEND = "email_smart_send";
    private static final String PREFERENCE_FREQUENCY = "account_check_frequency";
    private static final String PREFERENCE_SIGNATURE = "account_signature";
    protected static final String PREFERENCE_GENERAL_CATEGORY = "mail_general_settings";
    protected static final String PREFERENCE_CATEGORY_ADVANCED  = "mail_advanced_settings";
    private static final String PREFERENCE_EMAIL_ALIASES = "email_aliases";
    private static final String PREFERENCE_OUT_OF_OFFICE = "out_of_office";
    private static final String PREFERENCE_MAIL_SECURITY = "mail_security";

    @Inject
    AccountManager mAccountManager;

    @Inject
    DMUseCase mDMUseCase;

    @Inject
    DMSyncTrigger mDMSyncTrigger;

    @Inject
    Preferences mPreferences;

    @Inject
    UserSetStore mUserSetStore;

    /**
     * Starts as the parcelled copy from the arguments and is replaced by the freshly restored
     * account once loading finishes; every save step writes to whichever object is current at that
     * moment.
     */
    protected Account mAccount;

    private SwitchPreference mUseSmartSend;
    private EditTextPreference mAccountSignature;
    protected ListPreference mSyncWindow;
    private ListPreference mCheckFrequency;
    private PreferenceCategory mDataUsageCategory;
    /**
     * Dirty flag: cleared at the start of each loadSettings and set by any change listener or by a
     * stored sync lookback that matches no option; onPause saves only when it is true.
     */
    private boolean mSaveOnExit;
    /**
     * Subscription of the account reload, kept so onDestroy can dispose it and onAccountLoaded
     * does not run on a destroyed fragment.
     */
    private Disposable mDisposable;
    protected static final String KEY_ACCOUNT = "keyAccount";

    private Context mContext;

    /**
     * Packs the account under KEY_ACCOUNT, which is where onCreate reads it back.
     */
    public static BaseAccountMailPreferenceFragment newInstance(Account account) {
        BaseAccountMailPreferenceFragment fragment = new BaseAccountMailPreferenceFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ACCOUNT, account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        requireActivity().setTitle(R.string.mail);
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        // preferences are loaded in onCreate via loadPreferencesFromXmlResources
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        L.d("onCreate");
        super.onCreate(savedInstanceState);
        // The XML screen must be inflated before setShouldUseGeneratedIds is called on its root,
        // because getPreferenceScreen has nothing to return until then.
        loadPreferencesFromXmlResources();
        getPreferenceScreen().setShouldUseGeneratedIds(false);
        mAccount = getArguments().getParcelable(KEY_ACCOUNT);
        // The restore query runs off the main thread and onAccountLoaded runs on the main thread,
        // so preferences are wired only after onCreate has returned; errors go to the logger and
        // leave the screen unwired.
        mDisposable = RxUtils
                .nullableMaybeFromCallable(() -> Account.restoreAccountWithId(getActivity(),
                        mAccount.getId()))
                .compose(RxUtils.ioToMainTransformerMaybe())
                .subscribe(this::onAccountLoaded,
                        L::e);
    }

    public void loadPreferencesFromXmlResources() {
        addPreferencesFromResource(com.elrero.android.emailplus.R.xml.mail_main_account_settings);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        L.d(" onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Uses the argument copy of the account for the title, since the reload may not have
        // finished yet.
        requireActivity().setTitle(mAccount.getDisplayName());
    }

    @Override
    public void onPause() {
        L.d("onPause");
        super.onPause();
        if (mSaveOnExit) {
            saveSettings();
        }
    }

    private void onAccountLoaded(Account account) {
        mAccount = account;
        loadSettings();
    }

    private void setSignature(String signature) {
        // Null or empty text shows the hint as summary and stores an empty string, so the widget
        // text never ends up null.
        if (TextUtils.isEmpty(signature)) {
            mAccountSignature.setSummary(getString(com.android.mi.email.R.string.account_settings_signature_hint));
            mAccountSignature.setText("");
        } else {
            mAccountSignature.setSummary(signature);
            mAccountSignature.setText(signature);
        }
    }

    private void setupSmartSend() {
        mUseSmartSend = (SwitchPreference) findPreference(
                PREFERENCE_USE_SMART_SEND);
        // Returning false keeps the framework from storing the value itself, so the listener sets
        // the switch and the dirty flag by hand; the signature, frequency and sync-window
        // listeners follow the same pattern.
        mUseSmartSend.setOnPreferenceChangeListener((preference, newValue) -> {
            boolean isEnabled = (Boolean) newValue;
            mUseSmartSend.setChecked(isEnabled);
            setSaveOnExit();
            return false;
        });

        // The switch is dropped for non-EAS accounts or when smart send is disabled globally;
        // mDataUsageCategory must already be set here, which is why loadSettings calls this after
        // prepareDaysToSyncPreferences.
        if (!mAccount.isEasAccount(mContext) || mPreferences.isSmartSendDisabled()) {
            mDataUsageCategory.removePreference(mUseSmartSend);
            return;
        }

        // flag 0x80: smart send is configured for the account
        boolean isSmartSendConfigured =
            (mAccount.mFlags & 0x80) != 0;
        // The switch shows on only when both the flag and the account setting are true, and it can
        // be toggled only when the flag is set.
        mUseSmartSend.setChecked(isSmartSendConfigured && mAccount.mUseSmartSend);
        mUseSmartSend.setEnabled(isSmartSendConfigured);
    }

    protected void prepareSignaturePreferences() {
        mAccountSignature = (EditTextPreference) findPreference(PREFERENCE_SIGNATURE);
        setSignature(mAccount.getPlainTextSignature());
        mAccountSignature.setOnPreferenceChangeListener((preference, newValue) -> {
            String s = newValue.toString();
            setSignature(s.trim().isEmpty() ? "" : s); // whitespace-only signature counts as empty
            setSaveOnExit();
            return false;
        });
    }

    protected void loadSettings() {
        L.d("BaseAccountMailPreferenceFragment loadSettings");
        mSaveOnExit = false;
        setOutOfOfficeSetting();

        Preference emailAliases = findPreference(PREFERENCE_EMAIL_ALIASES);
        emailAliases.setOnPreferenceClickListener(preference -> {
            EmailAliasesSettingActivity.start(getActivity(), mAccount.getId());
            return true;
        });

        prepareSignaturePreferences();

        mCheckFrequency = (ListPreference) findPreference(PREFERENCE_FREQUENCY);

        mCheckFrequency.setEntries(com.android.mi.email.R.array.account_settings_check_frequency_entries_push);
        mCheckFrequency.setEntryValues(com.android.mi.email.R.array.account_settings_check_frequency_values_push);
        mCheckFrequency.setValue(String.valueOf(mAccount.getSyncInterval()));
        mCheckFrequency.setSummary(mCheckFrequency.getEntry());
        mCheckFrequency.setOnPreferenceChangeListener((preference, newValue) -> {
            final String summary = newValue.toString();
            // Maps the chosen value back to its position so the summary shows the matching display
            // entry rather than the raw value.
            int index = mCheckFrequency.findIndexOfValue(summary);
            mCheckFrequency.setSummary(mCheckFrequency.getEntries()[index]);
            mCheckFrequency.setValue(summary);
            setSaveOnExit();
            return false;
        });

        // Synchronization settings
        prepareDaysToSyncPreferences(2); // number 2 is order in summary screen

        setupMailSecurity();
        setupSmartSend();
    }

    protected void prepareDaysToSyncPreferences(int order) {
        // Builds the sync-window list in code and inserts it into the data-usage category at the
        // given order; its options come from MailboxSettings for this account.
        mDataUsageCategory =  (PreferenceCategory) findPreference(PREFERENCE_CATEGORY_DATA_USAGE);
        mSyncWindow = new ListPreference(mContext);
        mDataUsageCategory.addPreference(mSyncWindow);
        mSyncWindow.setOrder(order);
        mSyncWindow.setNegativeButtonText(com.elrero.app.notes.R.string.cancel);
        mSyncWindow.setKey(KEY_SYNC_WINDOW);
        mSyncWindow.setTitle(com.android.mi.email.R.string.title_mail_account_settings_days_to_sync);
        MailboxSettings.setupLookbackPreferenceOptions(mContext, mSyncWindow, mAccount);
        String keepDays = String.valueOf(mAccount.getSyncLookback());
        // If the stored lookback matches no option, the last option is shown and the dirty flag is
        // set so that this fallback is saved on pause.
        if (!setExistingOrLastListPreferenceValue(mSyncWindow, keepDays)) {
            setSaveOnExit();
        }
        mSyncWindow.setOnPreferenceChangeListener((preference, newValue) -> {
            String v = newValue.toString();
            setExistingOrLastListPreferenceValue(mSyncWindow, v);
            setSaveOnExit();
            return false;
        });
    }

    private void setOutOfOfficeSetting() {
        Preference preference = findPreference(PREFERENCE_OUT_OF_OFFICE);
        preference.setOnPreferenceClickListener(preference1 -> {
            OutOfOfficeSettingActivity.start(getActivity(), mAccount.getId());
            return true;
        });
    }

    private void setupMailSecurity() {
        Preference preference = findPreference(PREFERENCE_MAIL_SECURITY);
        // The activity is captured when the listener is set up, not when the preference is
        // clicked.
        final Activity activity = getActivity();
        preference.setOnPreferenceClickListener(preference1 -> {
            activity.startActivity(SmimePreferencesActivity.createIntent(activity,
                    mAccount.getId()));
            return true;
        });
    }


    /**
     * Selects the value in the list, or the last entry when the value is not among the entry
     * values, and sets the matching entry text as summary; returns whether the value was found.
     * For values {"1","3","7"} and value "30", the index becomes 2 and the result is false. The
     * list needs at least one entry.
     */
    private boolean setExistingOrLastListPreferenceValue(final ListPreference listPref, String value) {
        final CharSequence[] entries = listPref.getEntries();
        int index = listPref.findIndexOfValue(value);
        boolean existing = true;
        if (index == -1) {
            index = entries.length - 1;
            existing = false;
        }
        listPref.setValueIndex(index);
        listPref.setSummary(entries[index]);
        return existing;
    }

    private void setSaveOnExit() {
        mSaveOnExit = true;
    }

    protected void saveSettings() {
        saveAccountSignature();

        // The switch is read even when setupSmartSend removed it from the screen, in which case it
        // keeps its initial state; the interval is parsed from the list value, so that value must
        // be a decimal integer string.
        mAccount.setSmartSend(mUseSmartSend.isChecked());
        mAccount.setSyncInterval(Integer.parseInt(mCheckFrequency.getValue()));

        saveDaysToSyncSetting();

        // Runs last so the single provider write carries every field set above.
        commitAccountSettings();
    }

    protected void saveAccountSignature() {
        mAccount.setSignature(mAccountSignature.getText());
        Account selectedAccount =
                mAccountManager.getSelectedAccountExcludingCollaborative();
        // Also updates the in-memory selected account when it has the same id, so that object
        // carries the new signature without a reload.
        if (selectedAccount != null && selectedAccount.getId() == mAccount.getId()) {
            selectedAccount.setSignature(mAccountSignature.getText());
        }
    }

    protected void saveDaysToSyncSetting() {
        if (mSyncWindow != null) {
            // Touches the per-account default sync period key in the user-set store before the new
            // lookback is set on the account.
            mUserSetStore.touch(Account.makeKey(mAccount.getId(),
                    "key_email_default_sync_period"));
            mAccount.setSyncLookback(Integer.parseInt(mSyncWindow.getValue()));
        }
    }

    protected void commitAccountSettings () {
        ContentValues cv = AccountSettingsUtils.getAccountContentValues(mAccount);
        mAccount.update(mContext, cv);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending reload from calling onAccountLoaded after the fragment is
        // gone.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
