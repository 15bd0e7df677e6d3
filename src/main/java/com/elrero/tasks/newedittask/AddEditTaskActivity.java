/*
 * Hosts the add/edit task screen: it reads the task id from the launching intent, -1 when the
 * extra is absent, and passes it to the fragment that does the work.
 */
package com.elrero.tasks.newedittask;

import android.os.Bundle;

import com.elrero.app.tasks.R;

import dagger.android.support.DaggerAppCompatActivity;

public class AddEditTaskActivity extends DaggerAppCompatActivity {

    public static final String EXTRA_TASK_ID = "TASK_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);

        long task_id = getIntent().getLongExtra(EXTRA_TASK_ID, -1);

        // After recreation the fragment manager restores the fragment itself, so replacing it
        // again would throw away the restored fragment and its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_container, AddEditTaskFragment.create(task_id)).commit();
        }
    }

    public void exit() {
        super.onBackPressed();
    }
}
