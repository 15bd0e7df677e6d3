/*
 * Builds the troubleshooting settings screen for a single account, which is passed in the fragment
 * arguments, and hides entries that the current configuration does not support. onAttach injects
 * dependencies before onCreate reads them. onCreate loads the XML and then decides on the log
 * level, send and save logs, rights-management templates, classification markers, crash button and
 * server identifier entries. Clicks and log-level changes return to this fragment's
 * onPreferenceClick and onPreferenceChange, which tell entries apart by reference against the
 * stored fields. onStop cancels any log sending in progress, and onDestroy disposes the disposable
 * container.
 */
package com.android.app.settings.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.android.email.Preferences;
import com.android.email.activity.security.aip.RightManagementTemplatesActivity;
import com.android.email.activity.security.classification.EmailClassificationActivity;
import com.android.email.activity.setup.InfoLog;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.utility.Utility;
import com.android.mi.email.R;
import com.elrero.androidcommon.utils.Eas;
import com.elrero.classification.ClassificationConfigParser;
import com.elrero.classification.ClassificationStore;
import com.elrero.logger.Logger;
import com.elrero.logger.file.LogSender;
import com.elrero.logger.file.RootLogger;
import com.elrero.permissions.PermissionsManager;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

/**
 * Fragment for the general troubleshooting menu.
 */
