/*
 * Extends the application-type parameters with the account that a server-settings action works on.
 */
package com.elrero.actions;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.elrero.commoncore.settings.ApplicationType;

public class ServerSettingsParams extends ApplicationTypeParam {

    /**
     * Stored as given and never replaced; a null here reaches the action unchanged.
     */
    private final Account mAccount;

    public ServerSettingsParams(Context context, ApplicationType type, Account account) {
        super(context, type);
        mAccount = account;
    }

    public Account getAccount() {
        return mAccount;
    }
}
