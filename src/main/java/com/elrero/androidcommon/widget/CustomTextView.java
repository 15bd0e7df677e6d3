/*
 * Adds no behaviour to AppCompatTextView. The three constructors pass straight to it, so the view
 * works when created in code and when inflated from layouts, with or without a default style
 * attribute.
 */
package com.elrero.androidcommon.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** The app's text view for its own screens. */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
