package com.android.email.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.emailcommon.service.EmailServiceProxy;
import com.android.emailcommon.service.IEmailService;
import com.android.exchange.service.EasService;
import com.elrero.logger.Logger;

public class EmailServiceUtils {

  /**
   * A shared connection used by startExchangeService. Once it is disconnected it becomes null, and
   * later start calls no longer bind.
   */
  private static ServiceConnection sEasConnection = new ServiceConnection() {
    @Override
    public void onServiceDisconnected(ComponentName name) {
      sEasConnection = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      // Do nothing, just wait.
    }
  };
  private static final Logger
      L = Logger.create(EmailServiceUtils.class);

  /** Get a service proxy for the Exchange service; the account id is not used */
  public static EmailServiceProxy getServiceForAccount(final Context context, final long accountId) {
    // Each call creates a new proxy, and nothing is cached.
    return new EmailServiceProxy(context, new Intent(context, EasService.class));
  }

  /**
   * Get a service proxy for the Exchange service.
   *
   * This is almost the same as the version above. The main difference, is that
   * this one tells the service proxy whether or not it's going to be used
   * exclusively for background tasks.
   *
   * @param context context is required - should not be held
   * @param accountId not used
   * @param backgroundOnly true - specify this service is intended for background tasks (i.e.
   * account synchronizing, etc.).
   */
  public static EmailServiceProxy getServiceForAccount(final Context context, final long accountId,
      boolean backgroundOnly) {
    return new EmailServiceProxy(context, new Intent(context, EasService.class), backgroundOnly);
  }

  /**
   * Bind the service to start it running, unless its connection was lost before.
   */
  public static void startExchangeService(final Context androidContext) {
    if (sEasConnection != null) {
      // The application context is used so the binding is not tied to the lifetime of the caller.
      final Context context = androidContext.getApplicationContext();
      // BIND_AUTO_CREATE creates EasService if it is not running. This connection is never unbound
      // here.
      context.bindService(new Intent(context, EasService.class),
          sEasConnection, Context.BIND_AUTO_CREATE);
    }
  }

  /**
   * stop the EAS service from running.
   */
  public static void killService() {
    EasService.forceShutdown();
  }

  /**
   * Get an unbound instance of the Exchange (EAS) service
   */
  public static IEmailService getExchangeService(Context context) {
    // Same as getServiceForAccount without the background flag.
    return new EmailServiceProxy(context, new Intent(context, EasService.class));
  }

}
