/*
 * Settings screen that shows the calendar preferences fragment under a calendar title, with a
 * static launcher that opens it for a given application type.
 */
package com.android.app.settings.activity;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.app.settings.fragment.CalendarSettingsFragment;
import com.android.mi.email.R;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.commoncore.settings.ApplyThemeActivity;

public class CalendarSettingsActivity extends ApplyThemeActivity {

  @Override
  protected void setTitle(Toolbar toolbar) {
    toolbar.setTitle(R.string.calendar);
  }

  @Override
  protected Fragment getFragment() {
    return new CalendarSettingsFragment();
  }

  /**
   * Builds an explicit intent to this activity, puts the application type under the
   * "key_application_type" extra and starts it from the given context.
   */
  public static void startCalendarSettings(Context context, ApplicationType applicationType) {
    Intent intent = new Intent(Intent.ACTION_VIEW)
        .putExtra("key_application_type", applicationType)
        .setClass(context, CalendarSettingsActivity.class);
    context.startActivity(intent);
  }
}
