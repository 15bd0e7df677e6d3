/*
 * Runs the event form. newInstance turns the launching intent into arguments, onCreateView wires
 * the views and loads the model through EditEventHelper with RxJava, and bind copies the model
 * into the fields. Until that load ends mModel is null, and the all-day box and the done action do
 * nothing. The pickers and the availability screen change times only through setTime, and save
 * copies the fields back, writes the event and finishes the activity. Subscriptions live in one
 * CompositeDisposable cleared with the view.
 */
package com.elrero.calendar.event;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.email.AccountPreferences;
import com.android.email.Preferences;
import com.elrero.calendar.CalendarEventModel;
import com.elrero.calendar.CalendarPreferencesManager;
import com.elrero.calendar.CalendarUtils;
import com.elrero.calendar.R;
import com.elrero.calendar.check_availability.AvailabilityActivity;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.account.AccountManager;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

import javax.inject.Inject;

/**
 * The event form: title, place, notes, all day, start and end, invitees (with their availability)
 * and, on "done", the save. An event with no title is saved as it is and shown as untitled.
 */
public class EditEventFragment extends Fragment {
    private static final Logger L = Logger.create(EditEventFragment.class);
    static final int REQUEST_AVAILABILITY = 1;
    private static final String ARG_EVENT_ID = "event_id";
    private static final String ARG_BEGIN = "begin";
    private static final String ARG_END = "end";
    private static final String ARG_ALL_DAY = "all_day";

    @Inject
    AccountManager mAccountManager;
    @Inject
    AccountPreferences mAccountPreferences;
    @Inject
    EditEventHelper mHelper;
    @Inject
    Preferences mPreferences;
    @Inject
    ClassificationStore mStore;

    private CalendarEventModel mModel;
    private EditText mTitle;
    private EditText mLocation;
    private EditText mDescription;
    private EditText mAttendees;
    private CheckBox mAllDay;
    private TextView mStart;
    private TextView mEnd;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public static EditEventFragment newInstance(Intent intent) {
        Bundle args = new Bundle();
        Uri data = intent.getData();
        // An intent with a uri edits the event whose id is the uri's last segment; without one the
        // id is -1 and a new event is made.
        args.putLong(ARG_EVENT_ID, data == null ? -1 : ContentUris.parseId(data));
        args.putLong(ARG_BEGIN, intent.getLongExtra("beginTime", System.currentTimeMillis()));
        // An end of 0 is left to EditEventHelper.newModel, which puts it one hour after begin.
        args.putLong(ARG_END, intent.getLongExtra("endTime", 0));
        args.putBoolean(ARG_ALL_DAY, intent.getBooleanExtra("allDay", false));
        EditEventFragment fragment = new EditEventFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Fields are injected before super.onAttach and before onCreateView, which needs mHelper.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        // Needed for onCreateOptionsMenu to add the done action.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_event_fragment, container, false);
        mTitle = view.findViewById(R.id.edit_title);
        mLocation = view.findViewById(R.id.edit_location);
        mDescription = view.findViewById(R.id.edit_description);
        mAttendees = view.findViewById(R.id.edit_attendees);
        mAllDay = view.findViewById(R.id.edit_all_day);
        mStart = view.findViewById(R.id.edit_start);
        mEnd = view.findViewById(R.id.edit_end);
        mStart.setOnClickListener(v -> pickTime(true));
        mEnd.setOnClickListener(v -> pickTime(false));
        // bind's setChecked also calls this listener; the null check covers a change made before
        // the model is loaded.
        mAllDay.setOnCheckedChangeListener((button, checked) -> {
            if (mModel == null) {
                return;
            }
            mModel.mAllDay = checked;
            showTimes();
        });
        view.findViewById(R.id.check_availability).setOnClickListener(v -> checkAvailability());
        Bundle args = requireArguments();
        long eventId = args.getLong(ARG_EVENT_ID);
        // A non-negative id loads that event from the app's own provider. A null result for a gone
        // event becomes a NullPointerException in Single.fromCallable, so only an error is logged
        // and the form stays empty.
        mDisposables.add(Single.fromCallable(() -> eventId >= 0 ? mHelper.loadModel(eventId, false)
                : mHelper.newModel(args.getLong(ARG_BEGIN), args.getLong(ARG_END), args.getBoolean(ARG_ALL_DAY)))
                .compose(RxUtils.ioToMainTransformerSingle())
                .subscribe(this::bind, L::e));
        return view;
    }

    @Override
    public void onDestroyView() {
        // clear, not dispose, so the same CompositeDisposable takes new subscriptions if the view
        // is made again; a load or save ending after this no longer reaches the views.
        mDisposables.clear();
        super.onDestroyView();
    }

