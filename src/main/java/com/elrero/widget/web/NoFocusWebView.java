/*
 * A WebView whose requestFocus(int, Rect) always refuses: the override returns false and never
 * calls the superclass.
 */
package com.elrero.widget.web;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.webkit.WebView;

public class NoFocusWebView extends WebView {
    public NoFocusWebView(final Context context) {
        super(context);
    }

    public NoFocusWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public NoFocusWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Returning false without calling super reports the focus request as refused.
        return false;
    }
}
