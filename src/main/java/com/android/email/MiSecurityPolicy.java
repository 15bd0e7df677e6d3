package com.android.email;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Policy;
import com.elrero.androidcommon.utils.TextUtilities;
import com.elrero.logger.Logger;
import com.elrero.util.SensitiveStringUtils;

import java.util.ArrayList;

/**
 * This class handles security policy for the email application (aka Email Administration). It
 * is used as a singleton API.
 * 
 */
public class MiSecurityPolicy {
	
	private static final Logger L = Logger.create(MiSecurityPolicy.class);
	
    /**
     * Inactive-reason bits; getInactiveReasons ORs them together, and 0 means the policy is
     * active.
     */
    public static final int INACTIVE_NEED_ACTIVATION = (1 << 0);
    public static final int INACTIVE_NEED_CONFIGURATION = (1 << 1);
    public static final int INACTIVE_NEED_PASSWORD = (1 << 2);
    public static final int INACTIVE_NEED_ENCRYPTION = (1 << 3);

    // Messages from the device admin receiver
    private static final int DEVICE_ADMIN_MESSAGE_ENABLED = 1;
    private static final int DEVICE_ADMIN_MESSAGE_DISABLED = 2;
    private static final int DEVICE_ADMIN_MESSAGE_PASSWORD_CHANGED = 3;
    private static final int DEVICE_ADMIN_MESSAGE_PASSWORD_EXPIRING = 4;
    private static MiSecurityPolicy sInstance = null;
    private Context mContext;
    
    // The aggregate policy for all accounts; null until computed
    private Policy mAggregatePolicy;

    private NotificationController mNotificationController;
    /**
     * Get the MiSecurityPolicy singleton
     */
    
    @SuppressWarnings("unused")
	public static synchronized MiSecurityPolicy getInstance(Context context, 
    		NotificationController nc) {
        // Built once. Later calls ignore their context and nc, so the first caller's
        // NotificationController is the one kept.
        if (sInstance == null) {
            sInstance = new MiSecurityPolicy(context.getApplicationContext(), nc);
        }
        return sInstance;
    }

    private MiSecurityPolicy(Context context, NotificationController nc) {
        // Only the application context is held, so the singleton does not keep an Activity alive.
        mContext = context.getApplicationContext();
        mAggregatePolicy = null;
        mNotificationController = nc;
    }

    /**
     * accountId is not used; any call drops the cached aggregate policy.
     */
    public synchronized void policiesUpdated(long accountId) {
        mAggregatePolicy = null;
    }

    public void reducePolicies() {
        L.d("reducePolicies");
        // -1 is passed because the account id is ignored.
        policiesUpdated(-1);
        setActivePolicies();
    }

    // All inactive reasons must be clear for the policy to be active.
    public boolean isActive(Policy baseContract) {
        // While getInactiveReasons returns 0, this always returns true.
        int inactiveReasons = getInactiveReasons(baseContract);
        if (EmailUtils.DEBUG && inactiveReasons != 0x0) { // 0 ==> active
            StringBuilder sb = new StringBuilder("isActive for " + baseContract + ": ");
            if (inactiveReasons == 0) {
	        	sb.append("true");
	        } else {
	        	sb.append("FALSE -> ");
	        }
            
            if ((inactiveReasons & INACTIVE_NEED_ACTIVATION) != 0) {
            	sb.append("no_admin ");
            }
            if ((inactiveReasons & INACTIVE_NEED_CONFIGURATION) != 0) {
            	sb.append("config ");
            }
            if ((inactiveReasons & INACTIVE_NEED_PASSWORD) != 0) {
            	sb.append("password ");
            }
            if ((inactiveReasons & INACTIVE_NEED_ENCRYPTION) != 0) {
            	sb.append("encryption ");
            }
            L.d(sb.toString());
        } // else 0 ==> active
        return inactiveReasons == 0;
    }

    public static void setAccountHoldFlag(Context context, long accountId, boolean newState) {
        Account account = Account.restoreAccountWithId(context, accountId);
        if (account != null) {
            setAccountHoldFlag(context, account, newState);
        }
    }

    /**
     * Set/clear the security hold flag for the given account and write the account's
     * flags back to the DB.
     * @param context the caller's context
     * @param account the account to update
     * @param newState the new state for the hold flag
     */
    public static void setAccountHoldFlag(Context context, Account account, boolean newState) {
        // 0x20 is the security hold flag
        if (newState) {
            // Only bit 0x20 is changed; all other bits in mFlags are kept.
            account.mFlags |= Account.FLAGS_SECURITY_HOLD;
        } else {
            account.mFlags &= ~Account.FLAGS_SECURITY_HOLD;
        }
        ContentValues cv = new ContentValues();
        // The whole flags value is written, so the in-memory mFlags must be current before the
        // write.
        cv.put("flags", account.mFlags);
        account.update(context, cv);
    }

