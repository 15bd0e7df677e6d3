/*
 * Base screen for one keystore list: it shows certificates in a recycler view with a progress bar
 * and an empty state, and forwards user actions to a presenter each subclass supplies through
 * getPresenter. The presenter gets the view in onStart and drops it in onStop, and its state is
 * saved and restored with the fragment's instance state. Import on the personal keys page can
 * start from the import button, an ACTION_VIEW launch intent, or a bottom sheet offering the
 * system key chain or a file picker.
 */
package com.android.email.activity.security;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.security.KeyChain;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.emailcommon.utility.PurebredUtils;
import com.android.mi.email.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elrero.androidcommon.utils.Intents;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.keychain.AddCertificateDelegate;
import com.elrero.core.security.keystore.CertificateDetails;
import com.elrero.logger.Logger;

import dagger.android.support.AndroidSupportInjection;

import java.util.List;

public abstract class KeystoreFragment extends Fragment
    implements
    KeystoreContract.View,
    PasswordDialogFragment.OnPasswordListener,
    BaseCertificateAdapter.OnItemSelectedListener {
  private static final Logger L = Logger.create(KeystoreFragment.class);

  private static final String ARG_TYPE = Intents.appendClass("arg_type", KeystoreFragment.class);
  private static final String ARG_ACCOUNT_ID = Intents.appendClass("arg_account_id", KeystoreFragment.class);

  private CertificateManager.KeystoreType mKeystoreType;
  private long mAccountId;
  KeystoreContract.Presenter mPresenter;

  private View mEmptyDescription;
  private View mImportButton;
  private RecyclerView mListCertificates;
  private View mEmptyView;
  private ProgressBar mProgressBar;
  private BaseCertificateAdapter mAdapter;

  /**
   * Picks the concrete subclass from the type; any type other than MY_KEYS or TRUSTED_ROOTS gets
   * the users' keystore screen. The type and account id go into arguments so they survive
   * recreation.
   */
  public static KeystoreFragment create(CertificateManager.KeystoreType type, long accountId) {
    KeystoreFragment fragment;
    if (type == CertificateManager.KeystoreType.MY_KEYS) {
      fragment = new MyKeystoreFragment();
    } else if (type == CertificateManager.KeystoreType.TRUSTED_ROOTS) {
      fragment = new CertificateAuthoritiesFragment();
    } else {
      fragment = new UsersKeystoreFragment();
    }
    Bundle args = new Bundle();
    args.putSerializable(ARG_TYPE, type);
    args.putLong(ARG_ACCOUNT_ID, accountId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    // Injection runs before getPresenter is read, so subclasses can return an injected presenter.
    // onCreate relies on mPresenter being set here.
    AndroidSupportInjection.inject(this);
    super.onAttach(context);
    mPresenter = getPresenter();
  }

  abstract KeystoreContract.Presenter getPresenter();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null) {
      mKeystoreType = (CertificateManager.KeystoreType) args.getSerializable(ARG_TYPE);
      mAccountId = args.getLong(ARG_ACCOUNT_ID);
    }
    // The bundle is passed even when null; KeystorePresenter ignores a null bundle.
    mPresenter.onRestoreState(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_certificate_list, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindUI(view);
    Context context = getContext();
    mAdapter = createCertificateAdapter(context);
    mListCertificates.setAdapter(mAdapter);
    mListCertificates.setLayoutManager(new LinearLayoutManager(context));
    // Only the personal keys list shows the import button and the empty-list description; other
    // types keep the layout's default visibility.
    if (mKeystoreType == CertificateManager.KeystoreType.MY_KEYS) {
      mImportButton.setVisibility(View.VISIBLE);
      mEmptyDescription.setVisibility(View.VISIBLE);
    }
  }

  public BaseCertificateAdapter createCertificateAdapter(Context context) {
    return new CertificatesAdapter(context, this);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Attaching the view makes the presenter load the list. An ACTION_VIEW launch intent is
    // imported once on the personal keys page, and its action is then cleared so a later onStart
    // does not import it again.
    mPresenter.takeView(this);
    Intent data = getActivity().getIntent();
    if (mKeystoreType == CertificateManager.KeystoreType.MY_KEYS && Intent.ACTION_VIEW.equals(data.getAction())) {
      mPresenter.onImportCertificate(data.getData());
      data.setAction(null);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    mPresenter.onSaveState(outState);
  }

  @Override
  public void onStop() {
    super.onStop();
    mPresenter.dropView();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Makes sure a view is attached before forwarding the result. takeView does nothing when one
    // already is; otherwise it attaches and also reloads the list.
    mPresenter.takeView(this);
    mPresenter.onActivityResult(requestCode, resultCode, data);
  }

  void onClick(View v) {
    if (v.getId() == R.id.button_import) {
      // A null uri means no file is chosen yet, so the presenter picks between the bottom sheet
      // and the file picker.
      mPresenter.onImportCertificate(null);
    }
  }

  @Override
  public void showImportCertDialog() {
    BottomSheetDialog dialog = new BottomSheetDialog(this.getContext());
    dialog.setContentView(R.layout.import_cert_bottom_sheet_dialog);
    // Each option starts its action and then dismisses the sheet.
    dialog.findViewById(R.id.import_from_keychain).setOnClickListener(v -> {
      onImportFromKeyChainClick();
      dialog.dismiss();
    });
    dialog.findViewById(R.id.import_from_filesystem).setOnClickListener(v -> {
      mPresenter.pickCertificateFromFilesystem();
      dialog.dismiss();
    });
    // Expand the sheet once it is shown
    dialog.setOnShowListener(
        d -> BottomSheetBehavior.from(((BottomSheetDialog) d)
                .findViewById(com.google.android.material.R.id.design_bottom_sheet))
            .setState(BottomSheetBehavior.STATE_EXPANDED));
    dialog.show();
  }

  private void onImportFromKeyChainClick() {
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }

    // The system picker passes null when the user cancels. No key type, issuer or host filter is
    // given, port -1 means none, and no alias is preselected.
    KeyChain.choosePrivateKeyAlias(activity, alias -> {
      L.d("choosePrivateKeyAlias, alias: " + alias);
      if (alias == null) {
        return;
      }

      // Caller identity is cleared only around the alias check and store, and is restored in
      // finally even if either throws.
      long token = Binder.clearCallingIdentity();
      try {
        // The alias is stored only when checkAliasNotAllowed returns false; the log prints the
        // negated result.
        boolean aliasAllowed = AddCertificateDelegate.checkAliasNotAllowed(alias);
        L.d("aliasAllowed: " + !aliasAllowed);
        if (!aliasAllowed) {
          PurebredUtils.putAliasInKeyChainStore(alias);
        }
      } finally {
        Binder.restoreCallingIdentity(token);
      }
      if (mPresenter != null) {
        // The reload is posted to the UI thread because the presenter updates views when loading
        // starts.
        activity.runOnUiThread(() -> mPresenter.loadCertificates());
      }
    }, null, null, null, -1, null);
  }

  @Override
  public void onPasswordEntered(String password) {
    mPresenter.onPasswordEntered(password);
  }

  @Override
  public void showCertificates(List<CertificateDetails> certificates) {
    // The adapter is updated in both cases; only the empty view's visibility depends on the list
    // size.
    if (certificates.isEmpty()) {
      mEmptyView.setVisibility(View.VISIBLE);
    } else {
      mEmptyView.setVisibility(View.GONE);
    }
    mAdapter.setData(certificates);
  }

  @Override
  public void showValidityOf(CertificateDetails certificate) {
    mAdapter.updateCertificate(certificate);
  }

  @Override
  public CertificateManager.KeystoreType getKeystoreType() {
    return mKeystoreType;
  }

  @Override
  public void showPasswordDialog(boolean isIncorrect) {
    // The dialog helpers return early when detached because they need the activity's fragment
    // manager. KeystoreActivity implements the password listener and routes the result back to the
    // current page.
    if (getActivity() == null) {
      return;
    }
    PasswordDialogFragment.show(isIncorrect, getActivity().getSupportFragmentManager());
  }

  @Override
  public void showImportErrorDialog(int msgId) {
    if (getActivity() == null) {
      return;
    }
    ImportErrorDialogFragment.show(getActivity().getSupportFragmentManager(), msgId);
  }

  @Override
  public void showMessageToast(int msgId) {
    Toast.makeText(getContext(), msgId, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void startProgress() {
    mProgressBar.setVisibility(View.VISIBLE);
  }

  @Override
  public void stopProgress() {
    mProgressBar.setVisibility(View.GONE);
  }

  @Override
  public void onItemSelected(CertificateDetails certificate) {
    mPresenter.onItemSelected(certificate);
  }

  @Override
  public void openCertificateDetails(String alias) {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      CertificateDetailsActivity.start(activity, alias, mAccountId);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // KeystorePresenter disposes its pending subscriptions here.
    mPresenter.onDestroyed();
  }

  private void bindUI(View view) {
    mProgressBar = view.findViewById(R.id.progress_bar);
    mListCertificates = view.findViewById(R.id.list_certificates);
    mEmptyView = view.findViewById(R.id.empty_view);
    mEmptyDescription = view.findViewById(R.id.text_empty_description);
    mImportButton = view.findViewById(R.id.button_import);
    // Only the import button gets this listener; onClick still checks the id.
    mImportButton.setOnClickListener(this::onClick);
  }
}
