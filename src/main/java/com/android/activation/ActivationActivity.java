/*
 * Shows a splash layout while configuration is requested through ActivationWorker, then reacts to
 * the worker's outcome. onCreate attaches an observer to the unique work named "ActivationWorker"
 * before calling requestConfig, so the request's progress is watched from the start. The observer
 * raises isRequested once any work info is RUNNING. It reads the output data only when that flag
 * is set and a finished work info exists. SUCCESS opens Welcome and closes this screen. FAILURE
 * shows a non-cancelable dialog with the error message, which finishes the activity on OK or Back.
 */
package com.android.activation;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.email.activity.Welcome;
import com.elrero.android.emailplus.R;
import com.elrero.logger.Logger;

import dagger.android.AndroidInjection;

import java.util.Optional;

import javax.inject.Inject;

/**
 * Activation screen. It updates configuration and then either starts the
 * "welcome" screen or displays the error message to the user.
 */
public class ActivationActivity extends AppCompatActivity {
    private static final Logger L = Logger.create(ActivationActivity.class);
    /**
     * Set once a RUNNING state has been seen, so a finished work info delivered before any run is
     * observed is not acted on. It is cleared before the result is handled, so later LiveData
     * updates carrying the same finished info are not processed twice.
     */
    private boolean isRequested = false;
    private static final int REQUEST_CODE_ADD_CERTIFICATE = 100314;

    @Inject
    AppRestrictionsDelegate mAppRestrictionsDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        WorkManager.getInstance(this)
                .getWorkInfosForUniqueWorkLiveData("ActivationWorker")
                .observe(this, workInfos -> {
                    if (workInfos.stream()
                            .filter(workInfo -> workInfo.getState() == WorkInfo.State.RUNNING)
                            .findFirst()
                            .isPresent()) {
                        this.isRequested = true;

                    }
                    Optional<WorkInfo> optionalWorkInfo = workInfos.stream()
                            .filter(workInfo -> workInfo.getState().isFinished())
                            .findFirst();
                    if (this.isRequested && optionalWorkInfo.isPresent()) {
                        this.isRequested = false;
                        final Data data = optionalWorkInfo.get().getOutputData();
                        final String message = data.getString("KEY_RESULT_ERROR_MESSAGE");
                        // valueOf throws if KEY_RESULT_TYPE is missing or names no ResultType
                        // constant. Any result type other than SUCCESS or FAILURE falls through
                        // with no action.
                        final Activator.ActivationResult.ResultType resultType =
                                Activator.ActivationResult.ResultType.valueOf(data.getString("KEY_RESULT_TYPE"));
                        if (resultType == Activator.ActivationResult.ResultType.SUCCESS) {
                            Welcome.actionStart(this);
                            finish();
                        } else if (resultType == Activator.ActivationResult.ResultType.FAILURE) {
                            // The dialog is skipped while the activity is finishing, so no window
                            // is opened for a screen that is going away.
                            if (!isFinishing()) {
                                new AlertDialog.Builder(this)
                                        .setMessage(message)
                                        .setPositiveButton(com.elrero.app.notes.R.string.ok,
                                                (dialog, which) -> finish())
                                        .setCancelable(false)
                                        .setOnKeyListener((dialog, keyCode, event) -> {
                                            // The listener returns true for every key, so Back is
                                            // the only key that does anything while the dialog is
                                            // shown, and it also closes the screen.
                                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                            return true;
                                        })
                                        .show();
                            }
                        }
                    }
                });

        ActivationWorker.requestConfig(this, mAppRestrictionsDelegate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code closes the screen; any other result goes to the superclass and is
        // otherwise ignored here.
        if (requestCode == REQUEST_CODE_ADD_CERTIFICATE) {
            finish();
        }
    }
}
