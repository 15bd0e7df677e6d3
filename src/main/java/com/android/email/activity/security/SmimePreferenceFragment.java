/*
 * Per-account S/MIME settings: choosing the signing and encryption certificates, plus toggles for
 * encrypt-all, sign-all and clear-text signing. onCreate loads the XML, hides every certificate
 * and toggle preference, and starts a background load of two certificate lists. When the lists
 * arrive, doUpdateMailSecurityPreferences re-adds preferences depending on which lists are
 * non-empty and which aliases are stored for the account. onResume repeats the load, and
 * mDisposable marks a load in flight so only one runs at a time; onStop cancels it. Toggle changes
 * are written straight to AccountPreferences, and certificate or import clicks open other screens.
 */
package com.android.email.activity.security;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.android.mi.email.R;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.keystore.CertificateDetails;
import com.elrero.core.security.smime.SmimeKeyChainChecker;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The fragment showing settings related to S/MIME.
 */
public class SmimePreferenceFragment extends PreferenceFragmentCompat
    implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

  private static final Logger L = Logger.create(SmimePreferenceFragment.class);

  private static final String PREFERENCE_MAIL_SECURITY = "mail_security";
  private static final String PREFERENCE_CATEGORY_SIGNING_CERTIFICATE = "signing_category";
  private static final String PREFERENCE_IMPORT_SIGNING_CERTIFICATE = "import_signing_certificate";
  private static final String PREFERENCE_SIGNING_CERTIFICATE = "signing_certificate";
  private static final String PREFERENCE_CATEGORY_ENCRYPTION_CERTIFICATE = "encryption_category";
  private static final String PREFERENCE_IMPORT_ENCRYPTION_CERTIFICATE =
      "import_encryption_certificate";
  private static final String PREFERENCE_ENCRYPTION_CERTIFICATE = "encryption_certificate";
  private static final String PREFERENCE_CATEGORY_ENCRYPT_SIGN = "encrypt_sign_category";
  private static final String PREFERENCE_CLEAR_TEXT_SIGNING = "clear_text_signing";
  private static final String PREFERENCE_ENCRYPT = "do_encrypt";
  private static final String PREFERENCE_SIGN = "do_sign";

  // Preferences
  private PreferenceScreen mMailSecurity;
  private PreferenceCategory mSigningCategory;
  private Preference mImportSigningCertificate;
  private Preference mSigningCertificate;
  private PreferenceCategory mEncryptionCategory;
  private Preference mImportEncryptionCertificate;
  private Preference mEncryptionCertificate;
  private PreferenceCategory mEncryptSignCategory;
  private CheckBoxPreference mEncrypt;
  private CheckBoxPreference mSign;
  private CheckBoxPreference mClearTextSigning;
  private static final int NONE_CERTIFICATE_POSITION = 0;

  // Accounts
  private long mAccountId = -1L;

  @Inject
  AccountPreferences mPreferences;
  @Inject
  Preferences mGeneralPreferences;
  @Inject
  CertificateManager mCertificateManager;
  @Inject
  SmimeKeyChainChecker mSmimeKeyChainChecker;
  /**
   * Non-null only while a certificate load is pending; it doubles as the guard in
   * updateMailSecurityPreferences.
   */
  private Disposable mDisposable;

  @Override
  public void onAttach(Context context) {
    // Injection happens before super.onAttach, so the injected fields are already set when
    // onCreate uses them.
    AndroidSupportInjection.inject(this);
    super.onAttach(context);
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.smime_settings);
    getPreferenceScreen().setShouldUseGeneratedIds(false);
    Bundle args = getArguments();
    // Relies on the bundle built by newInstance, and the key must match the one written there; a
    // missing key reads as 0.
    mAccountId = args.getLong("extra_account_id");

    // setupMailSettings must run first, because the load result is applied to the fields it looks
    // up.
    setupMailSettings();
    updateMailSecurityPreferences();

    mSmimeKeyChainChecker.checkCertificates(getActivity(), mAccountId,
        mGeneralPreferences.usePurebredSMIME(), mGeneralPreferences.useEntrust());
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    // stub; nothing to do
  }

  @Override
  public void onResume() {
    super.onResume();
    // On first display the load started in onCreate is usually still pending, so this does
    // nothing; on returning from the keystore or certificate screens it refreshes the lists.
    updateMailSecurityPreferences();
  }

  @Override
  public void onStop() {
    super.onStop();
    if (mDisposable != null) {
      // Disposing drops a pending result so the callback cannot touch preferences after stop;
      // nulling lets the next onResume start a new load.
      mDisposable.dispose();
      mDisposable = null;
    }
  }

  /**
   * @return a new SmimePreferenceFragment
   */
  public static SmimePreferenceFragment newInstance(final long accountId) {
    SmimePreferenceFragment f = new SmimePreferenceFragment();
    Bundle args = new Bundle();
    args.putLong("extra_account_id", accountId);
    f.setArguments(args);
    return f;
  }

  private void setupMailSettings() {
    // The casts depend on the element types declared in smime_settings; a different type in the
    // XML throws ClassCastException here.
    mMailSecurity = (PreferenceScreen) findPreference(PREFERENCE_MAIL_SECURITY);
    mSigningCategory = (PreferenceCategory)
        findPreference(PREFERENCE_CATEGORY_SIGNING_CERTIFICATE);
    mImportSigningCertificate =
        findPreference(PREFERENCE_IMPORT_SIGNING_CERTIFICATE);
    mSigningCertificate = findPreference(PREFERENCE_SIGNING_CERTIFICATE);
    mSigningCertificate.setOnPreferenceClickListener(preference -> {
      CertificatesDialog.Companion.show((AppCompatActivity) requireActivity(),
          CertificatesDialog.CertificatePurpose.Signing, mAccountId);
      // Returning false leaves the click unconsumed, so any default handling for the preference
      // still runs.
      return false;
    });
    mEncryptionCategory = (PreferenceCategory)
        findPreference(PREFERENCE_CATEGORY_ENCRYPTION_CERTIFICATE);
    mImportEncryptionCertificate =
        findPreference(PREFERENCE_IMPORT_ENCRYPTION_CERTIFICATE);
    mEncryptionCertificate = findPreference(PREFERENCE_ENCRYPTION_CERTIFICATE);
    mEncryptionCertificate.setOnPreferenceClickListener(preference -> {
      CertificatesDialog.Companion.show((AppCompatActivity) getActivity(),
          CertificatesDialog.CertificatePurpose.Encryption, mAccountId);
      return false;
    });
    mEncryptSignCategory = (PreferenceCategory)
        findPreference(PREFERENCE_CATEGORY_ENCRYPT_SIGN);
    mEncrypt = (CheckBoxPreference) findPreference(PREFERENCE_ENCRYPT);
    mSign = (CheckBoxPreference) findPreference(PREFERENCE_SIGN);
    mClearTextSigning = (CheckBoxPreference)
        findPreference(PREFERENCE_CLEAR_TEXT_SIGNING);
    // All three toggles share onPreferenceChange, which tells them apart by identity.
    mEncrypt.setOnPreferenceChangeListener(this);
    mSign.setOnPreferenceChangeListener(this);
    mClearTextSigning.setOnPreferenceChangeListener(this);
    mImportEncryptionCertificate.setOnPreferenceClickListener(this);
    mImportSigningCertificate.setOnPreferenceClickListener(this);

    // Everything stays hidden until the certificates have been loaded
    mSigningCategory.removePreference(mSigningCertificate);
    mSigningCategory.removePreference(mImportSigningCertificate);
    mEncryptionCategory.removePreference(mEncryptionCertificate);
    mEncryptionCategory.removePreference(mImportEncryptionCertificate);
    // The whole encrypt/sign category is detached, and its children are removed too, so that later
    // addPreference calls decide each toggle on its own.
    mMailSecurity.removePreference(mEncryptSignCategory);
    mEncryptSignCategory.removePreference(mSign);
    mEncryptSignCategory.removePreference(mClearTextSigning);
    mEncryptSignCategory.removePreference(mEncrypt);
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    if (preference == mEncrypt) {
      // Checkbox preferences pass a Boolean, so the cast unboxes it; the new value is persisted
      // for this account only.
      boolean doEncrypt = (boolean) newValue;
      mPreferences.setEncryptAll(doEncrypt, mAccountId);

    } else if (preference == mSign) {
      boolean doSign = (boolean) newValue;
      mPreferences.setSignAll(doSign, mAccountId);

    } else if (preference == mClearTextSigning) {
      mPreferences.setUseClearTextSigning((boolean) newValue, mAccountId);
    }

    // Returning true accepts every change, so the checkbox stores and shows the new state as well.
    return true;
  }

  private void updateMailSecurityPreferences() {
    if (mDisposable == null) {
      // Both lists are fetched inside one callable, so they arrive together in one
      // AllCertificatesResponse. The compose step sets the threads, results go to
      // doUpdateMailSecurityPreferences, and errors are logged.
      mDisposable = Single.fromCallable(() -> new AllCertificatesResponse(mCertificateManager.
          getCertificatesWithPrivateKeysAndCanSign(), mCertificateManager.getCertificatesWithPrivateKeys()))
          .compose(RxUtils.ioToMainTransformerSingle())
          .subscribe(this::doUpdateMailSecurityPreferences, L::e);
    }
  }

  private void doUpdateMailSecurityPreferences(final AllCertificatesResponse all) {
    // Cleared first so a later onResume can start another load.
    mDisposable = null;
    final List<CertificateDetails> signingCertificates = all.signingCertificates;
    final List<CertificateDetails> encryptionCertificates = all.encryptionCertificates;

    boolean encryptAll = mPreferences.getEncryptAll(mAccountId);
    boolean signAll = mPreferences.getSignAll(mAccountId);
    boolean useClearTextSigning = mPreferences.isUsingClearTextSigning(mAccountId);
    String signingAlias = mPreferences.getSigningCertificate(mAccountId);
    String encryptionAlias = mPreferences.getEncryptionCertificate(mAccountId);

    // Toggles reflect stored values even while hidden, so they are correct whenever they are
    // re-added below.
    mEncrypt.setChecked(encryptAll);
    mSign.setChecked(signAll);
    mClearTextSigning.setChecked(useClearTextSigning);
    List<String> signingCertListNames = new ArrayList<>();
    List<String> signingCertListValue = new ArrayList<>();
    // Position 0 in each list is a "none" entry with an empty value, so certificates start at
    // index 1. For example, two signing certificates give names [none, A, B] and values ["",
    // aliasA, aliasB].
    signingCertListNames.add(getString(R.string.mail_preference_smime_signing_certs_none));
    signingCertListValue.add("");
    List<String> encryptionCertListNames = new ArrayList<>();
    List<String> encryptionCertListValue = new ArrayList<>();
    encryptionCertListNames.add(getString(R.string.mail_preference_smime_signing_certs_none));
    encryptionCertListValue.add("");

    // With no signing certificates, the import entry replaces the chooser; otherwise the chooser
    // is shown and the import entry is hidden.
    if (signingCertificates == null || signingCertificates.size() == 0) {
      mSigningCategory.removePreference(mSigningCertificate);
      mSigningCategory.addPreference(mImportSigningCertificate);
    } else {
      mSigningCategory.addPreference(mSigningCertificate);
      mSigningCategory.removePreference(mImportSigningCertificate);
    }

    if (encryptionCertificates == null || encryptionCertificates.size() == 0) {
      mEncryptionCategory.removePreference(mEncryptionCertificate);
      mEncryptionCategory.addPreference(mImportEncryptionCertificate);
    } else {
      mEncryptionCategory.addPreference(mEncryptionCertificate);
      mEncryptionCategory.removePreference(mImportEncryptionCertificate);
    }

    // The category appears if at least one alias is stored. Sign and clear-text need a signing
    // alias, and encrypt needs an encryption alias. For example, a stored signing alias with an
    // empty encryption alias shows sign and clear-text but not encrypt. This depends only on the
    // stored alias, not on whether that certificate is still in the lists.
    if (isAliasValid(signingAlias) || isAliasValid(encryptionAlias)) {
      mMailSecurity.addPreference(mEncryptSignCategory);
      if (!isAliasValid(signingAlias)) {
        mEncryptSignCategory.removePreference(mSign);
        mEncryptSignCategory.removePreference(mClearTextSigning);
      } else {
        mEncryptSignCategory.addPreference(mSign);
        mEncryptSignCategory.addPreference(mClearTextSigning);
      }

      if (!isAliasValid(encryptionAlias)) {
        mEncryptSignCategory.removePreference(mEncrypt);
      } else {
        mEncryptSignCategory.addPreference(mEncrypt);
      }
    } else {
      mMailSecurity.removePreference(mEncryptSignCategory);
    }

    if (signingCertificates != null) {
      for (CertificateDetails cert : signingCertificates) {
        String name = cert.getCommonName();
        // A certificate with no common name gets a placeholder label instead of a blank entry.
        if (TextUtils.isEmpty(name)) {
          name = getString(R.string.keystore_empty_string);
        }
        signingCertListNames.add(name);
        signingCertListValue.add(cert.getAlias());
      }
    }
    if (encryptionCertificates != null) {
      for (CertificateDetails cert : encryptionCertificates) {
        String name = cert.getCommonName();
        if (TextUtils.isEmpty(name)) {
          name = getString(R.string.keystore_empty_string);
        }
        encryptionCertListNames.add(name);
        encryptionCertListValue.add(cert.getAlias());
      }
    }
    // Because isAliasValid rejects empty aliases, indexOf never matches the "" none entry at
    // position 0. A stored alias that is no longer in the list gives -1, and the title falls back
    // to the selection prompt.
    int signingPos = isAliasValid(signingAlias) ? signingCertListValue.indexOf(signingAlias) : -1;
    if (signingPos >= 0) {
      mSigningCertificate.setTitle(signingCertListNames.get(signingPos));
    } else {
      mSigningCertificate.setTitle(getString(R.string.mail_preference_smime_select_signing_key));
    }

    int encryptionPos = isAliasValid(encryptionAlias) ?
        encryptionCertListValue.indexOf(encryptionAlias) : -1;
    if (encryptionPos >= 0) {
      mEncryptionCertificate.setTitle(encryptionCertListNames.get(encryptionPos));
    } else {
      mEncryptionCertificate.setTitle(
          getString(R.string.mail_preference_smime_select_encryption_key));
    }
  }

  /**
   * Check if a certificate alias is valid
   */
  private boolean isAliasValid(final String certificateAlias) {
    // Null and empty both count as no certificate chosen.
    return !TextUtils.isEmpty(certificateAlias);
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    // Both import entries open the same keystore screen for this account; the lists are refreshed
    // by onResume on return.
    if (preference == mImportEncryptionCertificate) {
      KeystoreActivity.start(getActivity(), ApplicationType.MAIL, mAccountId);

    } else if (preference == mImportSigningCertificate) {
      KeystoreActivity.start(getActivity(), ApplicationType.MAIL, mAccountId);
    }

    // Returns false so the click is not treated as consumed.
    return false;
  }

  /**
   * Carries both lists from the single background call. signingCertificates holds certificates
   * with private keys that can sign, and encryptionCertificates holds all certificates with
   * private keys, matching the argument order at the call site.
   */
  private static class AllCertificatesResponse {
    final List<CertificateDetails> signingCertificates;
    final List<CertificateDetails> encryptionCertificates;

    AllCertificatesResponse(List<CertificateDetails> signingCertificates,
                            List<CertificateDetails> encryptionCertificates) {
      this.signingCertificates = signingCertificates;
      this.encryptionCertificates = encryptionCertificates;
    }
  }
}
