/*
 * Lets the user re-enter credentials for an account whose incoming protocol starts with "eas",
 * then starts a new authentication with them. The account lives in the shared SetupData state.
 * onStart calls loadSettings, which copies the stored incoming HostAuth into the username,
 * password and server fields and may authenticate at once without user input. Every edit then
 * reruns validateFields, which enables or disables Next. authenticate writes the form into both
 * the incoming and outgoing HostAuth, commits them and hands off through mCallback, and onError
 * brings back the form or offers a retry. A ViewSwitcher alternates between the data form and a
 * progress panel, and mViewSwitcherMode tracks which one is shown.
 */
package com.android.email.activity.setup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.email.AccountPreferences;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.email.view.CertificateSelector;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.utility.Utility;
import com.android.mi.email.R;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.elrero.androidcommon.common.TextWatcherAdapter;
import com.elrero.androidcommon.utils.Intents;
import com.elrero.logger.Logger;
import com.elrero.util.KeyboardUtil;
import com.elrero.util.SensitiveStringUtils;

import dagger.android.support.AndroidSupportInjection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Inject;

public class EnterPasswordFragment extends AccountServerBaseFragment implements CertificateSelector.HostCallback {

    private static final Logger L = Logger.create(EnterPasswordFragment.class);

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate, so both sides must use
     * the same constants.
     */
    private static final String STATE_KEY_LOADED = "AccountSetupExchangeFragment.loaded";
    private static final String STATE_KEY_IS_FIRST_TRY = Intents.appendClass(
            "STATE_KEY_IS_FIRST_TRY", EnterPasswordFragment.class);
    private static final String STATE_KEY_SERVER_SAME = Intents.appendClass(
            "STATE_KEY_SERVER_SAME", EnterPasswordFragment.class);
    private static final String STATE_VIEW_SWITCHER_MODE = Intents.appendClass(
            "STATE_VIEW_SWITCHER_MODE", EnterPasswordFragment.class);
    private static final String STATE_VIEW_IS_NEW_PASSWORD = Intents.appendClass(
            "STATE_VIEW_IS_NEW_PASSWORD", EnterPasswordFragment.class);

    /**
     * getPortFromSecurityType picks one of these from the SSL checkbox, and authenticate writes it
     * into both HostAuth records, so the form never asks for a port.
     */
    private static final int PORT_NORMAL = 80;
    private static final int PORT_SSL = 443;