    /**
     * Set/Clear the current security policy for an Account
     *
     * @param context the caller's context
     * @param account the Account whose policy will be set/cleared
     * @param policy the policy to set, or null to clear
     * @param syncKey for EAS accounts, the syncKey corresponding to this policy
     */
    public static void setAccountPolicy(Context context, Account account, Policy policy,
            String syncKey) {
        // Record the new/changed policy and save the securitySyncKey
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The insert must stay at index 0. The account update's
        // withValueBackReference("policyKey", 0) takes the new policy row id from result 0.
        if (policy != null) {
            // Make sure the policy has a valid timestamp
            policy.normalize();
            // Create or update the policy
            ops.add(ContentProviderOperation.newInsert(Policy.CONTENT_URI)
                    .withValues(policy.toContentValues())
                    .build());
            // Update the account
            ops.add(ContentProviderOperation.newUpdate(
                    ContentUris.withAppendedId(Account.CONTENT_URI, account.mId))
                    .withValueBackReference("policyKey", 0)
                    .withValue("securitySyncKey", syncKey)
                    .build());
        } else {
            // Clear the policy and securitySyncKey
            ContentProviderOperation.Builder b = ContentProviderOperation.newUpdate(
                    ContentUris.withAppendedId(Account.CONTENT_URI, account.mId))
                    .withValue("securitySyncKey", null)
                    .withValue("policyKey", 0);
            ops.add(b.build());
        }

        // If there's an existing policy, delete it
        if (account.mPolicyKey > 0) {
            // mPolicyKey still holds the old key here. The delete runs after the account has been
            // pointed at the new key or at 0.
            ops.add(ContentProviderOperation.newDelete(
                    ContentUris.withAppendedId(Policy.CONTENT_URI, account.mPolicyKey))
                    .build());
        }
        // Do it!
        try {
            // All operations go in one applyBatch call. The account object is refreshed only if
            // the batch succeeds. On OperationApplicationException it keeps its old values.
            context.getContentResolver().applyBatch("com.android.mi.email.provider", ops);
            // Update the account object
            account.refresh(context);
        } catch (RemoteException e) {
            // The RemoteException is not attached as the cause.
            throw new IllegalStateException("Exception setting account policy.");
        } catch (OperationApplicationException e) {
            // Ignored
        }
    }

    /**
     * Unlike policiesUpdated(long), this also reapplies policies through setActivePolicies.
     */
    public synchronized void policiesUpdated() {
        // Force reload of aggregate policies
        mAggregatePolicy = null;
        // Update policies
        setActivePolicies();
    }

    /**
     * Update the account and/or policy records for this account, and put the account on
     * security hold if the policy is not active.
     *
     * @param accountId the account whose policy records are to be updated
     * @param policy the policy record to be written
     * @param syncKey the EAS securitySyncKey for this account
     */
    public void setAccountPolicy(long accountId, Policy policy, String syncKey) {
        Account account = Account.restoreAccountWithId(mContext, accountId);
        if (account == null) return;

        // Get the old policy (if any)
        Policy oldPolicy = null;
        if (account.mPolicyKey > 0) {
            oldPolicy = Policy.restorePolicyWithId(mContext, account.mPolicyKey);
        }
        // If the policy has changed, write it
        boolean policyChanged = false;
        // A write happens when there is no old policy, when the policy differs, or when the sync
        // key differs. A null policy therefore clears an account that had none.
        if ((oldPolicy == null) || !oldPolicy.equals(policy) ||
                !TextUtilities.stringOrNullEquals(syncKey, account.mSecuritySyncKey) ) {
            setAccountPolicy(mContext, account, policy, syncKey);
            policyChanged = true;
            policiesUpdated();
        } else {
            L.d("setAccountPolicy; policy unchanged");
        }

        boolean forceSecurityHold = false;
        // With getInactiveReasons returning 0, inactive is false and the hold below is cleared.
        boolean inactive = !isActive(policy);
        // If the policy is not active, put the account on hold
        if (inactive && !Account.AVOID_DEVICE_ADMIN) {
        	L.d("Notify policies for " + SensitiveStringUtils.hashOf(account.mDisplayName) + 
                    " are not being enforced.");
            forceSecurityHold = true;
            // Put up a notification
            if (policyChanged || inactive) {
                mNotificationController.showSecurityNeededNotification(account);
            }
        }
        // Set or clear the account's security hold
        MiSecurityPolicy.setAccountHoldFlag(mContext, account, forceSecurityHold);
    }

