package com.elrero.search;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Cursors of search results; the common component hands out one instance.
 */
@Singleton
public class CursorManager {

    private final Context mContext;

    @Inject
    public CursorManager(@Named("application") Context context) {
        mContext = context;
    }
}
