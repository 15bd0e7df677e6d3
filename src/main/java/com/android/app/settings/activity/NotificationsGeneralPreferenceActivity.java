/*
 * Notification settings screen that shows the general notification preference fragment under the
 * alerts title, with a static helper that starts it through an explicit intent.
 */
package com.android.app.settings.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.app.settings.fragment.NotificationGeneralPreferenceFragment;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.commoncore.settings.ApplyThemeActivity;
import com.elrero.core.R;

public class NotificationsGeneralPreferenceActivity extends ApplyThemeActivity {

  @Override
  protected void setTitle(Toolbar toolbar) {
    toolbar.setTitle(R.string.preferences_alerts_title);
  }

  @Override
  protected Fragment getFragment() {
    return new NotificationGeneralPreferenceFragment();
  }

  /**
   * Only the application type is passed, under the same "key_application_type" extra the other
   * settings launchers use, so the fragment is created without arguments.
   */
  public static void startNotifications(Context context, ApplicationType applicationType) {
    Intent intent = new Intent(Intent.ACTION_VIEW)
        .putExtra("key_application_type", applicationType)
        .setClass(context, NotificationsGeneralPreferenceActivity.class);
    context.startActivity(intent);
  }
}
