/*
 * Base activity for setup screens that restores the shared SetupData from the saved state in
 * onCreate and writes it back into the outgoing state when the activity's state is saved.
 */
package com.android.email.activity.setup;

import android.os.Bundle;

import com.elrero.activity.BaseActivity;
import com.elrero.logger.Logger;

public class AccountSetupActivity extends BaseActivity {
    private static final Logger L = Logger.create(AccountSetupActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // SetupData is restored before super.onCreate, so anything the superclass recreates during
        // its onCreate already sees the restored setup state.
        SetupData.restore(savedInstanceState);
        super.onCreate(savedInstanceState);

        L.d("onCreate:"+ SetupData.debugString());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SetupData.save(outState);
        L.d("onSaveInstanceState:"+ SetupData.debugString());
    }
}
