/*
 * A checkbox whose checked state can be changed from code without firing its listener: it keeps
 * its own copy of the listener so that setChecked can detach it for a non-user change and then put
 * it back.
 */
package com.elrero.tasks.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * Regular checkbox does not allow setting checked status without calling listener
 */
public class CustomCheckBox extends AppCompatCheckBox
{
  /**
   * Kept so setChecked can reattach the same listener after a silent change.
   */
  private OnCheckedChangeListener mListener;

  public CustomCheckBox(Context context) {
    super(context);
  }

  public CustomCheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
    mListener = listener;
    super.setOnCheckedChangeListener(listener);
  }

  public void setChecked(boolean checked, boolean byUser) {
    // Without removing the listener first, super.setChecked would call it even though the user did
    // nothing.
    if (!byUser) {
      super.setOnCheckedChangeListener(null);
      super.setChecked(checked);
      super.setOnCheckedChangeListener(mListener);
    } else {
      super.setChecked(checked);
    }
  }
}
