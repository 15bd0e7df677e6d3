/*
 * Opens the main settings screen as a common action. It takes an ApplicationTypeParam and passes
 * its context and type to MainPreferencesActivity.
 */
package com.android.app.settings;

import com.android.app.settings.activity.MainPreferencesActivity;
import com.elrero.actions.ApplicationTypeParam;
import com.elrero.actions.CommonActionsExecutor;

public class SettingsAction implements CommonActionsExecutor.Action<Void> {
  @Override
  public Void execute(CommonActionsExecutor.ActionParams actionParams) {
    // Any other params type, null included, is rejected with an IllegalStateException before the
    // screen is started.
    if (!(actionParams instanceof ApplicationTypeParam)) {
      throw new IllegalStateException("SettingsAction must be provided with ApplicationTypeParam");
    }
    ApplicationTypeParam applicationTypeParam = (ApplicationTypeParam) actionParams;
    MainPreferencesActivity.Companion.startSettings(applicationTypeParam.getContext(), applicationTypeParam.getType());
    // The action yields no value, so Void is satisfied with null.
    return null;
  }
}
