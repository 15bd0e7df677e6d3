/*
 * Binds the message-view fragment's header views, two click handlers and a set of colors, a
 * padding size and error strings to a MessageViewFragmentBase. The constructor looks up each
 * required view under source and stores the two clickable views here. It then reads every resource
 * value once from the source context. unbind clears the view fields and removes both listeners,
 * and a second call throws.
 */
package com.android.email.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.mi.email.R;

public class MessageViewFragmentBase_ViewBinding implements Unbinder {
  private MessageViewFragmentBase target;

  private View signingCertificateLabelView;

  private View classificationLayoutView;

  /**
   * Each required lookup throws if its id is absent or has the wrong type, so the layout must
   * contain every id listed here.
   */
  public MessageViewFragmentBase_ViewBinding(final MessageViewFragmentBase target, View source) {
    this.target = target;

    target.mEncryptedView = Utils.findRequiredViewAsType(source, R.id.encrypted, "field 'mEncryptedView'", AppCompatTextView.class);
    // The signing label is both a field and a click target; castView checks the AppCompatTextView
    // type, and the raw view is kept for unbind.
    View view = Utils.findRequiredView(source, R.id.signing_certificate_label, "field 'mSignedView' and method 'onShowCertificateClick'");
    target.mSignedView = Utils.castView(view, R.id.signing_certificate_label, "field 'mSignedView'", AppCompatTextView.class);
    signingCertificateLabelView = view;
    // The clicked view is passed on to onShowCertificateClick; the debouncing listener drops a
    // rapid second click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowCertificateClick(v);
      }
    });
    target.mProtectionLabel = Utils.findRequiredViewAsType(source, R.id.protection_label, "field 'mProtectionLabel'", TextView.class);
    target.mClassificationLabel = Utils.findRequiredViewAsType(source, R.id.classification_label, "field 'mClassificationLabel'", LinearLayout.class);
    // The classification layout is handled the same way as the signing label: it is a field, a
    // click handler, and a reference stored for unbind.
    view = Utils.findRequiredView(source, R.id.classification_layout, "field 'mClassificationLayout' and method 'onClassificationClick'");
    target.mClassificationLayout = Utils.castView(view, R.id.classification_layout, "field 'mClassificationLayout'", LinearLayout.class);
    classificationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClassificationClick(v);
      }
    });
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
    target.mExpandedView = Utils.findRequiredViewAsType(source, R.id.expanded_view, "field 'mExpandedView'", LinearLayout.class);
    target.mDetailedCollapsedView = Utils.findRequiredViewAsType(source, R.id.detailed_collapsed_view, "field 'mDetailedCollapsedView'", ConstraintLayout.class);

    // Colors are resolved through ContextCompat, which returns the color for the context's current
    // theme on all API levels.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mRedColor = ContextCompat.getColor(context, R.color.red_invalid);
    target.mGreenColor = ContextCompat.getColor(context, R.color.green_valid);
    target.mHighPriorityColor = ContextCompat.getColor(context, R.color.mail_priority_high);
    target.mLowPriorityColor = ContextCompat.getColor(context, R.color.mail_priority_low);
    target.mTextBlueColor = ContextCompat.getColor(context, R.color.text_blue_color);
    target.mTextBlackColor = ContextCompat.getColor(context, R.color.black_with_alpha);
    // This padding value is converted to whole pixels for the current screen density.
    target.mDimen = res.getDimensionPixelSize(R.dimen.top_bottom_padding);
    // These attachment and error messages are loaded eagerly at bind time, so later code can show
    // them without needing a Resources reference.
    target.mEmptyNameError = res.getString(R.string.empty_name_error);
    target.mSameFileNameError = res.getString(R.string.same_file_name_error);
    target.mMalwareError = res.getString(R.string.attachment_info_malware);
    target.mInfoPolicyError = res.getString(R.string.attachment_info_policy);
    target.mNoInternetConnection = res.getString(R.string.no_internet_connection);
    target.mNoIntentError = res.getString(R.string.attachment_info_no_intent);
    target.mSideLoadedDisabledError = res.getString(R.string.attachment_info_sideload_disabled);
    target.mInstallDisabledError = res.getString(R.string.attachment_info_apk_install_disabled);
    target.mSizeError = res.getString(R.string.message_attachment_too_large_for_downloading);
    target.mDataSizeLimitError = res.getString(R.string.attachment_info_data_size_limit);
    target.mUnknownError = res.getString(R.string.attachment_info_unknown);
  }

  @Override
  public void unbind() {
    MessageViewFragmentBase target = this.target;
    // A second unbind finds target null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEncryptedView = null;
    target.mSignedView = null;
    target.mProtectionLabel = null;
    target.mClassificationLabel = null;
    target.mClassificationLayout = null;
    target.mContainer = null;
    target.mExpandedView = null;
    target.mDetailedCollapsedView = null;

    // Clearing the listeners stops clicks from reaching the fragment after unbind; the color and
    // string fields are left as they are.
    signingCertificateLabelView.setOnClickListener(null);
    signingCertificateLabelView = null;
    classificationLayoutView.setOnClickListener(null);
    classificationLayoutView = null;
  }
}
