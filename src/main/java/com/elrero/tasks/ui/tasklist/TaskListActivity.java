/*
 * Hosts the task list fragment in a screen with a toolbar, a navigation drawer with an account
 * header, and a bottom navigation bar. The fragment is looked up by TAG_FRAGMENT whenever the
 * activity must reach it: to open a task whose id came in an intent, to reload after an account
 * change, and to collapse its search when the drawer opens. A drawer menu tap only sets a flag,
 * and the settings screen starts once the drawer has finished closing. Account updates arrive
 * through a local broadcast registered between onStart and onStop.
 */
package com.elrero.tasks.ui.tasklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.emailcommon.provider.Account;
import com.google.android.material.navigation.NavigationView;
import com.elrero.actions.ApplicationTypeParam;
import com.elrero.actions.CommonActionsExecutor;
import com.elrero.androidcommon.architecture.FragmentMethodHelper;
import com.elrero.androidcommon.common.BottomNavigationManager;
import com.elrero.app.tasks.R;
import com.elrero.commoncore.settings.ApplicationType;
import com.elrero.core.account.AccountManager;
import com.elrero.logger.Logger;
import com.elrero.tasks.NotificationTaskManager;
import com.elrero.ui.widgets.StaticBottomNavigation;
import com.elrero.widget.AccountNavigationHeaderLayout;
import com.elrero.widget.OnChangeAccountListener;

import dagger.android.support.DaggerAppCompatActivity;

import javax.inject.Inject;

public class TaskListActivity extends DaggerAppCompatActivity
        implements StaticBottomNavigation.OnTabSelectedListener,
        TaskListFragment.BottomNavigationVisibilityChangeListener,
        OnChangeAccountListener {
    private StaticBottomNavigation bottomNavigationView;
    private AccountNavigationHeaderLayout mAccountNavigationHeader;
    private DrawerLayout mDrawerLayout;
    private static final String TAG_FRAGMENT = "key_fragment";
    /**
     * Set by a drawer menu tap and consumed in onDrawerClosed, so the settings launch waits until
     * the drawer has finished closing.
     */
    private boolean mNeedToStartActivity = false;

    private static final Logger L = Logger.create(TaskListActivity.class);
    @Inject NotificationTaskManager mNotificationTaskManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // DaggerAppCompatActivity injects in super.onCreate, before any restored fragment attaches.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_activity);
        mAccountNavigationHeader = findViewById(R.id.nav_view);
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.init(ApplicationType.TASKS, this);
        initActionBar();
        // After recreation the fragment manager restores the fragment under TAG_FRAGMENT itself,
        // so adding it again would create a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.layout_container, TaskListFragment.create(), TAG_FRAGMENT)
                    .commit();
        }
        NavigationView navigationView = findViewById(R.id.navigation_view);
        navigationView.inflateMenu(R.menu.tasks_navigation);
        // Every menu item leads to the same settings launch; returning false leaves the tapped
        // item unselected.
        navigationView.setNavigationItemSelectedListener(
                menuItem -> {
                    mDrawerLayout.closeDrawers();
                    mNeedToStartActivity = true;
                    return false;
                });
        mAccountNavigationHeader.setApplicationType(ApplicationType.TASKS);
        mAccountNavigationHeader.setOnChangeAccountListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Activity.onNewIntent does not replace getIntent, so the new intent is handled here
        // directly while onResume still reads the earlier one.
        if (intent != null) {
            checkTaskIdExtra(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the header hears account updates only while the
        // activity is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(accountsUpdateReceiver, AccountManager.FILTER);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(accountsUpdateReceiver);
    }

    public final BroadcastReceiver accountsUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.d("Accounts were updated, got broadcast receiver");
            mAccountNavigationHeader.onAccountUpdate();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (intent != null) {
            checkTaskIdExtra(intent);
        }
        // Refreshes here too, since updates broadcast while the receiver was unregistered were
        // never received.
        mAccountNavigationHeader.onAccountUpdate();
    }

    private void checkTaskIdExtra(Intent intent) {
        if (intent != null) {
            // -1 is the no-task marker, used both as the default and as the reset value below.
            long taskId = intent.getLongExtra("TASK_ID", -1);

            if (taskId != -1) {
                // Clear older notifications related with this taskId
                mNotificationTaskManager.cancelTaskNotifications(taskId);
                // Resetting the extra stops the next onResume from reopening the same task; that
                // later pass takes the else branch and cancels all task notifications.
                intent.putExtra("TASK_ID", -1);
                TaskListFragment fragment =
                        (TaskListFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);

                // If no fragment is found under the tag, the task id is dropped, since the extra
                // has already been reset.
                if (fragment != null) {
                    fragment.showTaskInfo(taskId);
                }
            } else {
                // Clear stale notifications
                mNotificationTaskManager.cancelAllTaskNotifications();
            }
        }
    }

    private void initActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.tasks_label);
        setSupportActionBar(toolbar);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The two zeros are the open and close description string resources.
        ActionBarDrawerToggle drawerToggle =
                new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, 0, 0) {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        super.onDrawerClosed(drawerView);
                        if (mNeedToStartActivity) {
                            mNeedToStartActivity = false;
                            CommonActionsExecutor.getInstance()
                                    .execute(
                                            CommonActionsExecutor.ActionType.START_SETTINGS,
                                            new ApplicationTypeParam(mDrawerLayout.getContext(), ApplicationType.TASKS));
                        }
                        // The header's account list is collapsed on every close so it does not
                        // stay expanded for the next opening.
                        mAccountNavigationHeader.hideAccountsView();
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                        // Collapses the fragment's search view through FragmentMethodHelper, using
                        // the same tag the fragment was added with.
                        FragmentMethodHelper.postToFragment(TaskListActivity.this, TaskListFragment.class,
                                TAG_FRAGMENT, TaskListFragment::collapseSearchView);
                    }
                };

        mDrawerLayout.addDrawerListener(drawerToggle);
        // Brings the toggle's icon in line with the drawer's current state after the listener is
        // attached.
        drawerToggle.syncState();
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onBottomNavTabSelected(ApplicationType applicationType) {
        BottomNavigationManager.openTab(this, applicationType);
        // Another section opens and this activity finishes, so it is not kept in the back stack.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the screen only when the drawer is already
        // closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void changeBottomNavigationVisibility(boolean isVisible) {
        bottomNavigationView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onChangeAccount(Account account) {
        // Closes the drawer and makes the fragment reload for the new account; the account object
        // itself is not passed on.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        }
        TaskListFragment fragment =
                (TaskListFragment) getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT);
        if (fragment != null) {
            fragment.updateAccount();
        }
    }
}
