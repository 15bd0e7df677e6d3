/*
 * Lists mail or contacts folders through a FolderItemManager so the user can toggle their sync. A
 * tap flips the item's flag and shows an on or off icon. It then writes the flag through
 * Mailbox.setSyncOn and, 300 ms later, hides the icon and redraws. The manager delivers lists
 * through update. Pending writes live in a CompositeDisposable that is cleared when the view is
 * destroyed, and expanded folders are saved per account on pause.
 */
package com.elrero.commoncore.folders;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.email.Preferences;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.repository.DbMailboxesRepository;
import com.elrero.core.R;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.Completable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class SyncMailboxFragment extends BasicMailboxFragment {

  private static final Logger L = Logger.create(SyncMailboxFragment.class);

  @Inject DbMailboxesRepository mailboxesRepository;
  @Inject Preferences mPreferences;
  private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

  private static final int NOTIFY_CHANGED_DELAY = 300;

  public static SyncMailboxFragment newInstance(long accountId, boolean isMailFolders) {
    SyncMailboxFragment fragment = new SyncMailboxFragment();
    Bundle args = provideArguments(accountId, isMailFolders);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * clear cancels pending work without disposing the container, so it can accept new work
   * afterwards.
   */
  private void dispose() {
    if (!mCompositeDisposable.isDisposed()) {
      mCompositeDisposable.clear();
    }
  }

  @Override
  public void onAttach(Context context) {
    // Injection runs before super.onAttach so the repository and preferences are set before any
    // later use.
    AndroidSupportInjection.inject(this);
    super.onAttach(context);
  }

  @Override
  protected void initView() {
    if (mIsMailFolders) {
      mHintLinear.setVisibility(View.VISIBLE);
    }
    // The item type comes from the arguments and this fragment is the callback. Calling onResume
    // here starts loading.
    mFolderManager = new FolderItemManager(getContext(),
        mIsMailFolders ? FolderItemManager.FolderItemType.SYNC_MAILBOX : FolderItemManager.FolderItemType.CONTACT_FOLDERS,
        mAccountId, this, mailboxesRepository);
    mFolderManager.onResume();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getActivity() != null) {
      //set correctly toolbar
      ((AppCompatActivity) getActivity()).getSupportActionBar()
          .setTitle(R.string.synchronize_folders);
    }
  }


  @Override
  public void onPause() {
    super.onPause();
    // Saved on every pause under the sync-screen key, so expansion survives leaving the screen.
    MailboxItemUtils.getInstance().saveExpandedMailboxSyncList(mAccountId,
        MailboxItemUtils.getExpandedList(mAdapter.getDisplayMailboxes()));
  }

  @Override
  protected void onItemClick(MailboxItem mailbox, MailBoxAdapter.ViewHolder holder) {
    // The model flag is flipped first, so the icon choice reflects the new state.
    mailbox.setSyncOn(!mailbox.isSyncOn());
    ImageView iv = mailbox.isSyncOn() ? holder.getSyncIconOn() : holder.getSyncIconOff();
    iv.setVisibility(View.VISIBLE);
    // The write runs on subscription and the 300 ms delay follows it. The callback then runs where
    // the transformer delivers it, marked below as the UI thread. On an error it is only logged
    // and the icon stays visible.
    mCompositeDisposable.add(
      Completable.fromAction(() -> saveMailbox(mailbox))
        .delay(NOTIFY_CHANGED_DELAY, TimeUnit.MILLISECONDS)
        .compose(RxUtils.ioToMainTransformerCompletable())
        .subscribe(() -> {
            // actions on UI thread
            iv.setVisibility(View.INVISIBLE);
            mAdapter.notifyDataSetChanged();
          }, L::e));
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // Removes every item, so this screen shows no menu options.
    menu.clear();
  }

  @Override
  public MailBoxAdapter initAdapter() {
    // Starts empty; update fills it once the manager delivers folders.
    return new MailBoxAdapter(getContext(),
                              new ArrayList<>(), false, mAccountId, mPreferences.shouldShowTroubleshootingInfo());
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancels pending writes and callbacks so they do not touch views of the destroyed layout; a
    // write that has not started yet is dropped.
    dispose();
  }

  private void saveMailbox(MailboxItem mailbox) {
    Mailbox.setSyncOn(getContext(), mailbox.getId(), mailbox.isSyncOn());
  }

  @Override
  public void update(List<MailboxItem> mailboxItems) {
    mAdapter.updateMailboxes(mailboxItems);
  }
}
