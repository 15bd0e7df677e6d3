/*
 * Carries the context and application type that an action needs, passed to CommonActionsExecutor
 * when an action runs.
 */
package com.elrero.actions;

import android.content.Context;

import com.elrero.commoncore.settings.ApplicationType;

/**
 * Both fields are final and set only in the constructor, so an action sees the same values during
 * its whole run.
 */
public class ApplicationTypeParam implements CommonActionsExecutor.ActionParams {

    private final Context mContext;
    private final ApplicationType mType;

    public ApplicationTypeParam(Context context, ApplicationType type) {
        mContext = context;
        mType = type;
    }

    public Context getContext() {
        return mContext;
    }

    public ApplicationType getType() {
        return mType;
    }
}