public class TroubleshootingSettingsFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private static final String EXTRA_ACCOUNT = "account";

    private static final String PREFERENCE_LOG_LEVEL = "log_level";
    private static final String PREFERENCE_SEND_LOGS = "send_logs";
    private static final String PREFERENCE_SAVE_LOGS = "save_logs";
    private static final String PREFERENCE_CRASH_BUTTON = "crash_button";
    private static final String PREFERENCE_AIP_TEMPLATES = "aip_templates";
    private static final String PREFERENCE_EMAIL_CLASSIFICATION_MARKERS = "email_classification_markers";
    private static final String PREFERENCE_SERVER_IDENTIFIER = "show_server_identifier";

    private static final Logger LOG = Logger.create(TroubleshootingSettingsFragment.class);

    /**
     * These entries are kept as fields because onPreferenceClick identifies them by reference.
     */
    private Preference mAipTemplates;

    private ListPreference mLogLevelPreference;
    private PreferenceScreen mPreferenceScreen;
    private Preference mEmailClassificationMarkersPreference;
    private CheckBoxPreference mShowTroubleshootingInfo;
    private Account mAccount;

    private Preference crashButtonPreference;

    /**
     * Display labels for the log levels, indexed by level minus two; they are loaded in onCreate
     * before setupSendLogs needs them.
     */
    String[] mLogLevels;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Inject
    PermissionsManager mPermissionManager;
    @Inject
    LogSender mLogSender;
    @Inject
    ClassificationStore mClassificationStore;
    @Inject
    Preferences mPreferences;

    @Inject
    InfoLog mInfoLog;

    /**
     * Stores the account in the arguments so it survives recreation; onCreate reads it back and
     * needs it non-null, because it reads mProtocolVersion and getId from it.
     */
    public static TroubleshootingSettingsFragment getInstance(Account account) {
        TroubleshootingSettingsFragment f = new TroubleshootingSettingsFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_ACCOUNT, account);
        f.setArguments(args);

        return f;
    }

    public TroubleshootingSettingsFragment() {
    }

    @Override public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Do nothing
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so every injected field is set before onCreate
        // uses it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAccount = getArguments().getParcelable(EXTRA_ACCOUNT);
        mLogLevels = getResources().getStringArray(R.array.log_levels);

        addPreferencesFromResource(com.elrero.android.emailplus.R.xml.troubleshooting_settings);
        mPreferenceScreen = getPreferenceScreen();

        // Set up the log level and the send/save logs preferences depending on whether logging is allowed
        setupSendLogs();

        mAipTemplates = findPreference(PREFERENCE_AIP_TEMPLATES);
        // Rights-management templates show only when they are enabled in preferences and the
        // account's protocol version is at least 14.1; for example, 14.0 hides them and 16.0 shows
        // them.
        double mailboxProtocolVersion = Eas.getProtocolVersionDouble(mAccount.mProtocolVersion);
        final boolean isAipSettingsVisible = mPreferences.isRMSEnable() && mailboxProtocolVersion >= 14.1;

        if (isAipSettingsVisible) {
            mAipTemplates.setOnPreferenceClickListener(this);
        } else {
            mPreferenceScreen.removePreference(mAipTemplates);
        }

        mEmailClassificationMarkersPreference = findPreference(PREFERENCE_EMAIL_CLASSIFICATION_MARKERS);
        // With stored classification JSON the entry is kept on screen. It becomes clickable only
        // when parsing produced a classification; otherwise the parse error message becomes its
        // summary and clicking it does nothing here. Without JSON the entry is removed.
        if (mClassificationStore.getEmailClassificationJson() != null) {
            ClassificationConfigParser.ParsingResult parsingResult = mClassificationStore.parsingResult();
            mPreferenceScreen.addPreference(mEmailClassificationMarkersPreference);
            if (parsingResult.getClassification() != null) {
                mEmailClassificationMarkersPreference.setOnPreferenceClickListener(this);
            } else {
                mEmailClassificationMarkersPreference.setSummary(parsingResult.getError().getMessage());
            }
        } else {
            mPreferenceScreen.removePreference(mEmailClassificationMarkersPreference);
        }

        crashButtonPreference = findPreference(PREFERENCE_CRASH_BUTTON);

        if (!mPreferences.isCrashButtonEnabled()) {
            mPreferenceScreen.removePreference(crashButtonPreference);
        } else {
            crashButtonPreference.setOnPreferenceClickListener(this);
        }
        setupTroubleshootingMenu();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any log send still running once the screen is no longer visible.
        mLogSender.cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCompositeDisposable.dispose();
    }

    private void setupSendLogs() {
        mLogLevelPreference = (ListPreference) findPreference(PREFERENCE_LOG_LEVEL);
        Preference sendLogsPreference = findPreference(PREFERENCE_SEND_LOGS);
        Preference saveLogsPreference = findPreference(PREFERENCE_SAVE_LOGS);

        boolean allowLogging = mPreferences.getAllowLogging();
        // The log level picker is kept only when logging is allowed, and then it starts on the
        // stored level.
        if (!allowLogging) {
            mPreferenceScreen.removePreference(mLogLevelPreference);
        } else {
            int currentLogLevel = mPreferences.getLogLevel();

            mLogLevelPreference.setOnPreferenceChangeListener(this);
            updateLogLevel(currentLogLevel);
        }

        // The flag is true when logging is off or the root logger is not configured; in that case
        // the send and save entries are removed, so they appear only when both conditions hold.
        boolean isAvailableSendingLogs = !allowLogging || !RootLogger.isConfigured();

        if (!isAvailableSendingLogs) {
            if (sendLogsPreference != null) {
                sendLogsPreference.setOnPreferenceClickListener(preference -> {
                    mLogSender.sendLogs(mPreferences.getFeedbackEmailAddress(),
                            mInfoLog.getAppInfoFile(getActivity(), mAccount));
                    // Returning false lets the default click handling go on after the send has
                    // started.
                    return false;
                });

            }

            if (saveLogsPreference != null) {
                saveLogsPreference.setOnPreferenceClickListener(preference -> {
                    performSaveLogsRequestPermission();
                    return false;
                });
            }
        } else {
            mPreferenceScreen.removePreference(sendLogsPreference);
            mPreferenceScreen.removePreference(saveLogsPreference);
        }
    }

    private void setupTroubleshootingMenu() {
        mShowTroubleshootingInfo = (CheckBoxPreference) findPreference(PREFERENCE_SERVER_IDENTIFIER);
        if (mShowTroubleshootingInfo != null) {
            // When neither delegated shared mailboxes nor calendar delegation is supported, the
            // stored flag is set to false and the entry is removed, so the flag is off whenever
            // the entry is hidden.
            if (!mPreferences.isDelegatedSharedMailboxSupported() &&
                    !mPreferences.supportCalendarDelegation()) {
                mPreferences.setShowTroubleshootingInfo(false);
                mPreferenceScreen.removePreference(mShowTroubleshootingInfo);
            } else {
                mShowTroubleshootingInfo.setChecked(mPreferences.shouldShowTroubleshootingInfo());
                mShowTroubleshootingInfo.setOnPreferenceClickListener(this);
            }
        }
    }

    private void performSaveLogsRequestPermission() {
        // From Android 10 (Q) onward, logs are saved without checking the write storage
        // permission; on earlier versions the permission is checked first and requested if it is
        // missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mLogSender.saveLogs(mInfoLog.getAppInfoFile(getActivity(), mAccount));
        } else {
            if (mPermissionManager.hasWriteExternalStoragePermissions()) {
                mLogSender.saveLogs(mInfoLog.getAppInfoFile(getActivity(), mAccount));
            } else {
                mPermissionManager.requestWriteExternalStoragePermissions(this);
            }
        }
    }

    /**
     * Turns a level into a list position: level 2 is index 0 and level 4 is index 2; the same
     * index picks both the summary label and the selected entry. A level below 2, or one past the
     * end of the array, throws ArrayIndexOutOfBoundsException.
     */
    private void updateLogLevel(int logLevel) {
        int index = logLevel - 2; // Log level values start at 2
        mLogLevelPreference.setSummary(mLogLevels[index]);
        mLogLevelPreference.setValueIndex(index);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == mLogLevelPreference) {
            // The list value string is parsed to an int and applied to both the stored preference
            // and the running Logger.
            int logLevel = Integer.valueOf(newValue.toString());
            // Change local and global preferences
            mPreferences.setLogLevel(logLevel);
            Logger.setLogLevel(logLevel);
            updateLogLevel(logLevel);
        }
        return false;  // false to signal not to persist
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled; a granted first result saves the logs, while an empty or
        // denied result shows a toast.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLogSender.saveLogs(mInfoLog.getAppInfoFile(getActivity(), mAccount));
            } else {
                Utility.showToast(getActivity(), R.string.error_logs_not_saved);
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference == mAipTemplates) {
            RightManagementTemplatesActivity.start(getActivity(), mAccount.getId());
            return true;
        } else if (preference == mEmailClassificationMarkersPreference) {
            EmailClassificationActivity.start(getActivity(), mAccount.getId());
            return true;
        } else if (preference == crashButtonPreference) {
            // The crash entry throws an unchecked exception from the click handler, and nothing
            // here catches it.
            throw new RuntimeException();
        } else if (preference == mShowTroubleshootingInfo) {
            // A Preference runs its own toggle before it calls the click listener, so isChecked
            // already holds the new state; the method then falls through and returns false.
            mPreferences.setShowTroubleshootingInfo(((CheckBoxPreference) preference).isChecked());
        }
        return false;
    }
}
