/*
 * Reports the soft keyboard appearing and leaving by comparing each proposed measured height with
 * the last laid-out height. It also forwards layout bounds whenever they change. All callbacks go
 * to one optional listener and fire during measure and layout.
 */
package com.elrero.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.elrero.core.R;

public class KeyboardListenerLayout extends RelativeLayout {
  /**
   * Minimum height change, in pixels, that counts as a keyboard transition.
   */
  private final int mKeyboardHeight;
  private KeyboardStateListener mListener;

  public KeyboardListenerLayout(Context context) {
    this(context, null);
  }

  public KeyboardListenerLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public KeyboardListenerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    Resources resources = context.getResources();
    mKeyboardHeight = resources.getDimensionPixelSize(R.dimen.keyboard_height);
  }

  public void setKeyboardStateListener(final KeyboardStateListener listener) {
    mListener = listener;
  }

  @Override
  protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
    // For example, with a threshold of 300 px and a laid-out height of 1800, a proposed height
    // below 1500 calls onKeyboardShow, one above 2100 calls onKeyboardHide, and anything between
    // calls neither. getHeight only changes after layout, so several measures in one pass repeat
    // the same call.
    int proposedHeight = MeasureSpec.getSize(heightMeasureSpec);
    final int proposedWidth = MeasureSpec.getSize(widthMeasureSpec);
    final int actualHeight = getHeight();

    // A height change of more than the keyboard height at unchanged width means the soft keyboard appeared or left
    if (proposedWidth == getWidth() && mListener != null && proposedHeight > 0) {
      if (proposedHeight < actualHeight - mKeyboardHeight) {
        mListener.onKeyboardShow();
      } else if (proposedHeight > actualHeight + mKeyboardHeight) {
        mListener.onKeyboardHide();
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
    super.onLayout(changed, l, t, r, b);
    if (mListener != null) {
      if (changed) {
        mListener.onLayoutChanged(l, t, r, b);
      }
    }
  }

  public interface KeyboardStateListener {
    void onKeyboardShow();
    void onKeyboardHide();
    void onLayoutChanged(int l, int t, int r, int b);
  }
}