    /**
     * Put the account on security hold, blocking all sync operations, and put up a notification
     *
     * @param accountId the account to be blocked
     */
    public void policiesRequired(long accountId) {
        Account account = Account.restoreAccountWithId(mContext, accountId);
        if (account == null) return;

        // These lookups only feed the debug log. Display names are logged hashed.
        if (EmailUtils.DEBUG) {
            if (account.mPolicyKey == 0) {
            	L.d("policiesRequired for " + SensitiveStringUtils.hashOf(account.mDisplayName) + ": none");
            } else {
            	Policy policy = Policy.restorePolicyWithId(mContext, account.mPolicyKey);
                if (policy == null) {
                	L.w("No policy??");
                } else {
                	L.d("policiesRequired for " + SensitiveStringUtils.hashOf(account.mDisplayName) + ": " + policy);
                }
            }
        }

        // The hold is written before the notification, so the account is blocked whether or not
        // the notification appears.
        MiSecurityPolicy.setAccountHoldFlag(mContext, account, true);
        mNotificationController.showSecurityNeededNotification(account);
    }

    /**
     * Remove the security needed notification for the account
     *
     * @param accountId the account whose notification is removed
     */
    public void clearNotification(long accountId) {
    	mNotificationController.cancelSecurityNeededNotification(accountId);
    }

    void deleteSecuredAccounts(Context context) {
        // Only accounts with a nonzero policyKey are selected. Each one is deleted synchronously,
        // and the cursor is closed in finally.
        Cursor c = context.getContentResolver().query(Account.CONTENT_URI, EmailContent.ID_PROJECTION,
                "policyKey IS NOT NULL AND policyKey!=0",
                null, null);
        try {
            L.w("Email administration disabled; deleting " + c.getCount() +
                    " secured account(s)");
            while (c.moveToNext()) {
                Controller.getInstance().deleteAccountSync(c.getLong(0),
                        context, true);
            }
        } finally {
            c.close();
        }
        // Clears the cached aggregate after the deletions so it is not reused for the removed
        // accounts.
        policiesUpdated(-1);
    }

    void onAdminEnabled(boolean isActiveAdmin) {
        // Only losing admin status deletes accounts. Enabling does nothing.
        if (!isActiveAdmin) {
            deleteSecuredAccounts(mContext);
        }
    }

    /**
     * Stubbed out; does nothing.
     */
    public void setActivePolicies() {
    }

    /**
     * Stubbed out; returns the policy unchanged.
     */
    public Policy clearUnsupportedPolicies(Policy policy) {
        return policy;
    }

    /**
     * Stubbed out; every policy is supported.
     */
    public boolean isSupported(Policy policy) {
        return true;
    }

    /**
     * Stubbed out; always reports no inactive reasons.
     */
	public int getInactiveReasons(Policy policy) {

		return 0;
	}

    /**
     * Stubbed out; does nothing.
     */
    public void remoteWipe() {
        // nothing
    }
    
    /**
     * Stubbed out; always false.
     */
    public boolean isActiveAdmin() {

        return false;
    }   
    
    @SuppressWarnings("unused")
	private void onPasswordExpiring(Context context) {

    }
    
   
    static public void onDeviceAdminReceiverMessage(Context context, 
            int message, NotificationController nc) {

        // Creates the singleton if needed. If it already exists, nc is used only by the
        // PASSWORD_CHANGED branch below.
        MiSecurityPolicy instance =  MiSecurityPolicy.getInstance(context, nc);
        switch (message) {
            case DEVICE_ADMIN_MESSAGE_ENABLED:
                instance.onAdminEnabled(true);
                break;
            case DEVICE_ADMIN_MESSAGE_DISABLED:
                instance.onAdminEnabled(false);
                break;
            case DEVICE_ADMIN_MESSAGE_PASSWORD_EXPIRING:
                instance.onPasswordExpiring(instance.mContext);
                break;
            // Clears the security hold on all accounts, not only on the one that triggered the
            // change.
            case DEVICE_ADMIN_MESSAGE_PASSWORD_CHANGED:
                // We can now clear these holds
                Account.clearSecurityHoldOnAllAccounts(context);
                // And get rid of the (now pointless) notification
                nc.cancelPasswordExpirationNotifications();
                break;
            // Unknown messages are ignored.
            default:
                break;
        }
    }
}
