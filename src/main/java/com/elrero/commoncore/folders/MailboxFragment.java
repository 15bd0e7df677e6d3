/*
 * Lists an account's folders through the adapter and a folder manager, and hands navigation to the
 * host activity. That activity must implement Callback, or the casts here throw
 * ClassCastException. The adapter starts empty and update fills it; for mail folders, a hint row
 * leads to the folder-sync screen. On pause, the expanded rows are stored per account.
 */
package com.elrero.commoncore.folders;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.email.Preferences;
import com.android.emailcommon.repository.DbMailboxesRepository;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.android.support.AndroidSupportInjection;

/**
 * The account's folders; picking one opens it, and the hint opens the choice of folders to sync.
 */
public class MailboxFragment extends BasicMailboxFragment {

    /** Implemented by the activity that hosts the folder list. */
    public interface Callback {
        void openMailbox(long mailboxId, int mailboxType);

        void openSyncFoldersFragment();
    }

    @Inject DbMailboxesRepository mailboxesRepository;
    @Inject Preferences mPreferences;

    public static MailboxFragment newInstance(long accountId, boolean isMailFolders) {
        MailboxFragment fragment = new MailboxFragment();
        fragment.setArguments(provideArguments(accountId, isMailFolders));
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Injection comes before super.onAttach so the repository and preferences are set before
        // any later lifecycle step reads them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    protected MailBoxAdapter initAdapter() {
        return new MailBoxAdapter(getContext(), new ArrayList<>(), true, mAccountId,
                mPreferences.shouldShowTroubleshootingInfo());
    }

    @Override
    protected void initView() {
        if (mIsMailFolders) {
            mHintLinear.setVisibility(View.VISIBLE);
            mHintLinear.setOnClickListener(v -> ((Callback) requireActivity()).openSyncFoldersFragment());
        }
        // The manager is given this fragment and started at once; this fragment's update replaces
        // every adapter row.
        mFolderManager = new FolderItemManager(getContext(), FolderItemManager.FolderItemType.ALL_MAILBOX,
                mAccountId, this, mailboxesRepository);
        mFolderManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reads the live adapter list, so the folders the user expanded or collapsed are what gets
        // saved.
        MailboxItemUtils.getInstance().saveExpandedMailboxList(mAccountId,
                MailboxItemUtils.getExpandedList(mAdapter.getDisplayMailboxes()));
    }

    @Override
    protected void onItemClick(MailboxItem item, MailBoxAdapter.ViewHolder holder) {
        ((Callback) requireActivity()).openMailbox(item.getId(), item.getType());
    }

    @Override
    public void update(List<MailboxItem> mailboxes) {
        mAdapter.updateMailboxes(mailboxes);
    }
}
