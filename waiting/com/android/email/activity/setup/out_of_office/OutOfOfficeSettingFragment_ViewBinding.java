/*
 * Connects the out-of-office settings fragment to its layout: each required view is found in the
 * given root view and stored in a fragment field. The status spinner, the known-users checkbox,
 * cancel, save and the four date and time buttons are wired to the fragment's handlers. Two lists
 * collect views in fixed order: one holds the reply editor, both checkboxes and the reply hint,
 * and the other holds the start and end labels, dates and times. unbind undoes this once, clearing
 * fields and listeners, and a second call throws.
 */
package com.android.email.activity.setup.out_of_office;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.mi.email.R;

public class OutOfOfficeSettingFragment_ViewBinding implements Unbinder {
    private OutOfOfficeSettingFragment target;

    /**
     * Views carrying listeners are kept here, apart from target's fields, so unbind can still
     * detach the listeners after nulling those fields.
     */
    private View statusSpinnerView;

    private View externalKnownUsersCheckBoxView;

    private View cancelButtonView;

    private View saveButtonView;

    private View startDateView;

    private View startTimeView;

    private View endDateView;

    private View endTimeView;

    /**
     * Every lookup is required: an id missing from source, or a view of the wrong class, throws
     * and stops binding partway, leaving earlier fields set.
     */
    public OutOfOfficeSettingFragment_ViewBinding(final OutOfOfficeSettingFragment target, View source) {
        this.target = target;

        target.mStatusLabel = Utils.findRequiredViewAsType(source, R.id.statusLabel, "field 'mStatusLabel'", TextView.class);
        // findRequiredView followed by castView keeps the plain View for the listener while
        // checking that it is a Spinner.
        View view = Utils.findRequiredView(source, R.id.status_spinner, "field 'mStatusSpinner' and method 'spinnerStatusItemSelected'");
        target.mStatusSpinner = Utils.castView(view, R.id.status_spinner, "field 'mStatusSpinner'", Spinner.class);
        statusSpinnerView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // castParam gives the parent back as a Spinner, so the handler gets the spinner
                // and the position while the row view and id are dropped. Android also fires this
                // for the initial selection when the spinner is laid out.
                Spinner spinner = Utils.castParam(parent, "onItemSelected", 0, "spinnerStatusItemSelected", 0, Spinner.class);
                target.spinnerStatusItemSelected(spinner, position);
            }

