package com.android.emailcommon.service;

import android.os.Bundle;

/**
 * The account service is an interface used for account-managed items, such as feedback
 * regarding the result of login attempts.
 */
public interface IAccountService {
    /**
     * Indicates that an attempted login has succeeded.
     * @param accountId the account whose login succeeded
     */
    public void notifyLoginSucceeded(long accountId);

    /**
     * Indicates that an attempted login has failed.
     * @param accountId the account whose login failed
     * @param reason the reason for the failure
     */
    public void notifyLoginFailed(long accountId, String reason);

    /**
     * Reconciles accounts for the given account name and EAS folder directory.
     */
    public void reconcileAccounts(String accountName, String easFolderDir);

    /**
     * Retrieves the current color for a given account.
     * @param accountId The ID of the given account.
     * @return the account color
     */
    public int getAccountColor(long accountId);

    /**
     * Retrieves server-based configuration data.
     * @param providerKind the email provider
     * @return configuration data Bundle for the account/provider.
     */
    public Bundle getConfigurationData(String providerKind);
}
