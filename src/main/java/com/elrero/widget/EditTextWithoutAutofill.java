/*
 * Keeps the platform autofill service from filling or saving this text field, while it otherwise
 * behaves as a plain EditText.
 */
package com.elrero.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText subclass that disables Autofill in API 26+.
 */
public class EditTextWithoutAutofill extends EditText {

  public EditTextWithoutAutofill(Context context) {
    super(context);
  }

  public EditTextWithoutAutofill(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public EditTextWithoutAutofill(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public int getAutofillType() {
    return AUTOFILL_TYPE_NONE;
  }
}
