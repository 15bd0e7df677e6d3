/*
 * Base fragment that shows an account's folders in a RecyclerView with vertical dividers. onAttach
 * reads the account id and the mail-folders flag from the arguments built by provideArguments;
 * onCreateView inflates the layout and installs the adapter that the subclass returns from
 * initAdapter; onActivityCreated then calls the subclass's initView, after the views and adapter
 * exist. Row clicks come back through onClick and go to onItemClick. A folder manager, when a
 * subclass sets one, is released in onDestroy.
 */
package com.elrero.commoncore.folders;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrero.androidcommon.architecture.BaseFragmentSupport;
import com.elrero.androidcommon.utils.Intents;
import com.elrero.core.R;

public abstract class BasicMailboxFragment extends BaseFragmentSupport implements
    FolderItemManager.FolderListener, MailBoxAdapter.OnMailboxListener {
  /**
   * Both keys are qualified with MailboxFragment's class name, so provideArguments and onAttach
   * must use these same constants to match.
   */
  protected static final String EXTRA_ACCOUNT_ID = Intents.appendClass("EXTRA_ACCOUNT_ID", MailboxFragment.class);
  protected static final String EXTRA_IS_MAIL_FOLDERS =
      Intents.appendClass("EXTRA_IS_MAIL_FOLDERS", MailboxFragment.class);

  protected long mAccountId;
  protected LinearLayout mHintLinear;
  /**
   * Never assigned in this class; subclasses create it, which is why onDestroy checks for null.
   */
  protected FolderItemManager mFolderManager;
  protected boolean mIsMailFolders;

  protected MailBoxAdapter mAdapter;

  protected static Bundle provideArguments(long accountId, boolean isMailFolders) {
    Bundle bundle = new Bundle();
    bundle.putLong(EXTRA_ACCOUNT_ID, accountId);
    bundle.putBoolean(EXTRA_IS_MAIL_FOLDERS, isMailFolders);
    return bundle;
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);

    // The account id is required and its absence stops the fragment here; the mail-folders flag is
    // read as false when missing.
    if (!getArguments().containsKey(EXTRA_ACCOUNT_ID)) {
      throw new IllegalArgumentException("EXTRA_ACCOUNT_ID should be passed as a param to arguments");
    }
    mAccountId = getArguments().getLong(EXTRA_ACCOUNT_ID);
    mIsMailFolders = getArguments().getBoolean(EXTRA_IS_MAIL_FOLDERS);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.mailbox_fragment, container, false);
    RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    mHintLinear = view.findViewById(R.id.hint_linear);

    recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
    // The subclass adapter is created during view creation, before initView runs, and the listener
    // is attached after it is set on the list.
    mAdapter = initAdapter();
    recyclerView.setAdapter(mAdapter);
    mAdapter.setOnMailboxListener(this);

    return view;
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onCreateView, so subclasses can rely on mAdapter and mHintLinear being set.
    initView();
  }

  protected abstract MailBoxAdapter initAdapter();

  protected abstract void initView();

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (mFolderManager != null) {
      mFolderManager.onDestroy();
    }
  }

  @Override
  public boolean onClick(final MailboxItem item, final MailBoxAdapter.ViewHolder holder) {
    onItemClick(item, holder);
    // Returns false whatever the subclass does in onItemClick.
    return false;
  }

  protected abstract void onItemClick(final MailboxItem item,
                                      final MailBoxAdapter.ViewHolder holder);

  @Override
  public void onToggle() {
    // nothing to do.
  }
}
