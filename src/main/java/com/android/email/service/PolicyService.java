/*
 * Implements IPolicyService in the service itself and hands bound clients the service object
 * through a local binder, so each call is a direct method call. onCreate injects the notification
 * controller and only then builds the MiSecurityPolicy instance. Every policy call but
 * setAccountHoldFlag goes through that instance; setAccountHoldFlag uses a static helper with this
 * service as context.
 */
package com.android.email.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.email.MiSecurityPolicy;
import com.android.email.NotificationController;
import com.android.emailcommon.provider.Policy;
import com.android.emailcommon.service.IPolicyService;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/**
 * Serves IPolicyService to bound clients in this process, carrying each call to MiSecurityPolicy.
 */
public class PolicyService extends Service implements IPolicyService {

    @Inject
    NotificationController mNotificationController;

    private MiSecurityPolicy mSecurityPolicy;

    /** What onBind returns: it hands the bound client this service. */
    public class PolicyBinder extends Binder {
        public IPolicyService getService() {
            return PolicyService.this;
        }
    }

    @Override
    public void onCreate() {
        // Injection comes first, so the controller passed to getInstance below is already set.
        AndroidInjection.inject(this);
        super.onCreate();
        mSecurityPolicy = MiSecurityPolicy.getInstance(this, mNotificationController);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PolicyBinder();
    }

    @Override
    public void setAccountHoldFlag(long accountId, boolean newState) {
        MiSecurityPolicy.setAccountHoldFlag(this, accountId, newState);
    }

    @Override
    public void setAccountPolicy(long accountId, Policy policy, String password) {
        mSecurityPolicy.setAccountPolicy(accountId, policy, password);
    }

    @Override
    public void setAccountPolicy2(long accountId, Policy policy, String password,
            boolean updateSecurity) {
        mSecurityPolicy.setAccountPolicy(accountId, policy, password);
        // policiesUpdated follows the stored policy only when updateSecurity is true.
        if (updateSecurity) mSecurityPolicy.policiesUpdated(accountId);
    }

    @Override
    public boolean isActive(Policy policy) {
        return mSecurityPolicy.isActive(policy);
    }

    @Override
    public void remoteWipe() {
        mSecurityPolicy.remoteWipe();
    }

    @Override
    public boolean canDisableCamera() {
        // The answer is simply whether the security policy reports an active device admin.
        return mSecurityPolicy.isActiveAdmin();
    }
}
