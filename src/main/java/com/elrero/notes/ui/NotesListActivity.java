/*
 * Hosts the notes list screen. On first creation it adds the list fragment under a fixed tag, then
 * wires the toolbar, a navigation drawer with an account header, the bottom navigation and a
 * settings menu. An account change from the header closes the drawer and tells the tagged fragment
 * to reload its notes. The header is refreshed on each onResume and by account-update broadcasts,
 * which arrive only between onStart and onStop. Choosing a bottom tab opens that tab and finishes
 * this activity.
 */
package com.elrero.notes.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.emailcommon.provider.Account;
import com.google.android.material.navigation.NavigationView;
import com.elrero.actions.ApplicationTypeParam;
import com.elrero.actions.CommonActionsExecutor;
import com.elrero.androidcommon.common.BottomNavigationManager;
import com.elrero.app.notes.R;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.core.account.AccountManager;
import com.elrero.logger.Logger;
import com.elrero.ui.widgets.StaticBottomNavigation;
import com.elrero.widget.AccountNavigationHeaderLayout;
import com.elrero.widget.OnChangeAccountListener;

import dagger.android.AndroidInjection;

public class NotesListActivity extends AppCompatActivity
		implements StaticBottomNavigation.OnTabSelectedListener, OnChangeAccountListener {
	/**
	 * The same tag is used when adding the fragment and when looking it up in onChangeAccount, so
	 * it also finds a fragment the manager restored after recreation.
	 */
	private static final String TAG_FRAGMENT = "notes_fragment";
	private static final Logger L = Logger.create(NotesListActivity.class);

	private StaticBottomNavigation bottomNavigationView;
	private AccountNavigationHeaderLayout mAccountNavigationHeader;
	private DrawerLayout mDrawerLayout;

	/**
	 * Registered in onStart and unregistered in onStop, so the header updates only while the
	 * activity is started.
	 */
	public final BroadcastReceiver accountsUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			L.d("Accounts were updated, got broadcast receiver");
			mAccountNavigationHeader.onAccountUpdate();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AndroidInjection.inject(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notes_list);

		// After recreation the fragment manager restores the existing fragment, so adding another
		// here would put a second list in the container.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.layout_container, NotesListFragment.create(), TAG_FRAGMENT)
					.commit();
		}

		Toolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.notes_label);
		setSupportActionBar(toolbar);

		mDrawerLayout = findViewById(R.id.drawer_layout);
		mAccountNavigationHeader = findViewById(R.id.nav_view);

		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, 0, 0) {
			/** Called when a drawer has settled in a completely closed state. */
			@Override
			public void onDrawerClosed(View view) {
				// Collapsing the expanded account list on close means the drawer reopens showing
				// the normal header.
				super.onDrawerClosed(view);
				// collapse Accounts back
				mAccountNavigationHeader.hideAccountsView();
			}
		};

		mDrawerLayout.addDrawerListener(toggle);
		// Matches the toolbar's drawer indicator to the drawer's current open or closed state.
		toggle.syncState();
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		bottomNavigationView = (StaticBottomNavigation) findViewById(R.id.bottom_navigation);
		bottomNavigationView.init(ApplicationType.NOTES, this);

		NavigationView navigationView = findViewById(R.id.navigation_view);
		navigationView.inflateMenu(R.menu.notes_navigation);
		// Every item in this menu starts the settings screen for the notes application; returning
		// false leaves the item unmarked as selected.
		navigationView.setNavigationItemSelectedListener(item -> {
			mDrawerLayout.closeDrawers();
			CommonActionsExecutor.getInstance().execute(CommonActionsExecutor.ActionType.START_SETTINGS,
					new ApplicationTypeParam(mDrawerLayout.getContext(), ApplicationType.NOTES));
			return false;
		});

		mAccountNavigationHeader.setApplicationType(ApplicationType.NOTES);
		mAccountNavigationHeader.setOnChangeAccountListener(this);
	}

	@Override
	public void onBottomNavTabSelected(ApplicationType applicationType) {
		BottomNavigationManager.openTab(this, applicationType);
		// Finishing keeps this screen from staying in the back stack behind the tab that was
		// opened.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAccountNavigationHeader.onAccountUpdate();
	}

	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(accountsUpdateReceiver);
	}

	@Override
	protected void onStart() {
		super.onStart();
		LocalBroadcastManager.getInstance(this).registerReceiver(accountsUpdateReceiver, AccountManager.FILTER);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open start drawer and leaves the activity only when the drawer is
		// already closed.
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onChangeAccount(Account account) {
		mDrawerLayout.closeDrawers();

		NotesListFragment mNotesListFragment = (NotesListFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
		// The lookup can return null, for example when no fragment with the tag is in the manager,
		// and the reload is then skipped.
		if (mNotesListFragment != null) {
			mNotesListFragment.updateAccount();
		}
	}
}
