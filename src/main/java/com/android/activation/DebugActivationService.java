/*
 * Forwards the config bundle carried by an intent, together with the application taken from the
 * CommonComponent registered in Holder, to AppConfigCallback.onConfigReceived. IntentService runs
 * onHandleIntent on a worker thread, one intent at a time.
 */
package com.android.activation;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;

public class DebugActivationService extends IntentService {

  public static final String ACTION_HANDLE_CONFIG = "com.elrero.HANDLE_CONFIG";
  public static final String EXTRA_CONFIG = "config";

  public DebugActivationService() {
    super("DebugActivationService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Log.e("DebugActivationService", "DebugActivationService onHandleIntent");

    // A null intent carries no config, so nothing is forwarded.
    if (intent == null) {
      return;
    }

    //noinspection ConstantConditions
    AppConfigCallback.onConfigReceived(Holder.get(CommonComponent.class).application(),
        intent.getBundleExtra(EXTRA_CONFIG));
  }
}
