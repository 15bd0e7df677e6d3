/*
 * Lists the account's folders and moves the given messages into the one the user picks.
 * onCreateView reads the arguments set by newInstance and starts a FolderItemManager with this
 * fragment as its listener; the manager pushes folder lists into the adapter through update.
 * Tapping a folder selects it and slides in the move bar, whose button calls onMove. onMove asks
 * the Controller to move the messages, sets RESULT_OK on the host activity and finishes it. The
 * host activity reference is held from onAttach to onDetach, and the folders' expanded state is
 * saved on every pause.
 */
package com.android.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.email.Controller;
import com.android.email.Preferences;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.android.mi.email.R;
import com.elrero.androidcommon.architecture.BasePermissionFragmentSupport;
import com.elrero.commoncore.folders.FolderItemManager;
import com.elrero.commoncore.folders.MailBoxAdapter;
import com.elrero.commoncore.folders.MailboxItem;
import com.elrero.commoncore.folders.MailboxItemUtils;
import com.elrero.commoncore.folders.MoveMailboxAdapter;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MoveFragment extends BasePermissionFragmentSupport implements FolderItemManager.FolderListener {

  @Inject
  DbMailboxesRepository mailboxesRepository;
  @Inject
  Preferences mPreferences;
  @Inject
  Controller mController;

  private RecyclerView mRecyclerView;
  private LinearLayout mLinearMove;
  private MoveMailboxAdapter mAdapter;
  private FolderItemManager mFolderManager;

  private Activity mActivity;
  private long mAccountId;
  private long mCurrentMailboxId;
  private long[] mMessageIds;

  /**
   * Arguments travel in a Bundle so they survive fragment recreation; the keys are shared with
   * MoveActivity's intent extras.
   */
  public static Fragment newInstance(long accountId, long[] messageIds, long currentMailboxId) {
    Fragment fragment = new MoveFragment();
    Bundle bundle = new Bundle();
    bundle.putLong(MoveActivity.EXTRA_ACCOUNT_ID, accountId);
    bundle.putLong(MoveActivity.EXTRA_CURRENT_MAILBOX_ID, currentMailboxId);
    bundle.putLongArray(MoveActivity.EXTRA_MESSAGE_ITEMS, messageIds);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.move_fragment, container, false);
    // bindUI must run before initView, which uses mRecyclerView. The arguments must be read before
    // initView too, because the adapter is built with mAccountId.
    bindUI(view);
    Bundle arguments = getArguments();
    if (arguments != null) {
      mAccountId = arguments.getLong(MoveActivity.EXTRA_ACCOUNT_ID, -1);
      mCurrentMailboxId = arguments.getLong(MoveActivity.EXTRA_CURRENT_MAILBOX_ID, -1);
      mMessageIds = arguments.getLongArray(MoveActivity.EXTRA_MESSAGE_ITEMS);
    }
    initView();
    // The manager is created after the adapter exists, so an update callback has an adapter to
    // fill; the manager is released again in onDestroyView.
    mFolderManager = new FolderItemManager(mActivity, FolderItemManager.FolderItemType.MOVE_MAILBOX,
        mAccountId, this, mailboxesRepository);
    mFolderManager.onResume();
    return view;
  }

  private void bindUI(View view) {
    mLinearMove = view.findViewById(R.id.linear_move);
    mRecyclerView = view.findViewById(R.id.recycler_view);
    view.findViewById(R.id.move_action).setOnClickListener(v -> onMove());
  }

  private void finishMoving() {
    // After onDetach, or once the activity is finishing, there is nothing to return a result to,
    // so the call does nothing.
    if (mActivity == null || mActivity.isFinishing()) {
      return;
    }
    Intent intent = new Intent();
    mActivity.setResult(Activity.RESULT_OK, intent);
    mActivity.finish();
  }

  @Override
  public void onAttach(Context context) {
    // Fields are injected before super.onAttach runs. The cast below requires the host to be a
    // MoveActivity; any other host throws a ClassCastException.
    AndroidSupportInjection.inject(this);
    super.onAttach(context);
    mActivity = (MoveActivity) context;
  }

  public void onMove() {
    // The move bar is shown only after a folder is tapped, and that tap is when the adapter
    // records a selection.
    MailboxItem mailboxItem = mAdapter.getSelectedMailboxItem();
    long mailboxId = mailboxItem.getId();
    // Picking the folder the messages are already in skips the move but still finishes with
    // RESULT_OK.
    if (mCurrentMailboxId == mailboxId) {
      finishMoving();
      return;
    }
    mController.moveMessages(mMessageIds, mailboxId);
    finishMoving();
  }

  private void initView() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(
        mActivity, DividerItemDecoration.VERTICAL);
    mRecyclerView.addItemDecoration(itemDecoration);
    mAdapter = new MoveMailboxAdapter(mActivity, new ArrayList<>(),
        false, mAccountId, this.mPreferences.shouldShowTroubleshootingInfo());
    mRecyclerView.setAdapter(mAdapter);
    // A tap selects the folder and reveals the move bar. A toggle hides the bar, so the user must
    // tap a folder again to bring the button back.
    mAdapter.setOnMailboxListener(new MailBoxAdapter.OnMailboxListener() {
      @Override
      public boolean onClick(MailboxItem mailbox, MailBoxAdapter.ViewHolder holder) {
        mAdapter.setSelectedMailbox(mailbox);
        showLinear();
        return false;
      }

      @Override
      public void onToggle() {
        hideLinear();
      }
    });
  }

  // animation: show linear, for select mailbox.
  private void showLinear() {
    // Returning early when the bar is already visible keeps repeated taps from replaying the
    // appear animation.
    if (mLinearMove.getVisibility() == View.VISIBLE) {
      return;
    }
    mLinearMove.setVisibility(View.VISIBLE);
    Animation animation = AnimationUtils.loadAnimation(
        mActivity, R.anim.mail_footer_appear);
    mLinearMove.startAnimation(animation);
  }

  // animation: hide linear, for unselect mailbox.
  private void hideLinear() {
    // Likewise skips the disappear animation when the bar is already hidden.
    if (mLinearMove.getVisibility() == View.GONE) {
      return;
    }
    mLinearMove.setVisibility(View.GONE);
    Animation animation = AnimationUtils.loadAnimation(
        mActivity, R.anim.mail_footer_disappear);
    mLinearMove.startAnimation(animation);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    mFolderManager.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mActivity = null;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Saving on pause keeps the expanded folders across leaving and reopening the screen, keyed by
    // account id.
    updateExpandedList();
  }

  public void updateExpandedList() {
    List<MailboxItem> mailboxItems = mAdapter.getDisplayMailboxes();
    // MailboxItemUtils turns the expanded entries of the displayed list into one string, which is
    // then stored for this account.
    String ids = MailboxItemUtils.getExpandedList(mailboxItems);
    MailboxItemUtils.getInstance().saveExpandedMoveMailboxList(mAccountId, ids);
  }

  @Override
  public void update(List<MailboxItem> mailboxItemList) {
    // Each callback replaces the adapter's contents with the manager's latest list.
    mAdapter.updateMailboxes(mailboxItemList);
  }
}