            // A cleared selection is ignored.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        target.mReplyEditText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'mReplyEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.externalKnownUsersCheckBox, "field 'mExternalKnownUsersCheckBox' and method 'onExternalKnowUsersSelected'");
        target.mExternalKnownUsersCheckBox = Utils.castView(view, R.id.externalKnownUsersCheckBox, "field 'mExternalKnownUsersCheckBox'", CheckBox.class);
        externalKnownUsersCheckBoxView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Runs whenever the checked state changes, whether by a tap or by setChecked in
                // code.
                target.onExternalKnowUsersSelected(button, isChecked);
            }
        });
        // The unknown-users checkbox, like the container and the progress bar below, is bound to a
        // field with no listener.
        target.mExternalUnknownUsersCheckBox = Utils.findRequiredViewAsType(source, R.id.externalUnknownUsersCheckBox, "field 'mExternalUnknownUsersCheckBox'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton' and method 'onCancel'");
        target.mCancelButton = Utils.castView(view, R.id.cancel_button, "field 'mCancelButton'", Button.class);
        cancelButtonView = view;
        // Debounced: a click arriving before the previous one has been handled on the main thread
        // is ignored, so a double tap fires the handler once. The save button and the four date
        // and time buttons are wired the same way.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancel();
            }
        });
        view = Utils.findRequiredView(source, R.id.save_button, "field 'mSaveButton' and method 'onSave'");
        target.mSaveButton = Utils.castView(view, R.id.save_button, "field 'mSaveButton'", Button.class);
        saveButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSave();
            }
        });
        target.mButtonsContainer = Utils.findRequiredViewAsType(source, R.id.buttons_container, "field 'mButtonsContainer'", LinearLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.start_date, "field 'mStartDate' and method 'onStartDate'");
        target.mStartDate = Utils.castView(view, R.id.start_date, "field 'mStartDate'", Button.class);
        startDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onStartDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.start_time, "field 'mStartTime' and method 'onStartTime'");
        target.mStartTime = Utils.castView(view, R.id.start_time, "field 'mStartTime'", Button.class);
        startTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onStartTime();
            }
        });
        view = Utils.findRequiredView(source, R.id.end_date, "field 'mEndDate' and method 'onEndDate'");
        target.mEndDate = Utils.castView(view, R.id.end_date, "field 'mEndDate'", Button.class);
        endDateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onEndDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.end_time, "field 'mEndTime' and method 'onEndTime'");
        target.mEndTime = Utils.castView(view, R.id.end_time, "field 'mEndTime'", Button.class);
        endTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onEndTime();
            }
        });
        // listFilteringNull keeps argument order and drops nulls; findRequiredView throws instead
        // of returning null, so all four views are present. The editText and known-users views are
        // the same objects already held in mReplyEditText and mExternalKnownUsersCheckBox.
        target.mOutOfOfficeGroup = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.editText, "field 'mOutOfOfficeGroup'"), Utils.findRequiredView(source, R.id.externalKnownUsersCheckBox, "field 'mOutOfOfficeGroup'"), Utils.findRequiredView(source, R.id.externalUnknownUsersCheckBox, "field 'mOutOfOfficeGroup'"), Utils.findRequiredView(source, R.id.reply_hint, "field 'mOutOfOfficeGroup'"));
        // Six views in order: start label, date and time, then end label, date and time. The date
        // and time entries are the buttons wired to click handlers above.
        target.mTimeDateGroup = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.start_datetime_label, "field 'mTimeDateGroup'"), Utils.findRequiredView(source, R.id.start_date, "field 'mTimeDateGroup'"), Utils.findRequiredView(source, R.id.start_time, "field 'mTimeDateGroup'"), Utils.findRequiredView(source, R.id.end_datetime_label, "field 'mTimeDateGroup'"), Utils.findRequiredView(source, R.id.end_date, "field 'mTimeDateGroup'"), Utils.findRequiredView(source, R.id.end_time, "field 'mTimeDateGroup'"));
    }

    @Override
    public void unbind() {
        OutOfOfficeSettingFragment target = this.target;
        // target is nulled below, so a second unbind throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mStatusLabel = null;
        target.mStatusSpinner = null;
        target.mReplyEditText = null;
        target.mExternalKnownUsersCheckBox = null;
        target.mExternalUnknownUsersCheckBox = null;
        target.mCancelButton = null;
        target.mSaveButton = null;
        target.mButtonsContainer = null;
        target.mProgressBar = null;
        target.mStartDate = null;
        target.mStartTime = null;
        target.mEndDate = null;
        target.mEndTime = null;
        // Only the list references are dropped; the views in them are untouched.
        target.mOutOfOfficeGroup = null;
        target.mTimeDateGroup = null;

        ((AdapterView<?>) statusSpinnerView).setOnItemSelectedListener(null);
        // Removing the listener above stops the view from holding the anonymous listener, which
        // captures target and would keep the fragment reachable through the view.
        statusSpinnerView = null;

        ((CompoundButton) externalKnownUsersCheckBoxView).setOnCheckedChangeListener(null);
        externalKnownUsersCheckBoxView = null;

        // Click listeners come off the same way for both action buttons and for the four date and
        // time buttons.
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;

        saveButtonView.setOnClickListener(null);
        saveButtonView = null;

        startDateView.setOnClickListener(null);
        startDateView = null;

        startTimeView.setOnClickListener(null);
        startTimeView = null;

        endDateView.setOnClickListener(null);
        endDateView = null;

        endTimeView.setOnClickListener(null);
        endTimeView = null;
    }
}
