/*
 * Shows a dialog with encrypt and sign checkboxes for an account and reports the choices, or a
 * request for S/MIME settings, to the host activity. newInstance packs the account id and the
 * initial checkbox states into arguments. onCreateDialog inflates the layout, sets the checkboxes
 * from those arguments and starts a background lookup. That lookup hides each checkbox whose
 * certificate is missing and shows the empty text when neither certificate exists. The
 * subscription is kept in a field so onDestroyView can cancel it before the views go away.
 */
package com.android.email.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.email.AccountPreferences;
import com.android.mi.email.R;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import javax.inject.Inject;

public class SmimeDialogFragment extends DialogFragment {
    private static final String TAG = "SmimeDialogFragment";

    private static final String ARG_ENCRYPT = "arg_encrypt";
    private static final String ARG_SIGN = "arg_sign";
    private static final String ARG_ACCOUNT_ID = "arg_account_id";

    private Logger L = Logger.create(TAG);

    @Inject
    CertificateManager mCertificateManager;
    @Inject
    AccountPreferences mPreferences;

    private Callback mListener;
    private CheckBox mCheckEncrypt;
    private CheckBox mCheckSign;
    private View mEmptyText;
    /**
     * Holds the certificate lookup started in onCreateDialog, so that onDestroyView can dispose of
     * it.
     */
    private Disposable mCertCheckDisposable;

    public static void show(FragmentManager manager, long accountId,
                            boolean checkEncrypt, boolean checkSign) {
        SmimeDialogFragment dialogFragment = newInstance(accountId, checkEncrypt, checkSign);
        dialogFragment.show(manager, TAG);
    }

    /**
     * Settings are kept in arguments rather than fields so they are still available when the
     * framework recreates the fragment.
     */
    public static SmimeDialogFragment newInstance(long accountId,
                                                  boolean checkEncrypt,
                                                  boolean checkSign) {
        SmimeDialogFragment fragment = new SmimeDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_ENCRYPT, checkEncrypt);
        args.putBoolean(ARG_SIGN, checkSign);
        args.putLong(ARG_ACCOUNT_ID, accountId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Injection runs before super.onAttach, so mPreferences and mCertificateManager are set
        // before any later lifecycle code reads them.
        AndroidSupportInjection.inject(this);
        super.onAttach(activity);
        // mListener is set only when the activity implements Callback, and the OK and Settings
        // buttons report through it.
        if (activity instanceof Callback) {
            mListener = (Callback) activity;
        }
    }

    /**
     * Builds a deferred Single, so the preference reads and certificate lookups run only when it
     * is subscribed, on whatever thread the subscriber's transformer picks. A certificate counts
     * as present only if its alias is non-empty and getCertificateDetails returns non-null, so an
     * alias whose certificate is no longer found yields false. The pair is ordered (signing,
     * encryption).
     */
    protected Single<Pair<Boolean, Boolean>> checkHasCertificates(long accountId) {
        return Single.fromCallable(
                () -> {
                    String signingAlias = mPreferences.getSigningCertificate(accountId);
                    String encryptingAlias = mPreferences.getEncryptionCertificate(accountId);
                    L.d("encryptingAlias: " + encryptingAlias + "\n signingAlias: " + signingAlias );

                    boolean hasSigning =
                            !TextUtils.isEmpty(signingAlias)
                                    && mCertificateManager.getCertificateDetails(signingAlias) != null;
                    L.d( "Before check encryptionAlias: " + hasSigning);
                    boolean hasEncryption =
                            !TextUtils.isEmpty(encryptingAlias)
                                    && mCertificateManager.getCertificateDetails(encryptingAlias) != null;
                    L.d( "hasEncryption: " + hasEncryption + "\n hasSigning: " + hasSigning );
                    return new Pair<>(hasSigning, hasEncryption);
                });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Bundle arguments = getArguments();
        final boolean checkEncrypt = arguments.getBoolean(ARG_ENCRYPT);
        final boolean checkSign = arguments.getBoolean(ARG_SIGN);
        final long accountId = arguments.getLong(ARG_ACCOUNT_ID);

        final Activity activity = getActivity();
        final LayoutInflater inflater = LayoutInflater.from(activity);
        final View dialogContentView = inflater.inflate(R.layout.dialog_smime, null);
        bindUI(dialogContentView);

        mCertCheckDisposable = checkHasCertificates(accountId)
                .compose(RxUtils.ioToMainTransformerSingle())
                .subscribe(
                        isExistsPair -> {
                            // first is signing and second is encryption, matching the order built
                            // in checkHasCertificates.
                            Boolean hasSigning = isExistsPair.first;
                            Boolean hasEncryption = isExistsPair.second;
                            L.d( "isExistsPair hasEncryption: " + hasEncryption + "\n hasSigning: " + hasSigning );
                            mCheckEncrypt.setVisibility(hasEncryption ? View.VISIBLE : View.GONE);
                            mCheckSign.setVisibility(hasSigning ? View.VISIBLE : View.GONE);
                            // Example: signing present and encryption missing hides the encrypt
                            // box and keeps the empty text hidden. The empty text appears only
                            // when both flags are false.
                            final boolean hasNoCertificate = !hasEncryption && !hasSigning;
                            mEmptyText.setVisibility(hasNoCertificate ? View.VISIBLE : View.GONE);
                        },
                        throwable -> L.e( throwable));

        // The checked states are set right away from the arguments, before the lookup result
        // arrives, and the later visibility changes do not alter them.
        mCheckEncrypt.setChecked(checkEncrypt);
        mCheckSign.setChecked(checkSign);

        return new AlertDialog.Builder(activity).setView(dialogContentView)
                .setPositiveButton(
                        R.string.ok,
                        (dialogInterface, i) -> {
                            // OK reports the current checkbox states, which differ from the
                            // initial arguments if the user toggled them.
                            mListener.onMessageSecuritySet(mCheckEncrypt.isChecked(), mCheckSign.isChecked());
                            dismiss();
                        })
                .setNegativeButton(R.string.cancel, (dialogInterface, i) -> dismiss())
                .setNeutralButton(
                        R.string.settings,
                        (dialogInterface, i) -> {
                            mListener.onOpenSmimeSettings();
                            dismiss();
                        })
                .setTitle(R.string.title_mail_security).create();
    }

    @Override
    public void onDestroyView() {
        // Disposing here stops the subscriber from updating the checkbox and text views after the
        // view hierarchy is destroyed.
        if (mCertCheckDisposable != null && !mCertCheckDisposable.isDisposed()) {
            mCertCheckDisposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * Must run before the subscription and the setChecked calls in onCreateDialog, because both
     * use these fields.
     */
    private void bindUI(View dialogContentView) {
        mCheckEncrypt = dialogContentView.findViewById(R.id.check_encrypt);
        mCheckSign = dialogContentView.findViewById(R.id.check_sign);
        mEmptyText = dialogContentView.findViewById(R.id.empty_text);
    }

    public interface Callback {
        void onMessageSecuritySet(boolean checkEncrypt, boolean checkSign);
        void onOpenSmimeSettings();
    }
}
