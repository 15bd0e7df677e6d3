/*
 * Mail settings screen that shows the general mail preference fragment under the mail title. Its
 * static launcher attaches the application type and the given accounts to the intent.
 */
package com.android.app.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.app.settings.fragment.MailGeneralPreferenceFragment;
import com.android.emailcommon.provider.Account;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.commoncore.settings.ApplyThemeActivity;
import com.elrero.core.R;

public class MailGeneralPreferenceActivity extends ApplyThemeActivity {

  private static final String KEY_ACCOUNTS = "keyAccounts";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void setTitle(Toolbar toolbar) {
    toolbar.setTitle(R.string.mail);
  }

  @Override
  protected Fragment getFragment() {
    return new MailGeneralPreferenceFragment();
  }

  /**
   * The varargs accounts travel as one array extra under KEY_ACCOUNTS. A call with no accounts
   * stores an empty array rather than null.
   */
  public static void startMailSettings(Context context, ApplicationType applicationType, final Account... accounts) {
    Intent intent = new Intent(Intent.ACTION_VIEW)
        .putExtra("key_application_type", applicationType)
        .putExtra(KEY_ACCOUNTS, accounts)
        .setClass(context, MailGeneralPreferenceActivity.class);
    context.startActivity(intent);
  }
}
