/*
 * Troubleshooting screen tied to one account. The intent from getTroubleshootingIntent carries the
 * account as a parcelable extra, onCreate reads it back, and getFragment passes it to the
 * fragment's factory method.
 */
package com.android.app.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.app.settings.fragment.TroubleshootingSettingsFragment;
import com.android.emailcommon.provider.Account;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.commoncore.settings.ApplyThemeActivity;
import com.elrero.core.R;

public class TroubleshootingSettingsActivity extends ApplyThemeActivity {

  public static final String EXTRA_ACCOUNT = "account";

  private Account mAccount;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Yields null when the intent has no account extra. It is stored before super.onCreate so the
    // field is set if the base class asks for the fragment then.
    mAccount = (Account) getIntent().getParcelableExtra(EXTRA_ACCOUNT);
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void setTitle(Toolbar toolbar) {
    toolbar.setTitle(R.string.troubleshooting);
  }

  @Override
  protected Fragment getFragment() {
    return TroubleshootingSettingsFragment.getInstance(mAccount);
  }

  /**
   * Package-private so that other code in this package can reuse the same intent;
   * startTroubleshooting simply launches it.
   */
  static Intent getTroubleshootingIntent(Context context, ApplicationType applicationType, Account account) {
    return new Intent(Intent.ACTION_VIEW)
        .putExtra("key_application_type", applicationType)
        .putExtra(EXTRA_ACCOUNT, account)
        .setClass(context, TroubleshootingSettingsActivity.class);
  }

  public static void startTroubleshooting(Context context, ApplicationType applicationType, Account account) {
    context.startActivity(getTroubleshootingIntent(context, applicationType, account));
  }
}
