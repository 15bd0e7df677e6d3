package com.elrero.notes.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.elrero.androidcommon.widget.CustomTextView;
import com.elrero.app.notes.R;
import com.elrero.core.account.AccountManager;
import com.elrero.core.data.notes.Note;
import com.elrero.core.data.notes.NotesRepo;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;
import com.elrero.util.Utils;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import javax.inject.Inject;

/**
 * Shows notes for the selected account. The list reloads on start, on repository changes while
 * started, on account change, and on manual refresh.
 */
public class NotesListFragment extends Fragment implements NotesAdapter.NoteSelectedListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private static final String KEY_REFRESH_START = "notes_refresh_started";
	private static final String KEY_REFRESH_END = "notes_refresh_ended";

	private static final Logger L = Logger.create(NotesListFragment.class);
	/**
	 * Milliseconds. After a manual refresh the spinner is always hidden after this long, whether
	 * or not the sync has finished.
	 */
	private static final long NO_CONNECTION_REFRESHING_TIME = 1000;
	private final CompositeDisposable mDisposable = new CompositeDisposable();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Disposable mLoadDisposable;
	private NotesAdapter mAdapter;
	/**
	 * A sync-failure broadcast hides the spinner early. It is only heard while the fragment is
	 * resumed.
	 */
	private BroadcastReceiver mSyncMailboxFailedReceiver = Utils.newMailboxSyncFailedReceiver(69,
			this::stopRefreshUI);
	@Inject NotesRepo mNotesRepo;
	@Inject Preferences generalPreferences;
	@Inject AccountManager mAccountManager;
	/**
	 * Callbacks run on the main looper through mHandler. Every change reloads the full list.
	 */
	private ContentObserver mObserver = new ContentObserver(mHandler) {
		@Override
		public void onChange(boolean selfChange) {
			loadNotes();
		}
	};

	private MenuItem mRefresh;
	private CustomTextView mEmptyView;
	private SwipeRefreshLayout mSwipeLayout;

	public static NotesListFragment create() {
		return new NotesListFragment();
	}

	/**
	 * Called when a fragment is first attached to its context.
	 * {@link #onCreate(Bundle)} will be called after this.
	 */
	@Override
	public void onAttach(Activity activity) {
		// Inject before super.onAttach so mAccountManager and mNotesRepo are set before onCreate
		// and onStart use them.
		AndroidSupportInjection.inject(this);
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		// After this call the CompositeDisposable disposes anything added to it at once, so a load
		// started later delivers nothing.
		dispose();
		super.onDestroy();
	}

	private void dispose() {
		if (!mDisposable.isDisposed()) {
			mDisposable.dispose();
		}
	}

	/**
	 * Called to do initial creation of a fragment.  This is called after
	 * {@link #onAttach(Activity)} and before
	 * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// The account check is asynchronous. Notes still load in onStart even if the activity is
		// about to be finished for having no accounts.
		setAccount();
	}

	/**
	 * Called by the activity after an account switch. loadNotes reads the newly selected account
	 * id.
	 */
	public void updateAccount() {
		loadNotes();
	}

	/**
	 * Called to have the fragment instantiate its user interface view.
	 * This will be called between {@link #onCreate(Bundle)} and {@link #onViewCreated(View, Bundle)}.
	 *
	 * @param inflater The LayoutInflater object that can be used to inflate
	 *                 any views in the fragment,
	 * @param container If non-null, this is the parent view that the fragment's
	 *                 UI will be attached to.  The fragment should not add the view itself,
	 *                 but this can be used to generate the LayoutParams of the view.
	 * @param savedInstanceState If non-null, this fragment is being re-constructed
	 *                 from a previous saved state as given here.
	 *
	 * @return Returns the View for the fragment's UI, or null.
	 */
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_notes_list, container, false);
	}

	/**
	 * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
	 * has returned, but before any saved state has been restored in to the view.
	 * This gives subclasses a chance to initialize themselves once
	 * they know their view hierarchy has been completely created.  The fragment's
	 * view hierarchy is not however attached to its parent at this point.
	 *
	 * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
	 * @param savedInstanceState If non-null, this fragment is being re-constructed
	 */
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mEmptyView = view.findViewById(R.id.empty_view);
		mSwipeLayout = view.findViewById(R.id.refresh);

		view.findViewById(R.id.floating_btn).setOnClickListener(this);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeColors(
				ContextCompat.getColor(view.getContext(), R.color.app_primary),
				ContextCompat.getColor(view.getContext(), R.color.app_primary));

		// A pull starts a refresh only when the notes list reports it cannot scroll further up.
		mSwipeLayout.setOnChildScrollUpCallback((parent, child) -> parent.findViewById(R.id.list_notes).canScrollVertically(-1));

		mAdapter = new NotesAdapter(getActivity(), this);
		RecyclerView listNotes = view.findViewById(R.id.list_notes);
		listNotes.setAdapter(mAdapter);
		listNotes.setLayoutManager(new LinearLayoutManager(getActivity()));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Failures broadcast while paused are missed. The delayed stop in refresh still hides the
		// spinner in that case.
		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mSyncMailboxFailedReceiver,
				new IntentFilter("ACTION_SYNC_MAILBOX_FAILED"));
	}

	@Override
	public void onPause() {
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mSyncMailboxFailedReceiver);
		super.onPause();
	}

	private void setAccount() {
		mDisposable.add(mAccountManager.getAccountsSingle()
				.compose(RxUtils.ioToMainTransformerSingle())
				.subscribe(this::onAccountsLoadComplete, L::e));
	}

	private void onAccountsLoadComplete(List<Account> accounts) {
		// if there are no accounts, kick the user out
		if (accounts.isEmpty()) {
			Activity activity = getActivity();
			if (null != activity) {
				activity.finish();
			}
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Stays null until the menu has been prepared at least once.
		mRefresh = menu.findItem(R.id.menu_refresh);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_notes_list, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_refresh) {
			refresh();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Load before subscribing so that changes made while stopped, when no observer was
		// registered, are picked up.
		loadNotes();
		mNotesRepo.subscribeOnNotes(mObserver);
	}

	@Override
	public void onStop() {
		super.onStop();
		mNotesRepo.unsubscribeFromUpdates(mObserver);
	}

	private void loadNotes() {
		// Each call replaces the previous load's subscription in mDisposable; the current one is
		// disposed in onDestroy.
		if (mLoadDisposable != null) {
			mDisposable.remove(mLoadDisposable);
		}
		mLoadDisposable = mNotesRepo.loadData(mAccountManager.getSelectedAccountIdExludingCollaborative())
				.compose(RxUtils.ioToMainTransformerObservable())
				.subscribe(this::onLoadingSuccess, this::onLoadingError);
		mDisposable.add(mLoadDisposable);
	}

	private void onLoadingError(Throwable throwable) {
		// On error the list keeps whatever it last showed. Only the spinner is cleared.
		stopRefreshUI();
	}

	private void onLoadingSuccess(List<Note> notes) {
		showNotes(notes);
	}

	private void startRefreshUI() {
		mSwipeLayout.setRefreshing(true);
		mSwipeLayout.setContentDescription(KEY_REFRESH_START);
	}

	private void stopRefreshUI() {
		mSwipeLayout.setRefreshing(false);
		mSwipeLayout.setContentDescription(KEY_REFRESH_END);
	}

	private void showNotes(List<Note> notes) {
		mAdapter.setData(notes);
		mEmptyView.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onNoteSelected(Note note) {
		EditNoteActivity.openNote(getActivity(), note);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.floating_btn) {
			EditNoteActivity.createNote(getActivity());
		}
	}

	private void refresh() {
		// The spinner turns on, a sync is requested, the local data reloads immediately, and the
		// spinner is forced off after NO_CONNECTION_REFRESHING_TIME. The sync result arrives later
		// through mObserver.
		startRefreshUI();
		mNotesRepo.syncNotes();
		loadNotes();
		mSwipeLayout.postDelayed(this::stopRefreshUI, NO_CONNECTION_REFRESHING_TIME);
	}

	@Override
	public void onRefresh() {
		refresh();
	}
}
