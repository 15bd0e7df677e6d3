/*
 * Debug settings screen for one account. The launcher puts the account ID in the intent, onCreate
 * copies it into a field, and getFragment passes it to the debug fragment through an arguments
 * bundle under the same key.
 */
package com.android.app.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.app.settings.fragment.DebugSettingsFragment;
import com.elrero.android.emailplus.R;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.commoncore.settings.ApplyThemeActivity;

public class DebugSettingsActivity extends ApplyThemeActivity {

  public static final String KEY_ACCOUNT_ID = "account_id";

  private long mAccountId;

  @Override
  protected void setTitle(Toolbar toolbar) {
    toolbar.setTitle(R.string.debug_settings);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Falls back to -1 when the extra is absent. It is read before super.onCreate so the field is
    // already set if the base class builds the fragment during creation.
    mAccountId = getIntent().getLongExtra(KEY_ACCOUNT_ID, -1);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected Fragment getFragment() {
    DebugSettingsFragment debugSettingsFragment = new DebugSettingsFragment();
    Bundle arguments = new Bundle();
    arguments.putLong(KEY_ACCOUNT_ID, mAccountId);
    debugSettingsFragment.setArguments(arguments);
    return debugSettingsFragment;
  }

  /**
   * The account ID goes under KEY_ACCOUNT_ID, the same key onCreate reads back.
   */
  public static void startDebugSettings(Context context, ApplicationType applicationType, long accountId) {
    Intent intent = new Intent(Intent.ACTION_VIEW)
        .putExtra("key_application_type", applicationType)
        .putExtra(KEY_ACCOUNT_ID, accountId)
        .setClass(context, DebugSettingsActivity.class);
    context.startActivity(intent);
  }
}
