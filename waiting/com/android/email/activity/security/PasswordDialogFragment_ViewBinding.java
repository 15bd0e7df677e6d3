/*
 * Binds PasswordDialogFragment's show-password check box and password field from the dialog's
 * view, and nulls them in unbind(), which may run only once.
 */
package com.android.email.activity.security;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.mi.email.R;

public class PasswordDialogFragment_ViewBinding implements Unbinder {
  private PasswordDialogFragment target;

  public PasswordDialogFragment_ViewBinding(PasswordDialogFragment target, View source) {
    this.target = target;

    // Both lookups fail at once if the layout lacks the id or the view has another type, and name
    // the field in the error.
    target.mShowPasswordCheckBox = Utils.findRequiredViewAsType(source, R.id.keystore_show_password, "field 'mShowPasswordCheckBox'", CheckBox.class);
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.keystore_password, "field 'mEditPassword'", EditText.class);
  }

  @Override
  public void unbind() {
    PasswordDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mShowPasswordCheckBox = null;
    target.mEditPassword = null;
  }
}
