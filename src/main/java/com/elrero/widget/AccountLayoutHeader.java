/*
 * Shows an account's email address and display name in a vertical header. Its child views come
 * from a merged layout that is inflated only once the header itself finishes inflating from XML.
 * setupAccount fills both texts and then tells an optional listener. updateArrowIcon and
 * hideArrowIcon put an up or down arrow, or nothing, at the end of the email line. A disposable,
 * if set, is disposed when the header leaves the window.
 */
package com.elrero.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.emailcommon.provider.Account;
import com.elrero.core.R;
import com.elrero.logger.Logger;

import io.reactivex.disposables.Disposable;

public class AccountLayoutHeader extends LinearLayout {
  private final static Logger L = Logger.create(AccountLayoutHeader.class);
  private Drawable mDownArrow, mUpArrow;
  private TextView mAccountEmail, mAccountName;
  private OnAccountNameSetupListener mOnAccountNameSetupListener;
  private Disposable disposable;

  public AccountLayoutHeader(Context context) {
    this(context, null);
  }

  public AccountLayoutHeader(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AccountLayoutHeader(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public AccountLayoutHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Child views and arrows exist only after this runs, so every public method needs the header
    // to come from an inflated layout; a header built with new has null views.
    init();
  }

  private void init() {
    setOrientation(LinearLayout.VERTICAL);
    LayoutInflater inflater = LayoutInflater.from(getContext());
    inflater.inflate(R.layout.layout_merge_account_header, this, true);
    mDownArrow = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down);
    mUpArrow = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_up);

    mAccountEmail = findViewById(R.id.account_email_text_view);
    mAccountName = findViewById(R.id.account_name_text_view);
  }

  public void setupAccount(final Account account) {
    // A null account is ignored: both texts keep their old values and the listener is not called.
    if (account != null) setupAccountName(account);
  }

  public void updateArrowIcon(boolean down) {
    // The arrow goes in the right-hand compound slot, sized to its intrinsic bounds. Both arrows
    // are loaded once in init and reused.
    mAccountEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, (down ? mDownArrow : mUpArrow), null);
  }

  public void hideArrowIcon() {
    mAccountEmail.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
  }

  private void setupAccountName(final Account account) {
    mAccountEmail.setText(account.getEmailAddress());
    mAccountName.setText(account.getDisplayName());

    if (mOnAccountNameSetupListener != null)
      mOnAccountNameSetupListener.onSetupAccountProperName(account);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
  }

  public void setOnAccountNameSetupListener(OnAccountNameSetupListener listener) {
    mOnAccountNameSetupListener = listener;
  }

  public interface OnAccountNameSetupListener {
    void onSetupAccountProperName(Account account);
  }
}
