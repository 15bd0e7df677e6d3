/*
 * Hosts TaskInfoFragment in a plain container, handing it the task id from the launching Intent.
 */
package com.elrero.tasks.taskinfo;

import android.os.Bundle;

import com.elrero.app.tasks.R;

import dagger.android.support.DaggerAppCompatActivity;

public class TaskInfoActivity extends DaggerAppCompatActivity {

    public static final String EXTRA_TASK_ID = "TASK_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_container);

        // A missing extra yields -1, which is passed on to the fragment unchanged.
        long taskId = getIntent().getLongExtra(EXTRA_TASK_ID, -1);
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // existing one, so adding again would stack a duplicate.
        if (savedInstanceState == null) {
            //show task fragment
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.layout_container,
                            TaskInfoFragment.create(taskId),
                            TaskInfoActivity.class.getName())
                    .commit();
        }
    }

    public void exit() {
        super.onBackPressed();
    }
}
