/*
 * Shows one certificate's details screen and is the passive view that
 * CertificateDetailsContract.Presenter drives. create() stores the alias and account id as
 * arguments. onAttach injects the presenter, and onCreate hands it those arguments. onViewCreated
 * binds widgets, colors and labels, then onStart and onStop attach and detach the fragment so the
 * presenter can load or replay details. From there the presenter calls the setters here, while the
 * trust switch and the authority and remove buttons call back into it. bindUI has to finish before
 * any presenter callback, which holds because onStart comes after onViewCreated.
 */
package com.android.email.activity.security;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.mi.email.R;
import com.elrero.androidcommon.utils.Intents;
import com.elrero.core.security.CertificateManager;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class CertificateDetailsFragment extends Fragment implements CertificateDetailsContract.View {

    /**
     * Argument keys shared by create() and onCreate; if the arguments lack them, getString yields
     * null and getLong yields 0.
     */
    private static final String ARG_ALIAS = Intents.appendClass("arg_alias", CertificateDetailsFragment.class);
    private static final String ARG_ACCOUNT_ID = Intents.appendClass("arg_account_id", CertificateDetailsFragment.class);

    /**
     * Validity wording and colors, resolved once in bindUI and picked in setValidity:
     * trusted/untrusted for self-signed certificates, valid/invalid for the rest.
     */
    private String mLabelTrusted;
    private String mLabelUntrusted;
    private String mLabelValid;
    private String mLabelInvalid;
    private int mColorRedInvalid;
    private int mColorGreenValid;

    /**
     * Assigned through the members injector during onAttach, before onCreate first uses it.
     */
    @Inject CertificateDetailsContract.Presenter mPresenter;

    private TextView mTextCommonName;
    private TextView mTextIssuerCommonName;
    private TextView mTextExpiresAt;
    private TextView mTextEmail;
    private TextView mTextValidity;
    private TextView mTextOrganization;
    private TextView mTextSerialNumber;
    private TextView mTextNotValidBefore;
    private TextView mKeyUsage;
    private TextView mKeyUsageLabel;
    private TextView mExtendedKeyUsage;
    private TextView mKeyExtendedKeyUsageLabel;

    private TextView mTextIssuerOrganization;
    private View mButtonAuthority;
    private View mButtonRemove;

    private View mProgressBar;
    private View mContent;
    private SwitchCompat mEnableCertificateSwitch;

    /**
     * Kept as one field so setValidity can detach and reattach this exact listener around
     * programmatic setChecked calls; a user toggle forwards the new checked state to the
     * presenter.
     */
    private final CompoundButton.OnCheckedChangeListener mEnableUserRootCAListener = (buttonView, isChecked) -> mPresenter.onTrustUserCAClick(isChecked);

    /**
     * Values go into the arguments Bundle rather than a constructor because the framework
     * recreates fragments through the no-argument constructor and restores their arguments.
     */
    public static CertificateDetailsFragment create(String alias, long accountId) {
        Bundle args = new Bundle();
        args.putString(ARG_ALIAS, alias);
        args.putLong(ARG_ACCOUNT_ID, accountId);
        CertificateDetailsFragment fragment = new CertificateDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach so mPresenter is already set when onCreate calls
        // it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // requireNonNull makes a fragment built without create() fail here with a
        // NullPointerException instead of later inside the presenter.
        mPresenter.setAlias(Objects.requireNonNull(args).getString(ARG_ALIAS));
        mPresenter.setAccountId(args.getLong(ARG_ACCOUNT_ID));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_certificate_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindUI(view);
        // Attached only after bindUI, since mEnableCertificateSwitch is null until then.
        mEnableCertificateSwitch.setOnCheckedChangeListener(mEnableUserRootCAListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // takeView either starts a load or replays cached details, so coming back to a stopped
        // screen redraws without reloading; dropView in onStop is its counterpart.
        mPresenter.takeView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        mPresenter.dropView();
    }

    @Override
    public void hideProgress() {
        // The remove button follows the content's visibility, so it is hidden for as long as the
        // spinner shows.
        mContent.setVisibility(View.VISIBLE);
        mButtonRemove.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgress() {
        mContent.setVisibility(View.GONE);
        mButtonRemove.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTrustButtonVisibility(boolean visible) {
        mEnableCertificateSwitch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCommonName(String commonName) {
        mTextCommonName.setText(commonName);
    }

    @Override
    public void setIssuerCommonName(String issuerCommonName) {
        mTextIssuerCommonName.setText(issuerCommonName);
    }

    @Override
    public void setExpiresAt(String expiresAt, boolean red) {
        // The color is changed only for expired certificates; with red false the current text
        // color is kept.
        mTextExpiresAt.setText(getString(R.string.expires_at, expiresAt));
        if (red) {
            mTextExpiresAt.setTextColor(mColorRedInvalid);
        }
    }

    @Override
    public void setEmail(String email) {
        mTextEmail.setText(email);
    }

    @Override
    public void setOrganization(String organization) {
        mTextOrganization.setText(organization);
    }

    @Override
    public void setSerialNumber(String serialNumber) {
        mTextSerialNumber.setText(serialNumber);
    }

    @Override
    public void setNotValidBefore(String notValidBefore) {
        mTextNotValidBefore.setText(notValidBefore);
    }

    @Override
    public void setKeyUsage(List<Integer> keyUsage) {
        Context context = getContext();
        // A detached fragment has no context to resolve strings, so the call is ignored and the
        // views keep their previous state.
        if (context == null) {
            return;
        }

        // Each element is a string resource id; two ids show as their labels joined like "first,
        // second". A null or empty list hides both the value and its label.
        if (keyUsage != null && keyUsage.size() > 0) {
            List<String> output = new ArrayList<>();
            for (Integer usage : keyUsage) {
                output.add(context.getString(usage));
            }

            mKeyUsage.setText(TextUtils.join(", ", output));
            mKeyUsage.setVisibility(View.VISIBLE);
            mKeyUsageLabel.setVisibility(View.VISIBLE);
        } else {
            mKeyUsage.setVisibility(View.GONE);
            mKeyUsageLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void setExtendedKeyUsage(List<String> extendedKeyUsage) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (extendedKeyUsage != null && !extendedKeyUsage.isEmpty()) {
            List<String> output = new ArrayList<>();

            for (String usage : extendedKeyUsage) {
                // Names found in CertificateManager.EXTENDED_KEY_USAGE become their localized
                // label and others are shown verbatim, so one known and one unknown entry render
                // as the known label, a comma, then the raw string.
                Integer usageId = CertificateManager.EXTENDED_KEY_USAGE.get(usage);
                if (usageId != null) {
                    output.add(context.getString(usageId));
                } else {
                    output.add(usage);
                }
            }

            mExtendedKeyUsage.setText(TextUtils.join(", ", output));
            mExtendedKeyUsage.setVisibility(View.VISIBLE);
            mKeyExtendedKeyUsageLabel.setVisibility(View.VISIBLE);
        } else {
            mExtendedKeyUsage.setVisibility(View.GONE);
            mKeyExtendedKeyUsageLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void setIssuerOrganization(String issuerOrganization) {
        mTextIssuerOrganization.setText(issuerOrganization);
    }

    @Override
    public void setValidity(boolean selfSigned, boolean isValid) {
        // Self-signed certificates use trusted/untrusted wording and sync the switch to isValid;
        // others use valid/invalid wording. In both cases the color is green when valid and red
        // otherwise.
        if (selfSigned) {
            mTextValidity.setText(isValid ? mLabelTrusted : mLabelUntrusted);
            // Without detaching, setChecked would fire onTrustUserCAClick, which changes the CA
            // source and reloads, which ends up calling setValidity again.
            mEnableCertificateSwitch.setOnCheckedChangeListener(null);
            mEnableCertificateSwitch.setChecked(isValid);
            mEnableCertificateSwitch.setOnCheckedChangeListener(mEnableUserRootCAListener);
        } else {
            mTextValidity.setText(isValid ? mLabelValid : mLabelInvalid);
        }
        mTextValidity.setTextColor(isValid ? mColorGreenValid : mColorRedInvalid);
    }

    @Override
    public void openCertificateDetails(String alias, long accountId) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Opens a further details screen on top of this one, which the presenter uses for the
            // issuing certificate; nothing happens when detached.
            CertificateDetailsActivity.start(activity, alias, accountId);
        }
    }

    @Override
    public void setRemoveEnabled(boolean enabled) {
        mButtonRemove.setEnabled(enabled);
    }

    @Override
    public void setAuthorityVisibility(boolean viewEnabled, boolean visible) {
        // INVISIBLE keeps the button's space in the layout; the enabled flag is updated only while
        // visible, so a hidden button keeps its earlier enabled state.
        mButtonAuthority.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            mButtonAuthority.setEnabled(viewEnabled);
        }
    }

    /**
     * Click handlers wired in bindUI that only forward to the presenter.
     */
    void onViewAuthorityClicked() {
        mPresenter.onViewAuthority();
    }

    void onRemoveClicked() {
        mPresenter.onRemove();
    }

    @Override
    public void goBack() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Finishes the whole hosting activity, not just this fragment; skipped when detached.
            activity.finish();
        }
    }

    /**
     * Looks up each widget in the inflated layout and resolves colors and labels from the view's
     * context and resources; every view setter above depends on these fields being set.
     */
    private void bindUI(View view) {
        mTextCommonName = view.findViewById(R.id.text_common_name);
        mTextIssuerCommonName = view.findViewById(R.id.text_issuer_common_name);
        mTextExpiresAt = view.findViewById(R.id.text_expires_at);
        mTextEmail = view.findViewById(R.id.text_email);
        mTextValidity = view.findViewById(R.id.text_validity);
        mTextOrganization = view.findViewById(R.id.text_organization);
        mTextSerialNumber = view.findViewById(R.id.text_serial_number);
        mTextNotValidBefore = view.findViewById(R.id.text_not_valid_before);
        mKeyUsage = view.findViewById(R.id.keyUsage);
        mKeyUsageLabel = view.findViewById(R.id.label_keyUsage);
        mExtendedKeyUsage = view.findViewById(R.id.extended_key_sage);
        mKeyExtendedKeyUsageLabel = view.findViewById(R.id.label_extended_key_usage);
        mTextIssuerOrganization = view.findViewById(R.id.text_issuer_organization);
        mButtonAuthority = view.findViewById(R.id.button_authority);
        mButtonRemove = view.findViewById(R.id.button_remove);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mContent = view.findViewById(R.id.content);
        mEnableCertificateSwitch = view.findViewById(R.id.enable_root_certificate);
        mColorRedInvalid = ContextCompat.getColor(view.getContext(), R.color.red_invalid);
        mColorGreenValid = ContextCompat.getColor(view.getContext(), R.color.green_valid);

        Resources res = view.getResources();
        mLabelValid = res.getString(R.string.label_valid);
        mLabelInvalid = res.getString(R.string.label_invalid);
        mLabelTrusted = res.getString(R.string.label_trusted);
        mLabelUntrusted = res.getString(R.string.label_untrusted);

        // Clicks go through the package-private handlers so they reach the presenter by the same
        // path.
        mButtonAuthority.setOnClickListener(v -> onViewAuthorityClicked());
        mButtonRemove.setOnClickListener(v -> onRemoveClicked());
    }
}
