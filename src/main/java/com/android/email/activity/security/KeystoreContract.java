/*
 * Pairs a certificate-list view with its presenter. The presenter drives loading, import and
 * selection, and calls back into the view for lists, dialogs, progress and navigation. The view
 * supplies its keystore type, which the presenter uses to choose what to load and which import
 * paths to offer.
 */
package com.android.email.activity.security;

import android.content.Intent;
import android.net.Uri;

import com.elrero.androidcommon.mvp.BasePresenter;
import com.elrero.androidcommon.mvp.BaseView;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.keystore.CertificateDetails;

import java.util.List;

public interface KeystoreContract {
  interface View extends BaseView<Presenter> {
    void showCertificates(List<CertificateDetails> certificates);

    void showValidityOf(CertificateDetails certificate);

    CertificateManager.KeystoreType getKeystoreType();

    /**
     * True is passed after a PFX import with the entered password fails, so the dialog can mark
     * the retry.
     */
    void showPasswordDialog(boolean isIncorrect);

    void showImportErrorDialog(int msgId);

    void startActivityForResult(Intent intent, int requestCode);

    void showMessageToast(int msgId);

    void startProgress();

    void stopProgress();

    void openCertificateDetails(String alias);

    void showImportCertDialog();
  }

  interface Presenter extends BasePresenter<View> {
    void loadCertificates();

    void onImportCertificate(Uri uri);

    void pickCertificateFromFilesystem();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPasswordEntered(String password);

    void onItemSelected(CertificateDetails certificate);
  }
}
