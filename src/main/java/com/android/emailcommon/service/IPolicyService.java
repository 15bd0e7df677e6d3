package com.android.emailcommon.service;

import com.android.emailcommon.provider.Policy;

/**
 * Policy and security actions for email accounts. setAccountPolicy2 adds only the updateSecurity
 * flag, which says whether updateSecurity runs immediately. remoteWipe() is an irreversible
 * factory reset, so callers should only invoke it for an intended wipe.
 */
public interface IPolicyService {

    /**
     * Sets the security hold flag for the specified account.
     *
     * @param accountId the account whose hold flag is set
     * @param newState the new state of the flag
     */
    public void setAccountHoldFlag(long accountId, boolean newState);

    /**
     * Informs the device policy manager of an update to the active policy for the specified
     * account.
     *
     * @param accountId account whose policy has been added/updated/deleted
     */
    public void setAccountPolicy(long accountId, Policy policy, String password);

    /**
     * Informs the device policy manager of an update to the active policy for the specified
     * account.
     *
     * @param accountId account whose policy has been added/updated/deleted
     * @param updateSecurity flag to control whether updateSecurity is run immediately
     */
    public void setAccountPolicy2(long accountId, Policy policy, String password,
            boolean updateSecurity);

    /**
     * Return whether the given policy is active.
     */
    public boolean isActive(Policy policy);

    /**
     * Erase the data on the phone (factory reset).  This is irreversible.
     */
    public void remoteWipe();

    /**
     * Get the application-specific "can disable camera" field.
     */
    public boolean canDisableCamera();
}
