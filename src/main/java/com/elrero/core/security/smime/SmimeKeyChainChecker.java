/*
 * Reads an account's S/MIME signing and encryption certificate aliases and, for any alias that
 * comes from the Android key chain, asks the user to approve it, using a separate prompt when the
 * two aliases differ. Pending ("tmp") aliases take precedence over the saved ones. After a prompt
 * check returns false, a pending alias is moved into the saved slot. For Purebred or Entrust
 * accounts, checkCertificates first fetches and stores the aliases and only then runs the approval
 * check.
 */
package com.elrero.core.security.smime;

import android.content.Context;
import android.text.TextUtils;

import com.android.email.AccountPreferences;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.emailcommon.utility.EntrustCertificatesUtils;
import com.android.emailcommon.utility.PurebredUtils;
import com.android.mi.email.R;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.keychain.AddCertificateDelegate;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;

@LibraryScope
public class SmimeKeyChainChecker {
  private static final Logger L = Logger.create(SmimeKeyChainChecker.class);
  private final CertificateManager mCertificateManager;
  private final AccountPreferences mAccountPreferences;
  private final DbAccountsRepository mDbAccountsRepository;

  @Inject
  SmimeKeyChainChecker(CertificateManager certificateManager, AccountPreferences accountPreferences, DbAccountsRepository dbAccountsRepository) {
    mCertificateManager = certificateManager;
    mAccountPreferences = accountPreferences;
    mDbAccountsRepository = dbAccountsRepository;
  }

  /**
   * When either flag is set, the approval check runs only after the alias-saving Completable
   * completes, and if it fails the error is only logged. Entrust is chosen when both flags are
   * true.
   */
  public void checkCertificates(final Context context,  final long accountId, final boolean isPurebredEmail, final boolean isEntrustEmail) {
    L.d("checkCertificates");
    if (isPurebredEmail || isEntrustEmail) {
      final Completable setAliases = Completable.fromCallable(() ->
         isEntrustEmail ?
           EntrustCertificatesUtils.INSTANCE.setSMIMEEntrustAliases(accountId, mAccountPreferences) :
           PurebredUtils.fetchAndSaveSMIMEAliases(context, mAccountPreferences, accountId))
          .compose(RxUtils.ioToMainTransformerCompletable());
      setAliases.subscribe(() -> checkCertificatesAndAskForApprove(context, accountId, true), L::e);
    } else {
      checkCertificatesAndAskForApprove(context, accountId, false);
    }
  }

  public void checkCertificatesAndAskForApprove(final Context context, final long accountId, boolean isEntrustOrPurebred) {
    L.d("checkCertificatesAndAskForApprove, just show notification (isEntrustOrPurebred): " + isEntrustOrPurebred);

    // An empty pending value falls back to the saved alias. Example: tmp "" with saved "sig1"
    // resolves to "sig1".
    final String tmpSigningCertificate = mAccountPreferences.getTmpSigningCertificate(accountId);
    final String tmpEncryptionCertificate = mAccountPreferences.getTmpEncryptionCertificate(accountId);

    final String signingCertificate =
      TextUtils.isEmpty(tmpSigningCertificate) ?
        mAccountPreferences.getSigningCertificate(accountId) :
        tmpSigningCertificate;

    final String encryptionCertificate =
      TextUtils.isEmpty(tmpEncryptionCertificate) ?
        mAccountPreferences.getEncryptionCertificate(accountId) :
        tmpEncryptionCertificate;

    // Equal aliases mean one prompt covers both, with the combined message text, and the
    // encryption block below is skipped. If both aliases are empty they still compare equal, but
    // neither block runs because of the isEmpty checks.
    boolean areCertificatesConformed = TextUtils.equals(signingCertificate, encryptionCertificate);
    // This is a blocking database read on the caller's thread, done before either prompt is
    // scheduled.
    final Account account = mDbAccountsRepository.getAccountByIdBlocking(accountId);
    if (!TextUtils.isEmpty(signingCertificate) && mCertificateManager.isAliasFromKeyChain(signingCertificate)) {
      // The prompt runs on an io thread as fire-and-forget work, and errors are only logged. The
      // enclosing method returns before it finishes.
      Completable.fromAction(() -> {
        final int textId = areCertificatesConformed ? R.string.message_smime_cert_approve : R.string.message_signing_cert_approve;
        if (!AddCertificateDelegate.promptIfNotAllowed(context, signingCertificate, account, textId, isEntrustOrPurebred)) {
          // Only a pending alias is promoted. Resetting tmp to "" makes later calls fall back to
          // the newly saved alias.
          if (!TextUtils.isEmpty(tmpSigningCertificate)) {
            mAccountPreferences.setSigningCertificate(tmpSigningCertificate, accountId, false);
            mAccountPreferences.setTmpSigningCertificate("", accountId);
          }

          // Since the encryption block is skipped for equal aliases, the pending encryption alias
          // has to be promoted here as well.
          if (areCertificatesConformed && !TextUtils.isEmpty(tmpEncryptionCertificate)) {
            mAccountPreferences.setEncryptionCertificate(tmpEncryptionCertificate, accountId, false);
            mAccountPreferences.setTmpEncryptionCertificate("", accountId);
          }
        }
      }).subscribeOn(Schedulers.io()).subscribe(() -> {}, L::e);
    }

    // A second, encryption-only prompt is shown only for a distinct key-chain encryption alias.
    if (!TextUtils.isEmpty(encryptionCertificate) && !areCertificatesConformed && mCertificateManager.isAliasFromKeyChain(encryptionCertificate)) {
      Completable.fromAction(() -> {
        if (!AddCertificateDelegate.promptIfNotAllowed(context, encryptionCertificate, account, R.string.message_encryption_cert_approve, isEntrustOrPurebred)) {
          if (!TextUtils.isEmpty(tmpEncryptionCertificate)) {
            mAccountPreferences.setEncryptionCertificate(tmpEncryptionCertificate, accountId, false);
            mAccountPreferences.setTmpEncryptionCertificate("", accountId);
          }
        }
      }).subscribeOn(Schedulers.io()).subscribe(() -> {}, L::e);
    }
  }
}
