/*
 * Attaches the compose screen's views, click handlers and resource values to a MessageCompose
 * instance through Butter Knife, and detaches them again in unbind. The constructor fills the
 * target's fields from the given view tree and keeps the two clickable views in fields of its own.
 * unbind later nulls the view fields and removes those two listeners. The target's view fields are
 * only valid between construction and unbind.
 */
package com.android.email.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.mi.email.R;
import com.elrero.chips.ChipsView;
import com.elrero.widget.FormattingBar;
import com.elrero.widget.KeyboardListenerLayout;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Holds the target only until unbind, which nulls it so that a second unbind can be detected.
 */
public class MessageCompose_ViewBinding implements Unbinder {
  private MessageCompose target;

  /**
   * Kept only so that unbind can remove the click listener from the respond-inline button.
   */
  private View respondInlineView;

  private View closeFormattingView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set; otherwise every required lookup below fails.
   */
  public MessageCompose_ViewBinding(MessageCompose target) {
    this(target, target.getWindow().getDecorView());
  }

  public MessageCompose_ViewBinding(final MessageCompose target, View source) {
    this.target = target;

    // Each required lookup throws an IllegalStateException if the id is missing or the view has
    // the wrong type; the quoted string names the field in that error message.
    target.mFromSpinner = Utils.findRequiredViewAsType(source, R.id.s_from, "field 'mFromSpinner'", AppCompatSpinner.class);
    target.mToView = Utils.findRequiredViewAsType(source, R.id.to, "field 'mToView'", ChipsView.class);
    target.mCcView = Utils.findRequiredViewAsType(source, R.id.cc, "field 'mCcView'", ChipsView.class);
    target.mBccView = Utils.findRequiredViewAsType(source, R.id.bcc, "field 'mBccView'", ChipsView.class);
    target.mShowCcBcc = Utils.findRequiredView(source, R.id.show_cc_bcc, "field 'mShowCcBcc'");
    target.mProtectionLabelLayout = Utils.findRequiredView(source, R.id.protectionLabelLayout, "field 'mProtectionLabelLayout'");
    target.mProtectionLabel = Utils.findRequiredViewAsType(source, R.id.protection_label, "field 'mProtectionLabel'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScrollView'", ScrollView.class);
    target.mCcBccContainer = Utils.findRequiredViewAsType(source, R.id.cc_bcc_wrapper, "field 'mCcBccContainer'", ViewGroup.class);
    target.mSubjectView = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mSubjectView'", EditText.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", KeyboardListenerLayout.class);
    target.mMessageContentView = Utils.findRequiredViewAsType(source, R.id.rich_text, "field 'mMessageContentView'", RichEditor.class);
    target.mLayoutFormatting = Utils.findRequiredView(source, R.id.layout_formatting, "field 'mLayoutFormatting'");
    target.mFormattingBar = Utils.findRequiredViewAsType(source, R.id.formatting_bar, "field 'mFormattingBar'", FormattingBar.class);
    target.mAttachmentContentView = Utils.findRequiredViewAsType(source, R.id.attachments, "field 'mAttachmentContentView'", ViewGroup.class);
    target.mQuotedTextArea = Utils.findRequiredView(source, R.id.quoted_text_area, "field 'mQuotedTextArea'");
    target.mIncludeQuotedTextCheckBox = Utils.findRequiredViewAsType(source, R.id.include_quoted_text, "field 'mIncludeQuotedTextCheckBox'", CheckBox.class);
    target.mQuotedText = Utils.findRequiredViewAsType(source, R.id.quoted_text, "field 'mQuotedText'", WebView.class);
    // A single lookup serves both the mRespondInline field and its click handler, so the
    // description names both; castView then checks that the view is a Button.
    View view = Utils.findRequiredView(source, R.id.respond_inline, "field 'mRespondInline' and method 'onRespondInlineClicked'");
    target.mRespondInline = Utils.castView(view, R.id.respond_inline, "field 'mRespondInline'", Button.class);
    respondInlineView = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession, so
    // onRespondInlineClicked is not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRespondInlineClicked();
      }
    });
    target.quotedHeader = Utils.findRequiredViewAsType(source, R.id.quoted_header, "field 'quotedHeader'", TextView.class);
    // This view backs only a click handler and no field on the target, so closeFormattingView is
    // its only reference.
    view = Utils.findRequiredView(source, R.id.action_close_formatting, "method 'onCloseFormatting'");
    closeFormattingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseFormatting();
      }
    });

    // Resources are read once at bind time from the source view's context, so later configuration
    // changes are not reflected until the next bind.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mSubjectPrefixes = res.getStringArray(R.array.subject_prefixes);
    target.mColorHighPriority = ContextCompat.getColor(context, R.color.mail_priority_high);
    target.mColorLowPriority = ContextCompat.getColor(context, R.color.mail_priority_low);
    // getDimensionPixelSize converts each dimension to whole pixels for the current density; for
    // example, 16dp at density 2.0 gives 32.
    target.mBodyFont = res.getDimensionPixelSize(R.dimen.compose_field_text);
    target.mFormattingSize = res.getDimensionPixelSize(R.dimen.formatting_size);
    target.mCommonPadding = res.getDimensionPixelSize(R.dimen.common_padding);
    target.mRecipientFieldHeight = res.getDimensionPixelSize(R.dimen.recipient_field_height);
    target.mDividerHeight = res.getDimensionPixelSize(R.dimen.divider_height);
    target.mBodyHint = res.getString(R.string.body_hint);
  }

  @Override
  public void unbind() {
    MessageCompose target = this.target;
    // Calling unbind a second time throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the resource-derived values such as mSubjectPrefixes and
    // the colors stay on the target.
    target.mFromSpinner = null;
    target.mToView = null;
    target.mCcView = null;
    target.mBccView = null;
    target.mShowCcBcc = null;
    target.mProtectionLabelLayout = null;
    target.mProtectionLabel = null;
    target.mScrollView = null;
    target.mCcBccContainer = null;
    target.mSubjectView = null;
    target.mContainer = null;
    target.mMessageContentView = null;
    target.mLayoutFormatting = null;
    target.mFormattingBar = null;
    target.mAttachmentContentView = null;
    target.mQuotedTextArea = null;
    target.mIncludeQuotedTextCheckBox = null;
    target.mQuotedText = null;
    target.mRespondInline = null;
    target.quotedHeader = null;

    // Removing the listeners stops these views from calling back into the target after unbind,
    // even if the views outlive it.
    respondInlineView.setOnClickListener(null);
    respondInlineView = null;
    closeFormattingView.setOnClickListener(null);
    closeFormattingView = null;
  }
}
