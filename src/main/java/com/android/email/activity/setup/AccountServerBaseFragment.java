package com.android.email.activity.setup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of the server settings fragments: keeps the host callback and the settings-mode flag, and
 * turns Next and Cancel into authenticate and back.
 */
public abstract class AccountServerBaseFragment extends Fragment implements View.OnClickListener {

    /** Argument set by newInstance(true) of a subclass: the fragment edits a stored account. */
    static final String BUNDLE_KEY_SETTINGS = "AccountServerBaseFragment.settings";

    public interface Callback {
        /** The fragment's settings are entered and must now be checked. */
        void onProceedNext(AccountServerBaseFragment fragment);

        /** The settings check ended with the given result in the given setup flow mode. */
        void onCheckSettingsComplete(int result, int setupMode);
    }

    protected Callback mCallback;
    protected Context mContext;
    protected boolean mIsSettingsMode;
    protected String mBaseScheme;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsSettingsMode = getArguments() != null
                && getArguments().getBoolean(BUNDLE_KEY_SETTINGS, false);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /** Subclasses enable their own Next button. */
    public void enableNextButton(boolean enable) {
    }

    protected void onNextPressed() {
        authenticate();
    }

    protected void onCancelPressed() {
        requireActivity().onBackPressed();
    }

    /** Saves the edits of a stored account. */
    public abstract void saveSettingsAfterEdit();

    /** Saves the settings once the check has passed. */
    public abstract void saveSettingsAfterSetup();

    /** Takes the entered settings onto the account and asks the host to check them. */
    protected abstract void authenticate();

    /** Shows the progress of the settings check. */
    public abstract void progressMessage(String message);

    /** Shows why the settings check failed. */
    public abstract void onError(@NonNull String message);
}
