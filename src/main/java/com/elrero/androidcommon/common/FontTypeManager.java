package com.elrero.androidcommon.common;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Fonts of the app's text views; the common component hands out one instance.
 */
@Singleton
public class FontTypeManager {

    private final Context mContext;

    @Inject
    public FontTypeManager(@Named("application") Context context) {
        mContext = context;
    }
}
