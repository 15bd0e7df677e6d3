/*
 * Binds SmimeDialogFragment's encrypt and sign check boxes and its empty-text view from an
 * inflated view tree, then clears them again in unbind().
 */
package com.android.email.activity;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.mi.email.R;

public class SmimeDialogFragment_ViewBinding implements Unbinder {
  private SmimeDialogFragment target;

  public SmimeDialogFragment_ViewBinding(SmimeDialogFragment target, View source) {
    this.target = target;

    // The lookup fails at once if source lacks the id or the view is not a CheckBox; the quoted
    // text names the field in that error.
    target.mCheckEncrypt = Utils.findRequiredViewAsType(source, R.id.check_encrypt, "field 'mCheckEncrypt'", CheckBox.class);
    target.mCheckSign = Utils.findRequiredViewAsType(source, R.id.check_sign, "field 'mCheckSign'", CheckBox.class);
    target.mEmptyText = Utils.findRequiredView(source, R.id.empty_text, "field 'mEmptyText'");
  }

  @Override
  public void unbind() {
    SmimeDialogFragment target = this.target;
    // A second unbind() throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckEncrypt = null;
    target.mCheckSign = null;
    target.mEmptyText = null;
  }
}
