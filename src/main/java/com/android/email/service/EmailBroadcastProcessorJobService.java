/*
 * Handles forwarded broadcasts as queued JobIntentService work, which runs off the main thread.
 * processBroadcastIntent wraps the original broadcast in an ACTION_BROADCAST intent, and
 * onHandleWork unwraps it and routes it by the inner action. Boot runs one-time initialization and
 * then reconciliation, account-list changes run reconciliation alone, and meeting replies go to
 * Controller. Two other outer actions carry device-policy messages to MiSecurityPolicy and trigger
 * the upgrade hook. Dependencies are injected in onCreate before the base class starts.
 */
package com.android.email.service;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.android.email.Controller;
import com.android.email.MiSecurityPolicy;
import com.android.email.NotificationController;
import com.android.email.Preferences;
import com.android.email.provider.AccountReconciler;
import com.android.emailcommon.VendorPolicyLoader;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.elrero.logger.Logger;
import com.elrero.util.Utils;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class EmailBroadcastProcessorJobService extends JobIntentService {

  private static final String ACTION_UPGRADE_BROADCAST = "upgrade_broadcast_receiver";
  private static final String ACTION_DEVICE_POLICY_ADMIN = "com.android.email.devicepolicy";

  private static final String ACTION_BROADCAST = "broadcast_receiver";
  private static final Logger L = Logger.create(EmailBroadcastProcessorJobService.class);

  private static final String EXTRA_DEVICE_POLICY_ADMIN = "message_code";

  @Inject
  NotificationController mNotificationController;
  @Inject
  AccountReconciler mAccountReconciler;

  /**
   * Static entry point for receivers. The original intent travels as EXTRA_INTENT so its action
   * survives the queue, and every enqueue for this class uses the same job id, 652.
   */
  public static void processBroadcastIntent(Context context, Intent intent) {
    L.d("processBroadcastIntent");
    Intent realIntent = new Intent(context, EmailBroadcastProcessorJobService.class);
    realIntent.setAction(ACTION_BROADCAST);
    realIntent.putExtra(Intent.EXTRA_INTENT, intent);
    enqueueWork(context, EmailBroadcastProcessorJobService.class, 652, realIntent);
  }

  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so both injected fields are set before any queued
    // work is dispatched.
    AndroidInjection.inject(this);
    super.onCreate();
  }

  @Override
  protected void onHandleWork(Intent intent) {
    Utils.isRunningTest();
    String action = intent.getAction();
    L.d("onHandleWork process " + action);

    if (ACTION_BROADCAST.equals(action)) {
      Intent realIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
      String realAction = realIntent.getAction();

      if (Intent.ACTION_BOOT_COMPLETED.equals(realAction)) {
        onBootCompleted();
      } else if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(realAction)) {
        onAppRemoved(realIntent.getData());
      } else if ("android.accounts.LOGIN_ACCOUNTS_CHANGED".equals(realAction)) {
        // Handle changes to the system account list.
        onSystemAccountChanged();
      } else if ("com.android.mail.SEND_MEETING_RESPONSE".equals(realAction)) {
        Controller controller = Controller.getInstance();
        String mEventServerId = realIntent.getStringExtra("EXTRA_EVENT_SERVER_ID");
        final int response = realIntent.getIntExtra("respond", 0);  // 0 means no response
        // When the account id extra is missing it reaches the controller as -1L, and the mailbox
        // server id and meeting info extras may be null.
        if (!TextUtils.isEmpty(mEventServerId) && response != 0) {
          // Maps the response code: 1 -> 1, 2 -> 3, anything else -> 2
          controller.sendMeetingResponse(
              realIntent.getLongExtra("EXTRA_ACCOUNT_ID", -1L),
              mEventServerId,
              realIntent.getStringExtra("EXTRA_MAILBOX_SERVER_ID"),
              realIntent.getStringExtra("EXTRA_MEETING_INFO"),
              response == 1 ?
              1 :
              response == 4 ?
              2 :
              response == 2 ?
              3 :
              2
          );
        }
      }
    } else if (ACTION_DEVICE_POLICY_ADMIN.equals(action)) {
      // A missing message code arrives as -1, and the injected NotificationController is passed to
      // MiSecurityPolicy along with the code.
      MiSecurityPolicy
          .onDeviceAdminReceiverMessage(this,
              intent.getIntExtra(EXTRA_DEVICE_POLICY_ADMIN, -1),
              mNotificationController);
    } else if (ACTION_UPGRADE_BROADCAST.equals(action)) {
      onAppUpgrade();
    }
  }

  private void onBootCompleted() {
    // Initialization runs first, so the authenticator switch and the IMAP flag reset are done
    // before accounts are reconciled and the Exchange service is bound.
    performOneTimeInitialization();
    reconcileAndStartServices();
  }

  /**
   * Shared by the boot and account-change paths: it runs the upgrade hook, then AccountReconciler,
   * then EmailServiceUtils.startExchangeService, which binds the Exchange service.
   */
  private void reconcileAndStartServices() {
    onAppUpgrade();
    mAccountReconciler.reconcileAccounts();
    EmailServiceUtils.startExchangeService(this);
  }

  private void performOneTimeInitialization() {
    Preferences prefs = Preferences.getPreferences();
    final int oneTimeVersion = 1;
    final int oneTimeVersion2 = 2;
    // The stored value is the highest step already finished. For example, a stored 1 skips step 1,
    // runs the IMAP reset and saves 2, while a stored 2 or higher runs neither step.
    final int storedProgress = prefs.getOneTimeInitializationProgress();
    int oneTimeInitializationProgress = storedProgress;

    if (oneTimeInitializationProgress < oneTimeVersion) {
      L.i("Onetime initialization: " + oneTimeVersion);

      // This is required only on the alternate platform
      if (VendorPolicyLoader.getInstance(this).useAlternateExchangeStrings()) {
        // We use a different authenticator than the standard one
        setComponentEnabled(EasAuthenticatorServiceAlternate.class, true);
        // Together with the call above, this swaps which of the two authenticator components is
        // enabled.
        setComponentEnabled(MiEasAuthenticatorService.class, false);
      }

      oneTimeInitializationProgress = oneTimeVersion;
    }

    if (oneTimeInitializationProgress < oneTimeVersion2) {
      L.i("Onetime initialization: " + oneTimeVersion2);

      // Reset the delete policy of IMAP accounts
      setImapDeletePolicy(this);

      oneTimeInitializationProgress = oneTimeVersion2;
    }

    // Comparing against the value read at the start means preferences are written only when at
    // least one step actually ran.
    if (oneTimeInitializationProgress != storedProgress) {
      prefs.setOneTimeInitializationProgress(oneTimeInitializationProgress);

      L.i("Onetime initialization: completed.");
    }
  }

  /**
   * Walks every account row and rewrites the flags column only for accounts whose receive HostAuth
   * has protocol "imap". Rows with no HostAuth and all other protocols stay unchanged. The method
   * is static and package-private, so it needs nothing but a Context.
   */
  static void setImapDeletePolicy(Context context) {
    ContentResolver resolver = context.getContentResolver();
    Cursor c = resolver.query(Account.CONTENT_URI, Account.CONTENT_PROJECTION,
        null, null, null);
    try {
      while (c.moveToNext()) {
        // Column 6 holds the receive host auth id
        HostAuth recvAuth = HostAuth.restoreHostAuthWithId(context,
            c.getLong(6));
        if (recvAuth != null) {
          if ("imap".equals(recvAuth.mProtocol)) {
            // IMAP, replace the delete policy bits (0xc) with 8
            long id = c.getLong(0);
            // Column 8 holds the current flags. For example, 0x5 & ~0xc gives 0x1, and 0x1 | 8
            // gives 0x9, so only bits 2 and 3 change.
            int flags = c.getInt(8);
            flags &= ~0xc;
            flags |= 8;
            ContentValues values = new ContentValues();
            values.put("flags", flags);
            // Each matching account is updated through its own single-row URI, with a
            // ContentValues that holds only flags.
            Uri uri = ContentUris.withAppendedId(Account.CONTENT_URI, id);
            resolver.update(uri, values, null, null);
          }
        }
      }
    } finally {
      // The cursor is closed in finally, so it is released even if a HostAuth lookup or an update
      // throws.
      c.close();
    }
  }

  // Enables or disables the specified app component
  private void setComponentEnabled(Class<?> componentClass, boolean enabled) {
    final ComponentName componentName = new ComponentName(this, componentClass.getName());
    // DONT_KILL_APP applies the new enabled state without stopping the running process.
    getPackageManager().
        setComponentEnabledSetting(componentName,
            enabled ?
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP);
  }

  // Handle app update
  private void onAppUpgrade() {
  }

  // Handle app removed (called for ACTION_PACKAGE_FULLY_REMOVED)
  private void onAppRemoved(Uri intentData) {
  }


  private void onSystemAccountChanged() {
    // Account-list changes take the same path as boot, minus the one-time initialization.
    L.i("System accounts updated.");
    reconcileAndStartServices();
  }
}
