/*
 * Hosts a MoveFragment under a toolbar so the user can pick a folder for a set of messages.
 * startMoveActivity packs the account id, the message ids and the current mailbox id into the
 * intent, and onCreate unpacks them and hands them to the fragment. The calling fragment hears
 * back through an activity result with request code 12.
 */
package com.android.email.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.android.mi.email.R;

public class MoveActivity extends AppCompatActivity {

  static final String EXTRA_ACCOUNT_ID = "account_id";
  static final String EXTRA_CURRENT_MAILBOX_ID = "current_mailbox_id";
  public static final String EXTRA_MESSAGE_ITEMS = "extra_message_ids";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.move_activity);
    Intent intent = getIntent();
    // Both ids default to -1, and the message array to null, when there is no intent or an extra
    // is missing; the fragment receives these values unchanged.
    long mailboxId = -1;
    long accountId = -1;
    long[] messageIds = null;
    if (intent != null) {
      accountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, -1);
      messageIds = intent.getLongArrayExtra(EXTRA_MESSAGE_ITEMS);
      mailboxId = intent.getLongExtra(EXTRA_CURRENT_MAILBOX_ID, -1);
    }
    initActionBar();
    // After recreation the fragment manager restores the earlier MoveFragment, so adding one only
    // on a fresh start avoids two stacked copies.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.move_fragment, MoveFragment.newInstance(accountId, messageIds, mailboxId))
          .commitAllowingStateLoss();
    }
  }

  public static void startMoveActivity(Fragment fragment, long[] messageIds, long mailboxId,
      long accountId) {
    // A detached fragment has no activity, in which case nothing is started.
    Activity activity = fragment.getActivity();
    if (activity == null) {
      return;
    }
    Intent i = new Intent(activity, MoveActivity.class)
        .putExtra(EXTRA_ACCOUNT_ID, accountId)
        .putExtra(EXTRA_MESSAGE_ITEMS, messageIds)
        .putExtra(EXTRA_CURRENT_MAILBOX_ID, mailboxId);
    // The result returns to this fragment's onActivityResult with request code 12, not to the host
    // activity.
    fragment.startActivityForResult(i,
        12);
    activity.overridePendingTransition(R.anim.mail_compose_appear, R.anim.hold);
  }

  @Override
  public void finish() {
    super.finish();
    // Plays the exit animation on every finish, whether it comes from the home button or after a
    // move.
    overridePendingTransition(0, R.anim.mail_compose_disappear);
  }

  private void initActionBar() {
    Toolbar toolbar = UiUtilities.getView(this, R.id.toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      int options =
          ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME;
      actionBar.setDisplayOptions(options);
      actionBar.setCustomView(R.layout.mail_action_bar_custom_mailbox);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_grey_24px);

      ViewGroup viewGroup = (ViewGroup) actionBar.getCustomView();
      TextView title = UiUtilities.getView(viewGroup, R.id.title);
      title.setText(getString(R.string.move_to_folder_dialog_title));
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Home closes the screen without setting a result on this path, so the caller gets the default
    // cancelled result; super is still called.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