    private void bind(CalendarEventModel model) {
        mModel = model;
        mTitle.setText(model.mTitle);
        mLocation.setText(model.mLocation);
        mDescription.setText(model.mDescription);
        mAttendees.setText(model.getAttendeesString());
        mAllDay.setChecked(model.mAllDay);
        showTimes();
    }

    private void showTimes() {
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY
                | (mModel.mAllDay ? 0 : DateUtils.FORMAT_SHOW_TIME);
        // Start and end are each given as a one-point range; all-day events leave out the time.
        mStart.setText(CalendarPreferencesManager.formatDateRange(getContext(), mModel.mStart, mModel.mStart, flags));
        mEnd.setText(CalendarPreferencesManager.formatDateRange(getContext(), mModel.mEnd, mModel.mEnd, flags));
    }

    /** Picks a date, then (unless all day) a time; moving the start keeps the length. */
    private void pickTime(boolean start) {
        // Time uses the app's time zone so the pickers show the same day and hour as showTimes;
        // the picker's month is zero-based, as Time.month is.
        Time time = new Time(CalendarPreferencesManager.getTimeZone());
        time.set(start ? mModel.mStart : mModel.mEnd);
        new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            time.year = year;
            time.month = month;
            time.monthDay = day;
            if (mModel.mAllDay) {
                // normalize(true) gives millis; for all-day only the date changes, and the hour of
                // the old value stays.
                setTime(start, time.normalize(true));
                return;
            }
            new TimePickerDialog(requireContext(), (timePicker, hour, minute) -> {
                time.hour = hour;
                time.minute = minute;
                setTime(start, time.normalize(true));
            }, time.hour, time.minute, DateFormat.is24HourFormat(getContext())).show();
        }, time.year, time.month, time.monthDay).show();
    }

    void setTime(boolean start, long millis) {
        if (start) {
            // The end moves by the same amount, keeping the length: 10:00 to 11:00 with a new
            // start of 14:00 becomes 14:00 to 15:00.
            mModel.mEnd += millis - mModel.mStart;
            mModel.mStart = millis;
        } else {
            // An end before the start is raised to the start: start 10:00 and a picked end of
            // 09:00 give 10:00, a zero-length event.
            mModel.mEnd = Math.max(millis, mModel.mStart);
        }
        showTimes();
    }

    private void checkAvailability() {
        // The availability screen gets the raw invitee text, the default account's id and the
        // current times.
        Intent intent = new Intent(requireContext(), AvailabilityActivity.class)
                .putExtra(AvailabilityActivity.KEY_INVITEES, mAttendees.getText().toString())
                .putExtra(AvailabilityActivity.KEY_ACCOUNT_ID, mAccountManager.getDefaultAccount().mId)
                .putExtra(AvailabilityActivity.KEY_START_TIME, mModel.mStart)
                .putExtra(AvailabilityActivity.KEY_END_TIME, mModel.mEnd);
        startActivityForResult(intent, REQUEST_AVAILABILITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AVAILABILITY && resultCode == Activity.RESULT_OK && data != null) {
            // The chosen time becomes the new start through setTime, so the length is kept;
            // without the extra the start is passed unchanged and nothing moves.
            setTime(true, data.getLongExtra("key_selected_time", mModel.mStart));
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.edit_event_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_done && mModel != null) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Takes the form into the model and saves it; keeps the answers of invitees kept on. */
    void save() {
        // Only the title is trimmed; location and notes are saved as typed.
        mModel.mTitle = mTitle.getText().toString().trim();
        mModel.mLocation = mLocation.getText().toString();
        mModel.mDescription = mDescription.getText().toString();
        // Keys of this map are used as invitee addresses and values as their names, as the
        // Attendee built below shows.
        Map<String, String> invitees =
                CalendarUtils.getInviteesMapFromListWithOutDuplicates(mAttendees.getText().toString());
        // Copied before the clear: an invitee still in the text keeps its earlier Attendee with
        // its answer, new ones start fresh, and removed ones are dropped.
        Map<String, CalendarEventModel.Attendee> previous = new java.util.HashMap<>(mModel.mAttendeesList);
        mModel.mAttendeesList.clear();
        for (Map.Entry<String, String> invitee : invitees.entrySet()) {
            CalendarEventModel.Attendee attendee = previous.get(invitee.getKey());
            mModel.addAttendee(attendee != null ? attendee
                    : new CalendarEventModel.Attendee(invitee.getValue(), invitee.getKey()));
        }
        // The activity is finished whatever id saveEvent returns, -1 included; errors are only
        // logged.
        CalendarEventModel model = mModel;
        mDisposables.add(Single.fromCallable(() -> mHelper.saveEvent(model))
                .compose(RxUtils.ioToMainTransformerSingle())
                .subscribe(id -> requireActivity().finish(), L::e));
    }
}
