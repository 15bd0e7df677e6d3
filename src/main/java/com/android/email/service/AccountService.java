/*
 * Bound service that exposes IAccountService through an in-process Binder. The binder passes login
 * failures to the injected NotificationController and answers account color and configuration
 * queries, using the service itself as the Context. Injection runs in onCreate, which always
 * precedes onBind, so the controller is set before any binder call.
 */
package com.android.email.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.android.email.NotificationController;
import com.android.email.ResourceHelper;
import com.android.emailcommon.VendorPolicyLoader;
import com.android.emailcommon.service.IAccountService;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class AccountService extends Service {
  @Inject
  NotificationController mNotificationController;
  private final IBinder mBinder = new AccountServiceBinder();
  private Context mContext;

  @Override
  public void onCreate() {
    super.onCreate();
    AndroidInjection.inject(this);
  }

  @Override
  public IBinder onBind(Intent intent) {
    // mContext is assigned on the first bind, and getAccountColor and getConfigurationData read
    // it, so they depend on onBind having run first.
    if (mContext == null) {
      mContext = this;
    }
    return mBinder;
  }

  private class AccountServiceBinder extends Binder implements IAccountService {
    @Override
    public void reconcileAccounts(String emailAddress, String username) {
    }

    @Override
    public void notifyLoginFailed(long accountId, String reason) {
      mNotificationController.showLoginFailedNotification(accountId);
    }

    @Override
    public void notifyLoginSucceeded(long accountId) {
    }

    @Override
    public int getAccountColor(long accountId) {
      return ResourceHelper.getInstance(mContext).getAccountColor(accountId);
    }

    @Override
    public Bundle getConfigurationData(String username) {
      Bundle result = new Bundle();
      // The bundle holds a single boolean taken from VendorPolicyLoader; the username argument is
      // not read.
      result.putBoolean("com.android.email.EXCHANGE_CONFIGURATION_USE_ALTERNATE_STRINGS",
          VendorPolicyLoader.getInstance(mContext).useAlternateExchangeStrings());
      return result;
    }
  }
}
