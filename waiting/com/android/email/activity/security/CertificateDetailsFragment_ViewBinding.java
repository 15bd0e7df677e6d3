/*
 * Wires CertificateDetailsFragment to its layout. It looks up the text views, two buttons, a
 * progress bar, a content view and an enable switch in the given view tree. It attaches debounced
 * click listeners that call the fragment's onViewAuthorityClicked and onRemoveClicked. It also
 * loads the valid and invalid colors and the valid, invalid, trusted and untrusted labels from
 * resources. unbind() nulls the view fields and detaches both listeners through references the
 * binding keeps to itself.
 */
package com.android.email.activity.security;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.mi.email.R;

public class CertificateDetailsFragment_ViewBinding implements Unbinder {
  private CertificateDetailsFragment target;

  /**
   * Held apart from target.mButtonAuthority so unbind() can still reach the button after that
   * fragment field is cleared.
   */
  private View authorityButtonView;

  /**
   * Same role for the remove button.
   */
  private View removeButtonView;

  public CertificateDetailsFragment_ViewBinding(final CertificateDetailsFragment target,
      View source) {
    this.target = target;

    // Reused for both buttons, each needed for the fragment field, the saved reference and the
    // listener.
    View view;
    target.mTextCommonName = Utils.findRequiredViewAsType(source, R.id.text_common_name, "field 'mTextCommonName'", TextView.class);
    target.mTextIssuerCommonName = Utils.findRequiredViewAsType(source, R.id.text_issuer_common_name, "field 'mTextIssuerCommonName'", TextView.class);
    target.mTextExpiresAt = Utils.findRequiredViewAsType(source, R.id.text_expires_at, "field 'mTextExpiresAt'", TextView.class);
    target.mTextEmail = Utils.findRequiredViewAsType(source, R.id.text_email, "field 'mTextEmail'", TextView.class);
    target.mTextValidity = Utils.findRequiredViewAsType(source, R.id.text_validity, "field 'mTextValidity'", TextView.class);
    target.mTextOrganization = Utils.findRequiredViewAsType(source, R.id.text_organization, "field 'mTextOrganization'", TextView.class);
    target.mTextSerialNumber = Utils.findRequiredViewAsType(source, R.id.text_serial_number, "field 'mTextSerialNumber'", TextView.class);
    target.mTextNotValidBefore = Utils.findRequiredViewAsType(source, R.id.text_not_valid_before, "field 'mTextNotValidBefore'", TextView.class);
    target.mTextIssuerOrganization = Utils.findRequiredViewAsType(source, R.id.text_issuer_organization, "field 'mTextIssuerOrganization'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_authority, "field 'mButtonAuthority' and method 'onViewAuthorityClicked'");
    target.mButtonAuthority = view;
    authorityButtonView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has processed the
    // current one, so a fast double tap runs onViewAuthorityClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewAuthorityClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_remove, "field 'mButtonRemove' and method 'onRemoveClicked'");
    target.mButtonRemove = view;
    removeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRemoveClicked();
      }
    });
    target.mProgressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mContent = Utils.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mEnableCertificateSwitch = Utils.findRequiredViewAsType(source, R.id.enable_root_certificate, "field 'mEnableCertificateSwitch'", SwitchCompat.class);

    // Colors and strings are read once at bind time from the view's context; a later resource
    // change does not update these fields.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mColorRedInvalid = ContextCompat.getColor(context, R.color.red_invalid);
    target.mColorGreenValid = ContextCompat.getColor(context, R.color.green_valid);
    target.mLabelValid = res.getString(R.string.label_valid);
    target.mLabelInvalid = res.getString(R.string.label_invalid);
    target.mLabelTrusted = res.getString(R.string.label_trusted);
    target.mLabelUntrusted = res.getString(R.string.label_untrusted);
  }

  @Override
  public void unbind() {
    CertificateDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind() fail fast instead of nulling the fields
    // again.
    this.target = null;

    target.mTextCommonName = null;
    target.mTextIssuerCommonName = null;
    target.mTextExpiresAt = null;
    target.mTextEmail = null;
    target.mTextValidity = null;
    target.mTextOrganization = null;
    target.mTextSerialNumber = null;
    target.mTextNotValidBefore = null;
    target.mTextIssuerOrganization = null;
    target.mButtonAuthority = null;
    target.mButtonRemove = null;
    target.mProgressBar = null;
    target.mContent = null;
    target.mEnableCertificateSwitch = null;

    // Listeners are removed through the saved references, because the fragment's button fields
    // were nulled just above.
    authorityButtonView.setOnClickListener(null);
    authorityButtonView = null;
    removeButtonView.setOnClickListener(null);
    removeButtonView = null;
  }
}
