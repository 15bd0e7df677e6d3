/*
 * Drives a certificate list screen: it loads certificates of the view's keystore type off the main
 * thread, shows them, then checks validity of the unvalidated ones on the computation scheduler
 * and pushes each result to the view. Import starts from a uri or a chooser and reads the file
 * into mCertificateBytes. An X.509 certificate is imported at once, while a PKCS#12 container
 * waits for a password. mCertificateBytes is saved with the instance state so a pending container
 * survives recreation while the password dialog is open. Subscriptions go through addDisposable
 * and are disposed in onDestroyed.
 */
package com.android.email.activity.security;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.android.email.Preferences;
import com.android.mi.email.R;
import com.elrero.androidcommon.mvp.BasePresenterImpl;
import com.elrero.androidcommon.utils.IOUtils;
import com.elrero.androidcommon.utils.MimeTypeUtils;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.CertificateSource;
import com.elrero.core.security.ImportResponse;
import com.elrero.core.security.keystore.CertificateDetails;
import com.elrero.core.security.keystore.CertificateType;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;
import com.elrero.util.UserUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.inject.Named;

public class KeystorePresenter extends BasePresenterImpl<KeystoreContract.View>
    implements KeystoreContract.Presenter {
  private static final Logger L = Logger.create(KeystorePresenter.class);

  /**
   * Matched in onActivityResult; results for any other request code are ignored.
   */
  static final int REQUEST_IMPORT_CERT = 1001;
  private static final String STATE_CERTIFICATE_BYTES = "state_bytes";

  private final CertificateManager mCertificateManager;
  private final Context mContext;
  private final Preferences mGeneralPreferences;
  private byte[] mCertificateBytes;

  KeystorePresenter(CertificateManager certificateManager,
      @Named("application") Context context, Preferences generalPreferences) {
    mCertificateManager = certificateManager;
    mContext = context;
    mGeneralPreferences = generalPreferences;
  }

  /**
   * Attaches a view without triggering a load, unlike takeView.
   */
  void setView(KeystoreContract.View view) {
    super.takeView(view);
  }

  @Override
  public void takeView(KeystoreContract.View view) {
    // Only the first attach loads. Repeated calls while a view is attached, such as from
    // onActivityResult, change nothing.
    if (mView == null) {
      super.takeView(view);
      loadCertificates();
    }
  }

  @Override
  public void onRestoreState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      mCertificateBytes = savedInstanceState.getByteArray(STATE_CERTIFICATE_BYTES);
    }
  }

  @Override
  public void onSaveState(Bundle outState) {
    outState.putByteArray(STATE_CERTIFICATE_BYTES, mCertificateBytes);
  }

  @Override
  public void onImportCertificate(Uri uri) {
    if (mView == null) {
      return;
    }

    // With no uri, the personal keys page shows the choice sheet when the general preference
    // enables it. Other pages, or the preference turned off, go straight to the file picker.
    if (uri == null
        && mView.getKeystoreType() == CertificateManager.KeystoreType.MY_KEYS
        && mGeneralPreferences.usePurebredSMIME()) {
      mView.showImportCertDialog();
    } else if (uri == null) {
      pickCertificateFromFilesystem();
    } else {
      importCertificateFromUri(uri);
    }
  }

  @Override
  public void pickCertificateFromFilesystem() {
    Intent requestIntent = new Intent(Intent.ACTION_GET_CONTENT);
    // Any MIME type is accepted here; the type is checked afterwards from the file extension.
    requestIntent.setType("*/*");
    requestIntent.addCategory(Intent.CATEGORY_OPENABLE);
    mView.startActivityForResult(requestIntent, REQUEST_IMPORT_CERT);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == Activity.RESULT_OK
        && requestCode == REQUEST_IMPORT_CERT
        && data != null) {
      Uri uri = data.getData();
      if (uri == null) {
        return;
      }
      // When personal apps are to be skipped, a uri from a personal source is refused with a toast
      // on the application context.
      if (mGeneralPreferences.shouldSkipPersonalApps() && UserUtils.isAttachmentUriPersonal(uri)) {
        Toast.makeText(mContext, R.string.warning_forbidden, Toast.LENGTH_SHORT).show();
        return;
      }
      importCertificateFromUri(uri);
    }
  }

  @Override
  public void onPasswordEntered(String password) {
      if (mView == null) {
          return;
      }
    mView.startProgress();
    // The bytes come from the earlier importCertificateFromUri call or from restored state. A
    // false result reopens the password dialog marked incorrect; errors only stop the progress.
    addDisposable(
        mCertificateManager.importPfxCertificateAsync(
            CertificateSource.MANUAL, mCertificateBytes, password)
            .compose(RxUtils.ioToMainTransformerSingle())
            .subscribe(this::onPfxImported, this::trackError));
  }

  private void onPfxImported(boolean result) {
    if (mView == null) {
      return;
    }
    if (!result) {
      mView.stopProgress();
      mView.showPasswordDialog(true);
    } else {
      onCertificateAdded();
    }
  }

  private void onCertificateAdded() {
    loadCertificates();
    if (mView != null) {
      mView.showMessageToast(R.string.message_certificate_added);
    }
  }

  private void importCertificateFromUri(Uri uri) {
    if (mView == null) {
      return;
    }
    // For example, a uri whose extension resolves to p12 is looked up as ".p12". An unknown
    // extension yields null and the incorrect-type error.
    String fileType = MimeTypeUtils.getExtensionFromUri(mContext, uri);
    CertificateType type =
        mCertificateManager.getCertificateTypeByExtension("." + fileType);
    if (type == null) {
      mView.showImportErrorDialog(R.string.error_certificate_incorrect_type);
      return;
    }
    // A read failure is logged and shown to the user as a failed import.
    try (InputStream is = mContext.getContentResolver().openInputStream(uri)) {
      mCertificateBytes = IOUtils.toByteArray(is);
    } catch (IOException e) {
      L.e("Failed to get data from uri", e);
      mView.showImportErrorDialog(R.string.error_certificate_import_failed);
      return;
    }
    switch (type) {
      case X509_CERTIFICATE:
        ImportResponse response =
            mCertificateManager.importCertificate(CertificateSource.MANUAL, mCertificateBytes);
        // Error code 1 shows the import-failed message and 2 the duplicate message. Any other code
        // counts as success and reloads the list.
        if (1 == response.getError()) {
          mView.showImportErrorDialog(R.string.error_certificate_import_failed);
        } else if (2 == response.getError()) {
          mView.showImportErrorDialog(R.string.error_certificate_duplicate);
        } else {
          onCertificateAdded();
        }
        break;
      case PKCS12_CONTAINER:
        mView.showPasswordDialog(false);
        break;
      // Other certificate types are read but neither imported nor reported.
      default:
        break;
    }
  }

  @Override
  public void loadCertificates() {
    if (mView == null) {
      return;
    }
    // Progress started here is stopped in showCertificates or trackError.
    mView.startProgress();
    addDisposable(
        mCertificateManager.getCertificatesByType(mView.getKeystoreType())
            .compose(RxUtils.ioToMainTransformerSingle())
            .subscribe(this::showCertificates, this::trackError));
  }

  private void showCertificates(List<CertificateDetails> certificates) {
    if (mView == null) {
      return;
    }
    mView.stopProgress();
    mView.showCertificates(certificates);
    // Only certificates not yet validated are checked. Each check runs on the computation
    // scheduler, and every result is posted to the view separately, so rows update as checks
    // finish. Errors are logged only.
    addDisposable(
        Observable.fromIterable(certificates)
            .filter(item -> !item.isValidated())
            .map(certificate -> {
              certificate.setIsValid(mCertificateManager.isValid(certificate));
              return certificate;
            })
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(certificate -> postToView(view -> view.showValidityOf(certificate)),
                throwable -> L.e(throwable)));
  }

  private void trackError(Throwable throwable) {
    L.e("Failed to get certificates", throwable);
    // Shared by list loading and PFX import; it logs and stops progress but leaves the list as it
    // was.
    postToView(KeystoreContract.View::stopProgress);
  }

  @Override
  public void onItemSelected(CertificateDetails certificate) {
    postToView(view -> mView.openCertificateDetails(certificate.getAlias()));
  }

  @Override
  public void onDestroyed() {
    super.onDestroyed();
    // Disposes every subscription added with addDisposable, after the base teardown.
    dispose();
  }
}
