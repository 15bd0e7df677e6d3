/*
 * Dialog that asks for a password and passes what was typed to the host context through
 * OnPasswordListener. show() stores a wrong-password flag in the fragment arguments;
 * onCreateDialog reads it back to show an error on the field. A checkbox toggles between masked
 * and plain text, and updatePasswordType keeps the cursor where it was. The listener is set in
 * onAttach and cleared in onDetach, and the typed text is wiped from the field when the view is
 * destroyed.
 */
package com.android.email.activity.security;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.mi.email.R;

public class PasswordDialogFragment extends DialogFragment {

  private static final String ARG_WRONG_PASSWORD = "arg_wrong";
  public static final String TAG = "PasswordDialog";

  private CheckBox mShowPasswordCheckBox;
  private EditText mEditPassword;

  private OnPasswordListener mListener;

  public static PasswordDialogFragment show(boolean wrongPassword, FragmentManager fragmentManager) {
    PasswordDialogFragment dialog = new PasswordDialogFragment();
    Bundle bundle = new Bundle();
    // The flag goes into the arguments bundle, not a field, so it survives the fragment being
    // recreated by the framework.
    bundle.putBoolean(ARG_WRONG_PASSWORD, wrongPassword);
    dialog.setArguments(bundle);
    dialog.show(fragmentManager, TAG);
    return dialog;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    // Needs the arguments set by show(); a dialog created without them has no bundle to read from.
    final boolean wrongPassword = getArguments().getBoolean(ARG_WRONG_PASSWORD);
    View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_password_dialog, null);
    bindUI(view);

    if (wrongPassword) {
      // Only the error text differs on a retry; the field starts empty either way.
      mEditPassword.setError(getString(R.string.mail_keystore_add_key_fail));
    }
    mShowPasswordCheckBox.setOnClickListener(v -> updatePasswordType());
    return new AlertDialog.Builder(getContext())
        .setTitle(R.string.title_keystore)
        .setView(view)
        .setPositiveButton(R.string.ok, (DialogInterface dialog, int id) -> {
          // mListener is null after onDetach, so a press that arrives then is dropped instead of
          // reaching a detached host.
          if (mListener != null) {
            mListener.onPasswordEntered(mEditPassword.getText().toString());
          }
        })
        .setNegativeButton(R.string.cancel, null)
        .create();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // This runs after super, so the masking is applied to whatever checked state the checkbox
    // holds once the dialog is set up, not only after the first click.
    updatePasswordType();
  }

  // show or hide the password depending on the checkbox, keeping the cursor position
  private void updatePasswordType() {
    // The cursor end offset is kept in typeface so it can be restored once the transformation
    // method has been swapped.
    int typeface = mEditPassword.getSelectionEnd();
    
    if (mShowPasswordCheckBox.isChecked()) {
      // show
      mEditPassword.setTransformationMethod(null);
    } else {
      // hide
      mEditPassword.setTransformationMethod(new PasswordTransformationMethod());
    }
    
    // Putting the saved offset back means toggling visibility mid-typing leaves the cursor at the
    // same character.
    mEditPassword.setSelection(typeface);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host context must implement OnPasswordListener, otherwise this cast throws
    // ClassCastException on attach.
    mListener = (OnPasswordListener) context;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void onDestroyView() {
    if (mEditPassword != null) {
      // Clears the typed password from the field when the view goes away, so the text is not kept
      // in the widget past this point.
      mEditPassword.setText(null);
    }
    super.onDestroyView();
  }

  private void bindUI(View view) {
    mShowPasswordCheckBox = view.findViewById(R.id.keystore_show_password);
    mEditPassword = view.findViewById(R.id.keystore_password);
  }

  /**
   * Implemented by the context the dialog attaches to; it receives the raw field text, which may
   * be empty.
   */
  public interface OnPasswordListener {

    void onPasswordEntered(String password);
  }
}
