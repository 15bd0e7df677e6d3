/*
 * Runs one check of the settings of the account held in SetupData on a worker thread, then posts
 * the outcome to the main thread. The fragment is retained, so mCheckThread outlives a
 * configuration change and the thread starts only once. A failing result code or a
 * MessagingException becomes the failure that onCheckDone turns into a message from getErrorString
 * for the target fragment.
 */
package com.android.email.activity.setup;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.android.email.Preferences;
import com.android.email.mail.Store;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.Account;
import com.android.mi.email.R;
import com.elrero.logger.Logger;

import javax.inject.Inject;

/**
 * Headless fragment that checks the setup account's server settings off the UI thread. Its
 * target is the settings fragment that shows the progress and the error; the host activity gets
 * onCheckSettingsComplete on success.
 */
public class AccountCheckSettingsFragment extends Fragment {
    private static final Logger L = Logger.create(AccountCheckSettingsFragment.class);

    /** Result codes of a store check that count as passed: none, and security policies to apply. */
    private static final int RESULT_NO_ERROR = -1;
    /**
     * Any other code, 0 included, is turned into a MessagingException with that code as its type.
     */
    private static final int RESULT_POLICIES_REQUIRED = 7;

    @Inject
    Preferences mPreferences;

    /**
     * Bound to the main looper so onCheckDone runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null once started; onCreate tests it so a retained instance does not start a second
     * check.
     */
    private Thread mCheckThread;

    /**
     * @param mode the check-settings mode bits, e.g. {@link SetupData#CHECK_INCOMING}
     * @param parentFragment the settings fragment that gets progress, errors and saves
     */
    public static AccountCheckSettingsFragment newInstance(int mode, Fragment parentFragment) {
        AccountCheckSettingsFragment fragment = new AccountCheckSettingsFragment();
        // The mode is kept as the target request code.
        fragment.setTargetFragment(parentFragment, mode);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it mCheckThread, across configuration changes.
        setRetainInstance(true);
        if (mCheckThread == null) {
            // The worker gets the application context, so it holds no reference to the activity
            // while it runs.
            final Context context = requireContext().getApplicationContext();
            // SetupData is read once on the main thread; the worker uses this reference.
            final Account account = SetupData.getAccount();
            progress(getString(R.string.account_setup_check_settings_check_incoming_msg));
            mCheckThread = new Thread(() -> {
                MessagingException error;
                try {
                    Bundle result = Store.getInstance(account, context).checkSettings();
                    // A null result gives code 0. That is neither passing code, so a null bundle
                    // ends as a failure of type 0.
                    int code = result == null ? 0
                            : result.getInt(AccountSettingsUtils.VALIDATE_RESULT_CODE);
                    // Runs before the code is judged, so a reported protocol version is taken even
                    // when the check fails.
                    AccountSettingsUtils.setAccountSettingsFromBundle(account, result);
                    error = code == RESULT_NO_ERROR || code == RESULT_POLICIES_REQUIRED ? null
                            : new MessagingException(code, null, null);
                } catch (MessagingException e) {
                    error = e;
                }
                // An effectively final copy, which the posted lambda needs.
                final MessagingException failure = error;
                mHandler.post(() -> onCheckDone(context, failure));
            }, "AccountCheckSettings");
            mCheckThread.start();
        }
    }

    private void progress(String message) {
        Fragment target = getTargetFragment();
        if (target instanceof AccountServerBaseFragment) {
            ((AccountServerBaseFragment) target).progressMessage(message);
        }
    }

    private void onCheckDone(Context context, MessagingException error) {
        // The fragment may have been detached or removed while the thread ran; the result is then
        // dropped.
        if (!isAdded() || isRemoving()) {
            return;
        }
        Fragment target = getTargetFragment();
        AccountServerBaseFragment settings = target instanceof AccountServerBaseFragment
                ? (AccountServerBaseFragment) target : null;
        if (error == null) {
            if (settings != null) {
                // Settings are saved before the host hears of success, and the host activity must
                // implement Callback or the cast below fails.
                settings.saveSettingsAfterSetup();
            }
            ((AccountServerBaseFragment.Callback) requireActivity())
                    .onCheckSettingsComplete(0, SetupData.getFlowMode());
        } else {
            L.w("check settings failed: " + error.getExceptionType());
            // The top back-stack entry is popped before the settings fragment shows the error.
            getParentFragmentManager().popBackStack();
            if (settings != null) {
                settings.onError(getErrorString(context, error));
            }
        }
    }

    /** The message shown to the user for a failed settings check. */
    public static String getErrorString(Context context, MessagingException ex) {
        // Authentication and I/O failures get fixed texts; any other type gets the server text
        // with the exception message.
        switch (ex.getExceptionType()) {
            case MessagingException.AUTHENTICATION_FAILED:
                return context.getString(R.string.account_setup_failed_dlg_auth_message_short);
            case MessagingException.IOERROR:
                return context.getString(R.string.account_setup_failed_ioerror);
            default:
                // A null message becomes an empty string in the text.
                return context.getString(R.string.account_setup_failed_dlg_server_message,
                        ex.getMessage() == null ? "" : ex.getMessage());
        }
    }
}