    /**
     * switchAuthMode passes the mode straight to ViewSwitcher.setDisplayedChild, so these values
     * are also child indexes and their order must match the switcher's children in the layout.
     */
    @IntDef({ViewSwitcherMode.BASIC_DATA, ViewSwitcherMode.INCOMING_SETTINGS_PROGRESS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewSwitcherMode {
        int BASIC_DATA = 0;
        int INCOMING_SETTINGS_PROGRESS = 1;
    }

    /**
     * Request code passed to startActivityForResult by onCertificateRequested.
     */
    private static final int CERTIFICATE_REQUEST = 0;

    /**
     * Set once loadSettings has filled the views. While it is false, validateFields returns false
     * and leaves the buttons alone. Once it is true, loadSettings only revalidates instead of
     * reloading.
     */
    boolean mLoaded;
    /**
     * Allows a single automatic authenticate from loadSettings and is cleared after that attempt;
     * while it is false, loadSettings posts the login-failed notification.
     */
    private boolean mIsFirstTry = true;
    private Toolbar mToolbar;
    /**
     * -1 means no mode has been chosen yet; onError resets it to this so a later recreation falls
     * back to the rule in onCreateView.
     */
    private int mViewSwitcherMode = -1;
    private ViewSwitcher mViewSwitcher;
    private EditText mUsernameView;
    private EditText mPasswordView;
    private EditText mServerView;
    /**
     * validateFields and authenticate read this field rather than mServerView, so the two are kept
     * in step only through setServerAddress.
     */
    private String mServerAddress;
    private CheckBox mSslSecurityView;
    private CheckBox mTrustCertificatesView;
    private Button mNextBtn;
    private Button mCancelBtn;
    private View mCheckingSettingsPanel;
    private TextView mCheckingStatus;
    /**
     * False while the password field shows the fakePassword placeholder for a stored password. It
     * becomes true on the field's first focus change, which clears the text, or when no password
     * is stored. Only when it is true is the typed text validated and sent as a new login.
     */
    private boolean isNewPassword;
    private String fakePassword;
    /**
     * These three fields are filled by AndroidSupportInjection at the start of onAttach, so they
     * are set before onCreate and onCreateView use them.
     */
    @Inject
    NotificationController mNotificationController;
    @Inject
    AccountPreferences mAccountPreference;
    @Inject
    Preferences mGeneralPreferences;

    /**
     * Only the settings flag goes into the arguments, under the key string the base class uses;
     * without it the bundle is empty.
     */
    public static EnterPasswordFragment newInstance(boolean settingsMode) {
        final Bundle args = new Bundle();
        if (settingsMode) {
            args.putBoolean("AccountServerBaseFragment.settings", true);
        }
        final EnterPasswordFragment fragment = new EnterPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Injection comes before super.onAttach so the injected fields are ready before the rest
        // of attachment runs.
        AndroidSupportInjection.inject(this);
        super.onAttach(activity);
        // The host activity must implement the callback, otherwise attaching fails at once with an
        // IllegalStateException.
        if (activity instanceof AccountServerBaseFragment.Callback) {
            mCallback = (AccountServerBaseFragment.Callback) activity;
        } else {
            throw new IllegalStateException(
                    "activity should implement AccountServerBaseFragment.Callback");
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.cancel) {
            // In setup mode, for a non-primary account with the form (not progress) showing,
            // Cancel drops the activation-failed notification and reports completion with code 6
            // for the current flow; this is the case where enabledSkipButton labels the button
            // Skip. Every other case cancels and refreshes the label.
            if (!mIsSettingsMode && !SetupData.getAccount().isPrimaryAccount() && mViewSwitcherMode != ViewSwitcherMode.INCOMING_SETTINGS_PROGRESS) {
                mNotificationController.cancelActivationFailedNotification(SetupData.getAccount());
                mCallback.onCheckSettingsComplete(6,
                        SetupData.getFlowMode());
            } else {
                onCancelPressed();
                enabledSkipButton();
            }
        } else if (id == R.id.done || id == R.id.next) {
            onNextPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        L.d("onCreate " + getArguments());
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // This data gets used in onCreateView(), so load it now
            mLoaded = savedInstanceState.getBoolean(STATE_KEY_LOADED, false);
            mIsFirstTry = savedInstanceState.getBoolean(STATE_KEY_IS_FIRST_TRY, true);
            mServerAddress = savedInstanceState.getString(STATE_KEY_SERVER_SAME);
            mViewSwitcherMode = savedInstanceState.getInt(STATE_VIEW_SWITCHER_MODE);
            isNewPassword = savedInstanceState.getBoolean(STATE_VIEW_IS_NEW_PASSWORD);
        }

        // mIsFirstTry is taken from SetupData on every creation, including after a restore.
        mIsFirstTry = SetupData.getAndResetIsAllowAutoAuth();
        // authenticate passes this scheme to setConnection for both HostAuth records.
        mBaseScheme = "eas";
        fakePassword = getString(R.string.fake_password);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.d("onCreateView");
        View view = inflater.inflate(R.layout.fragment_enter_password, container, false);

        mViewSwitcher = view.findViewById(R.id.auth_mode_switcher);
        mServerView = view.findViewById(R.id.account_server);
        mSslSecurityView = view.findViewById(R.id.account_ssl);
        mTrustCertificatesView = view.findViewById(R.id.account_trust_certificates);

        if (getActivity().getPackageName().contains("test")) {
            // hide the progress indicator in test builds
            view.findViewById(R.id.progress).setVisibility(View.GONE);
        }

        mToolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);

        if (mIsSettingsMode) {
            mToolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());
            view.findViewById(R.id.settings_data).setVisibility(View.VISIBLE);
        }

        mNextBtn = view.findViewById(R.id.next);
        mCancelBtn = view.findViewById(R.id.cancel);
        mCheckingSettingsPanel = view.findViewById(R.id.checking_settings_panel);

        final Account account = SetupData.getAccount();
        final Activity activity = getActivity();
        // When the shared account is missing, the activity is closed and the bare view is
        // returned; no listeners are attached and the username and password views stay null.
        if (account == null && activity != null) {
            L.e("account is null");
            activity.finish();
            return view;
        }

        // Modern auth also counts as allowing the form. Example: basic false and modern true gives
        // the form with Next hidden, because there is no password to submit; if that account is
        // also not validated, the check below switches to progress. With both flags false,
        // progress is shown.
        final boolean isModernAuth = mAccountPreference.isModernAuth(account.getId());
        boolean allowBasicAuth = mAccountPreference.isBasicAuth(account.getId())
                || isModernAuth;
        // switchAuthMode uses mToolbar, mNextBtn and mViewSwitcher, which must already be assigned
        // at this point.
        if (!allowBasicAuth || mViewSwitcherMode == ViewSwitcherMode.INCOMING_SETTINGS_PROGRESS) {
            switchAuthMode(ViewSwitcherMode.INCOMING_SETTINGS_PROGRESS);
        } else {
            switchAuthMode(ViewSwitcherMode.BASIC_DATA);
            if (isModernAuth) mNextBtn.setVisibility(View.GONE);
        }

        if (isModernAuth && account.isNotValidated()) {
            switchAuthMode(ViewSwitcherMode.INCOMING_SETTINGS_PROGRESS);
        }

        mCheckingStatus = view.findViewById(R.id.checking_incoming_settings_status);

        mUsernameView = view.findViewById(R.id.account_username);
        mPasswordView = view.findViewById(R.id.account_password);

        if (isModernAuth) {
            view.findViewById(R.id.password_title).setVisibility(View.GONE);
            mPasswordView.setVisibility(View.GONE);
        }

        // Any first focus change, gained or lost, wipes the placeholder so the user types a fresh
        // password; later focus changes do nothing.
        mPasswordView.setOnFocusChangeListener((v, hasFocus) -> {
            if (!isNewPassword) {
                isNewPassword = true;
                mPasswordView.setText(null);
            }
        });

        // Keyboard Next or Enter submits only when validation passes, but the event is consumed
        // either way so the focus does not move.
        mPasswordView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT
                    || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (validateFields()) onNextPressed();
                return true;
            }
            return false;
        });

        mUsernameView.addTextChangedListener(mValidationTextWatcher);
        mPasswordView.addTextChangedListener(mValidationTextWatcher);

        view.findViewById(R.id.cancel).setOnClickListener(this);
        mNextBtn.setOnClickListener(this);

        return view;
    }

    /**
     * Records the mode, then sets the up button (shown only on the form in settings mode), the
     * toolbar title (the account's email address during progress), Next visibility and the
     * displayed child. It always ends by re-enabling Next, so a caller that needs Next disabled
     * must call validateFields afterwards.
     */
    public void switchAuthMode(@ViewSwitcherMode int mode) {
        mViewSwitcherMode = mode;
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setHomeButtonEnabled(mode == ViewSwitcherMode.BASIC_DATA  && mIsSettingsMode);
        actionBar.setDisplayHomeAsUpEnabled(mode == ViewSwitcherMode.BASIC_DATA && mIsSettingsMode);

        if (mode == ViewSwitcherMode.BASIC_DATA) {
            if (mIsSettingsMode) {
                mToolbar.setTitle(R.string.account_settings_label);
            } else {
                mToolbar.setTitle(R.string.enter_password);
            }
            mNextBtn.setVisibility(View.VISIBLE);
        } else {
            // ViewSwitcherMode.INCOMING_SETTINGS_PROGRESS
            mToolbar.setTitle(SetupData.getAccount().mEmailAddress);
            mNextBtn.setVisibility(View.GONE);
        }

        mViewSwitcher.setDisplayedChild(mode);

        enableNextButton(true);
    }

    /**
     * An account that is not yet validated gets the relaxed server-name check in validateFields.
     */
    private boolean forbidEditSettings(final Account account) {
        return account.isNotValidated();
    }

    /**
     * Keeps the base class's enabled state and the visible button in step.
     */
    @Override
    public void enableNextButton(boolean enable) {
        super.enableNextButton(enable);
        mNextBtn.setEnabled(enable);
    }

    private void enabledSkipButton() {
        // Example: a non-primary account in setup mode shows Skip on the form but Cancel while
        // progress is shown; a primary account or settings mode always shows Cancel.
        final boolean isPrimaryAccount = SetupData.getAccount().isPrimaryAccount();
        mCancelBtn.setText(
                isPrimaryAccount
                || mViewSwitcherMode == ViewSwitcherMode.INCOMING_SETTINGS_PROGRESS
                || mIsSettingsMode
                        ? R.string.cancel_action
                        : R.string.skip_action);
    }

    @Override
    public void onStart() {
        L.d("onStart");
        super.onStart();
        final Account account = SetupData.getAccount();
        // This runs on every start; after the first successful load, mLoaded reduces it to
        // revalidation.
        if (account != null) {
            loadSettings(account);
        }
    }

    @Override
    public void onResume() {
        L.d("onResume");
        super.onResume();
        validateFields();
    }

    @Override
    public void onPause() {
        L.d("onPause");
        super.onPause();
    }

    /**
     * We override onSaveInstanceState in order to save our UI information to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        L.d("onSaveInstanceState");
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_KEY_LOADED, mLoaded);
        outState.putBoolean(STATE_KEY_IS_FIRST_TRY, mIsFirstTry);
        outState.putString(STATE_KEY_SERVER_SAME, mServerAddress);
        // The field is saved rather than the displayed child, so a mode reset by onError is kept.
        outState.putInt(STATE_VIEW_SWITCHER_MODE, mViewSwitcherMode);
        outState.putBoolean(STATE_VIEW_IS_NEW_PASSWORD, isNewPassword);
    }

    @Override
    public void onDestroyView() {
        L.d("onDestroyView");
        // onCreateView returns early without assigning these views when the account is missing,
        // hence the null check before the listeners are removed.
        if (mUsernameView != null && mPasswordView != null) {
            mUsernameView.removeTextChangedListener(mValidationTextWatcher);
            mPasswordView.removeTextChangedListener(mValidationTextWatcher);
            mPasswordView.setOnFocusChangeListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The typed password text is cleared before the view reference is dropped.
        if (mPasswordView != null) {
            mPasswordView.setText(null);
        }
        mPasswordView = null;
        super.onDestroy();
    }

    @Override
    public void setCallback(AccountServerBaseFragment.Callback callback) {
        super.setCallback(callback);
        // A callback set while the fragment is resumed triggers a reload, which only revalidates
        // if settings were already loaded.
        if (isResumed()) {
            loadSettings(SetupData.getAccount());
        }
    }

    private int getPortFromSecurityType() {
        // Example: SSL checked gives PORT_SSL, unchecked gives PORT_NORMAL.
        return mSslSecurityView.isChecked() ? PORT_SSL : PORT_NORMAL;
    }

    /**
     * Load the given EmailContent.Account into our view.  Also saves away some values
     * (e.g. protocol, prefix) and convert the (stored) uri-based store info into socket-based
     * data for the UI.
     */
    boolean loadSettings(@NonNull Account account) {
        L.d("loadSettings " + mLoaded + " " + account.isNotValidated()
                + " " + SensitiveStringUtils.hashOf(account.getEmailAddress())
                + " " + SensitiveStringUtils.hashOf(account.getDisplayName()));
        if (mLoaded) {
            // if we have restored mLoaded above, nonetheless will call validateFields()
            return validateFields();
        }

        // Load the account if not validated
        if (account.isNotValidated()) {
            // For an unvalidated account both records are reread from storage by their keys,
            // replacing whatever copies the account held in memory.
            account.mHostAuthRecv = HostAuth.restoreHostAuthWithId(
                    getActivity().getApplicationContext(), account.mHostAuthKeyRecv);
            account.mHostAuthSend = HostAuth.restoreHostAuthWithId(
                    getActivity().getApplicationContext(), account.mHostAuthKeySend);
        }

        // Load the incoming settings into the UI
        final HostAuth settings = account.mHostAuthRecv;
        // With no incoming settings, mLoaded stays false, so validateFields keeps returning false
        // and Next stays disabled.
        if (settings == null) {
            return false;
        }

        String username = settings.getUserName();
        if (username != null) {
            // if username without domain name, add "\" automatically
            if (username.indexOf('\\') < 0) {
                username = "\\".concat(username);
            }
            mUsernameView.setText(username);
        }

        final String password = settings.getPassword();
        // A stored password shows as the placeholder; an empty one clears the field, marks the
        // password as new and opens the keyboard.
        setupPasswordTextView(!TextUtils.isEmpty(password));

        // The failure notification appears on any retry, or when a password is required but none
        // is stored.
        if (!mIsFirstTry || !isPasswordFieldValid(settings.getPassword())) {
            mNotificationController.showLoginFailedNotification(SetupData.getAccount().mId);
        }

        final String protocol = settings.mProtocol;
        // Flags from the stored record set the two checkboxes, and authenticate rebuilds the same
        // bits from them, so the values round-trip. Any other protocol, or a null one, throws an
        // Error before mLoaded is set.
        if (protocol != null && protocol.startsWith("eas")) {
            // flag 1 is SSL, flag 8 is trust all certificates
            mSslSecurityView.setChecked((settings.mFlags & 1) != 0);
            mTrustCertificatesView.setChecked((settings.mFlags & 8) != 0);
            setServerAddress(settings.mAddress);
        } else {
            throw new Error("Unknown account type: " + protocol);
        }

        // Must be set before validateFields, which otherwise returns false without checking
        // anything.
        mLoaded = true;

        final boolean isValidateFields = validateFields();
        // Auto-authentication is considered in two cases. The first is setup mode where no
        // password prompt applies, e.g. modern auth, or basic auth with prompting off. The second
        // is settings mode for a modern-auth account that is unvalidated or has no stored OAuth
        // token. It then still needs valid fields, a valid stored password and the first try, and
        // clearing mIsFirstTry makes it happen only once.
        if ((!mIsSettingsMode && !allowPromptForPassword())
            || (mIsSettingsMode
                    && mAccountPreference.isModernAuth(account.getId())
                    /*authenticate automatically if the OAuth grant has to be updated*/
                    && (account.isNotValidated()
                            || TextUtils.isEmpty(mAccountPreference.getOAuthToken(account.getId()))))) {
            if (isValidateFields && isPasswordFieldValid(settings.getPassword()) && mIsFirstTry) {
                authenticate();
                mIsFirstTry = false;
            }
        }
        return isValidateFields;
    }

    private void setupPasswordTextView(Boolean passwordNotEmpty) {
        isNewPassword = !passwordNotEmpty;
        if (passwordNotEmpty) {
            mPasswordView.setText(fakePassword);
            // The cursor is placed after the placeholder text.
            mPasswordView.setSelection(fakePassword.length());
        } else {
            mPasswordView.setText(null);

            KeyboardUtil.showKeyboard(mPasswordView, requireContext());
        }
    }

    void setServerAddress(String serverAddress) {
        // The field and the view are updated together, because validation and authenticate read
        // the field.
        mServerAddress = serverAddress;
        mServerView.setText(mServerAddress);
    }

    /**
     * Validate that the username field is minimally correct.
     * Username such as "\" is considered invalid
     *
     * @return true if the username is valid, false otherwise
     */
    private boolean isUsernameFieldValid(EditText usernameView) {
        return Utility.isTextViewNotEmpty(usernameView)
                && !usernameView.getText().toString().equals("\\");
    }

    // a password is required only when prompting for it is allowed
    private boolean isPasswordFieldValid(String password) {
        // Example: with prompting off, even an empty password counts as valid.
        return !allowPromptForPassword() || !TextUtils.isEmpty(password);
    }

    // prompting for a password applies only to basic auth with the prompt preference enabled
    private boolean allowPromptForPassword() {
        return mAccountPreference.isBasicAuth(SetupData.getAccount().mId)
                && mGeneralPreferences.isPromptEmailPassword();
    }

    /**
     * Validates the fields and updates the buttons accordingly
     *
     * @return true if all fields are valid
     */
    private boolean validateFields() {
        if (!mLoaded) {
            /*
             * Don't check fields until we loaded.
             */
            return false;
        }
        // Example: an unvalidated account gives strictServerCheck false.
        final boolean strictServerCheck = !forbidEditSettings(SetupData.getAccount());
        // The password is checked only when it is new, so the placeholder always passes. Example:
        // basic auth with prompting on and a cleared field gives false, which disables Next.
        boolean valid =
                isUsernameFieldValid(mUsernameView)
                && (!isNewPassword || isPasswordFieldValid(mPasswordView.getText().toString()))
                && Utility.isServerNameValid(mServerAddress, strictServerCheck);
        enableNextButton(valid);

        // The space check runs only on user-typed passwords, never on the placeholder.
        if (isNewPassword) {
            AccountSettingsUtils.checkPasswordSpaces(mContext, mPasswordView);
        }
        enabledSkipButton();
        return valid;
    }

    /**
     * This TextWatcher is used to call validateFields every time an edit occurs.
     */
    private TextWatcher mValidationTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            validateFields();
        }
    };

    @Override
    public void saveSettingsAfterEdit() {
        final Account account = SetupData.getAccount();
        // Writes both in-memory records back through update; both mHostAuthRecv and mHostAuthSend
        // must be present on the account.
        account.mHostAuthRecv.update(mContext, account.mHostAuthRecv.toContentValues());
        account.mHostAuthSend.update(mContext, account.mHostAuthSend.toContentValues());
    }

    @Override
    public void saveSettingsAfterSetup() {
        // Only an unvalidated account has its records written here.
        if (SetupData.getAccount().isNotValidated()) {
            saveSettingsAfterEdit();
        }
    }

    @Override
    protected void authenticate() {
        // Progress is shown first, so the form is out of view while the check runs, and the button
        // label is refreshed to match.
        switchAuthMode(ViewSwitcherMode.INCOMING_SETTINGS_PROGRESS);
        enabledSkipButton();

        Account account = SetupData.getAccount();
        String username = mUsernameView.getText().toString().trim();
        if (username.startsWith("\\")) username = username.substring(1);

        // Built from the checkboxes using the same bits that loadSettings reads.
        int flags = 0;
        if (mSslSecurityView.isChecked()) {
            // SSL
            flags |= 1;
        }
        if (mTrustCertificatesView.isChecked()) {
            // trust all certificates
            flags |= 8;
        }
        int port = getPortFromSecurityType();

        HostAuth sendAuth = account.getOrCreateHostAuthSend(mContext);
        HostAuth recvAuth = account.getOrCreateHostAuthRecv(mContext);

        // A new password is written to both records together with the user name; otherwise only
        // the user name is set.
        if (isNewPassword) {
            String password = mPasswordView.getText().toString();
            sendAuth.setNewLogin(username, password);
            recvAuth.setNewLogin(username, password);
        } else {
            sendAuth.setUserName(username);
            recvAuth.setUserName(username);
        }

        // Both records get the same scheme, server, port and flags, and each has its domain
        // cleared.
        sendAuth.setConnection(mBaseScheme, mServerAddress, port, flags,
                recvAuth.mClientCertAlias, sendAuth.mClientCert, sendAuth.mClientCertPass);
        sendAuth.mDomain = null;
        recvAuth.setConnection(mBaseScheme, mServerAddress, port, flags,
                recvAuth.mClientCertAlias, recvAuth.mClientCert, recvAuth.mClientCertPass);
        recvAuth.mDomain = null;

        // Settings are committed only for unvalidated or saved accounts, and only a saved account
        // proceeds. Modern auth passes null to onProceedNext; otherwise this fragment is passed.
        if (account.isNotValidated() || account.isSaved()) {
            AccountSettingsUtils.commitSettings(getActivity().getApplicationContext(), account);
            if (account.isSaved()) {

                final boolean isModernAuth =
                    mAccountPreference.isModernAuth(SetupData.getAccount().getId());

                mCallback.onProceedNext(isModernAuth ? null : this);
            }
        }
    }

    @Override
    public void onCertificateRequested() {
        final Intent intent = new Intent("com.android.mi.emailcommon.REQUEST_CERT");
        intent.setData(Uri.parse("eas://com.android.emailcommon/certrequest"));
        // Restricting the intent to this app's own package keeps the certificate request inside
        // the app.
        intent.setPackage(requireContext().getPackageName());
        startActivityForResult(intent, CERTIFICATE_REQUEST);
    }

    @Override
    public void progressMessage(String message) {
        mCheckingStatus.setText(message);
    }

    @VisibleForTesting
    boolean isNextButtonEnabled() {
        return mNextBtn.isEnabled();
    }

    @Override
    public void onError(@NonNull String message) {
        // Resetting the mode to -1 means a recreation after a non-basic error is not forced back
        // onto the progress panel; for basic auth, switchAuthMode below sets the mode again.
        mViewSwitcherMode = -1;

        final Account account = SetupData.getAccount();
        mNotificationController.showLoginFailedNotification(account.mId);
        // The new-password state on both records is cleared before the user is asked again.
        account.getOrCreateHostAuthRecv(getActivity()).clearNewPassword();
        account.getOrCreateHostAuthSend(getActivity()).clearNewPassword();
        enableNextButton(true);
        // Without a view only the state is updated. With basic auth the form returns with a short
        // message. Otherwise the progress panel is hidden and a long message offers a retry, which
        // shows the panel again and calls onProceedNext with this fragment.
        if (getView() != null) {
            Snackbar snackbar;
            if (mAccountPreference.isBasicAuth(account.getId())) {
                switchAuthMode(ViewSwitcherMode.BASIC_DATA);
                snackbar = Snackbar.make(getView(), message, BaseTransientBottomBar.LENGTH_SHORT);
            } else {
                mCheckingSettingsPanel.setVisibility(View.GONE);
                final Snackbar retrySnackbar = Snackbar.make(getView(), message,
                        BaseTransientBottomBar.LENGTH_LONG);
                retrySnackbar.setAction(R.string.manager_retry, view -> {
                    retrySnackbar.dismiss();
                    mCheckingSettingsPanel.setVisibility(View.VISIBLE);
                    mCallback.onProceedNext(this);
                });
                retrySnackbar.setActionTextColor(Color.YELLOW);
                snackbar = retrySnackbar;
            }
            snackbar.show();
        }
        enabledSkipButton();
    }

}
