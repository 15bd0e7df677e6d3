/*
 * Shows one calendar event and lets the user act on it. onResume calls load, which reads the event
 * model and its attachments inside a Single, stores the model in mModel and calls bind to fill the
 * views. Every later action reads mModel, so each one assumes a load has finished: opening
 * attendees, answering, editing, deleting and tapping attachments. Answers go through
 * MeetingResponseDelegate with this fragment as its listener, and a finished answer is saved
 * before load runs again. All background work is held in mDisposables, which onDestroyView clears
 * so no result reaches views that are gone.
 */
package com.elrero.calendar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.email.Preferences;
import com.android.email.service.attachment.AttachmentDownloadManager;
import com.android.emailcommon.provider.CalendarAttachment;
import com.android.emailcommon.repository.DbAccountsRepository;
import com.android.mail.utils.InviteResponseIntention;
import com.android.mail.utils.MeetingResponseDelegate;
import com.android.mail.utils.SimpleInviteResponseIntention;
import com.elrero.analytic.Analytics;
import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.androidcommon.utils.ConnectivityProvider;
import com.elrero.calendar.attendees.AttendeesActivity;
import com.elrero.calendar.attendees.Tab;
import com.elrero.calendar.event.EditEventActivity;
import com.elrero.calendar.event.EditEventHelper;
import com.elrero.calendar.event_info.AttachmentListener;
import com.elrero.calendar.event_info.AttachmentsAdapter;
import com.elrero.classification.ClassificationStore;
import com.elrero.core.account.AccountManager;
import com.elrero.core.util.RxUtils;
import com.elrero.ews.mail.usecase.DMUseCase;
import com.elrero.logger.Logger;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * One event: its title, time, place, notes, organizer, attendees (opening the attendee list),
 * attachments, the answer to the invitation, and edit and delete for the app's own events.
 */
public class EventInfoFragment extends Fragment implements AttachmentListener,
        MeetingResponseDelegate.OnCalendarResponseUpdateListener {
    private static final Logger L = Logger.create(EventInfoFragment.class);
    /**
     * Argument keys. newInstance writes the values once, and they are read back from the arguments
     * bundle, so they survive the fragment being recreated.
     */
    private static final String ARG_EVENT_ID = "event_id";
    private static final String ARG_BEGIN = "begin";
    private static final String ARG_END = "end";
    private static final String ARG_EXTRA = "extra";
    private static final String ARG_SYSTEM = "system_provider";

    /**
     * Field injection needs these fields to be non-private. They are filled by
     * AndroidSupportInjection.inject in onAttach and must not be read before it.
     */
    @Inject
    DbAccountsRepository dbAccountsRepository;
    @Inject
    DMUseCase dmUseCase;
    @Inject
    AccountManager mAccountManager;
    @Inject
    Analytics mAnalytics;
    @Inject
    Preferences mGeneralPreferences;
    @Inject
    ConnectivityProvider mProvider;
    @Inject
    MeetingResponseDelegate mResponseDelegate;
    @Inject
    ClassificationStore mStore;

    /**
     * Built in onAttach from the application context. It does the loading, the saving of answers
     * and the deletion.
     */
    private EditEventHelper mHelper;
    /**
     * Null until the first load succeeds. onOptionsItemSelected checks for null, while the other
     * handlers assume a model is present.
     */
    private CalendarEventModel mModel;
    private AttachmentsAdapter mAttachmentsAdapter;
    /**
     * onDestroyView clears this rather than disposing it, so the fragment can add to it again if
     * its view is created anew.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * True when the event comes from the system calendar provider. Then no attachments are read,
     * the options menu is off and the response buttons stay hidden.
     */
    private boolean mSystemProvider;

    /**
     * Fragments are built here so their values live in the arguments and are restored with the
     * fragment. A begin of 0 tells bind to use the model's own start and end.
     */
    public static EventInfoFragment newInstance(long eventId, long begin, long end, long extraLong,
            boolean systemProvider) {
        EventInfoFragment fragment = new EventInfoFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_EVENT_ID, eventId);
        args.putLong(ARG_BEGIN, begin);
        args.putLong(ARG_END, end);
        args.putLong(ARG_EXTRA, extraLong);
        args.putBoolean(ARG_SYSTEM, systemProvider);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Injection must come before anything reads the injected fields, and the line after super
        // needs mGeneralPreferences.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        mHelper = new EditEventHelper(context.getApplicationContext(), mGeneralPreferences);
        mSystemProvider = requireArguments().getBoolean(ARG_SYSTEM);
        // Edit and delete are offered only for events that are not from the system provider.
        setHasOptionsMenu(!mSystemProvider);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_info_fragment, container, false);
        RecyclerView attachments = view.findViewById(R.id.event_attachments);
        attachments.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reports taps back to this fragment through AttachmentListener.
        mAttachmentsAdapter = new AttachmentsAdapter(requireContext(), this);
        attachments.setAdapter(mAttachmentsAdapter);
        view.findViewById(R.id.event_attendees).setOnClickListener(v -> openAttendees());
        view.findViewById(R.id.response_accept).setOnClickListener(
                v -> respond(InviteResponseIntention.Response.Accepted));
        view.findViewById(R.id.response_tentative).setOnClickListener(
                v -> respond(InviteResponseIntention.Response.Tentative));
        view.findViewById(R.id.response_decline).setOnClickListener(
                v -> respond(InviteResponseIntention.Response.Declined));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in the edit screen or elsewhere show on return.
        load();
    }

    @Override
    public void onDestroyView() {
        mDisposables.clear();
        super.onDestroyView();
    }

    private void load() {
        long eventId = requireArguments().getLong(ARG_EVENT_ID);
        Context context = requireContext().getApplicationContext();
        mDisposables.add(Single.fromCallable(() -> {
            // loadModel may return null, which is replaced by an empty CalendarEventModel so the
            // result array never holds null.
            CalendarEventModel model = mHelper.loadModel(eventId, mSystemProvider);
            // Attachments are read only for found events of the app's own provider; otherwise the
            // list is empty.
            List<CalendarAttachment> attachments = mSystemProvider || model == null
                    ? new ArrayList<>()
                    : Arrays.asList(CalendarAttachment.restoreAttachmentsWithEventId(context, eventId));
            // Both results travel together in one array, with the model at index 0 and the
            // attachment list at index 1.
            return new Object[]{model == null ? new CalendarEventModel() : model, attachments};
        }).compose(RxUtils.ioToMainTransformerSingle()).subscribe(result -> {
            mModel = (CalendarEventModel) result[0];
            // A negative id closes the host activity instead of showing the event.
            if (mModel.mId < 0) {
                requireActivity().finish();
                return;
            }
            @SuppressWarnings("unchecked")
            List<CalendarAttachment> attachments = (List<CalendarAttachment>) result[1];
            mAttachmentsAdapter.updateList(attachments);
            // bind reads mModel, so it must come after the assignment above.
            bind();
        }, L::e));
    }

    private void bind() {
        View view = requireView();
        long begin = requireArguments().getLong(ARG_BEGIN);
        long end = requireArguments().getLong(ARG_END);
        // When the arguments carry no instance time (begin 0), the event's own start and end are
        // shown instead.
        if (begin == 0) {
            begin = mModel.mStart;
            end = mModel.mEnd;
        }
        // All-day events show the date and weekday only. Timed ones add the time, giving SHOW_DATE
        // | SHOW_WEEKDAY | SHOW_TIME.
        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY
                | (mModel.mAllDay ? 0 : DateUtils.FORMAT_SHOW_TIME);
        setText(view, R.id.event_title, TextUtils.isEmpty(mModel.mTitle)
                ? getString(R.string.no_title_label) : mModel.mTitle);
        setText(view, R.id.event_when, DateUtils.formatDateRange(getContext(), begin, end, flags));
        setText(view, R.id.event_location, mModel.mLocation);
        setText(view, R.id.event_description, mModel.mDescription);
        setText(view, R.id.event_organizer, mModel.mOrganizer);
        // With no attendees the text is null, which setText turns into a hidden row. With 3
        // attendees it shows the plural string for 3.
        setText(view, R.id.event_attendees, mModel.mAttendeesList.isEmpty() ? null
                : getResources().getQuantityString(R.plurals.event_attendees_count,
                mModel.mAttendeesList.size(), mModel.mAttendeesList.size()));
        // The answer buttons show only for app-provider events that have attendees and whose
        // organizer differs from the owner account.
        boolean invited = !mSystemProvider && !mModel.mAttendeesList.isEmpty()
                && !TextUtils.equals(mModel.mOrganizer, mModel.mOwnerAccount);
        view.findViewById(R.id.response_group).setVisibility(invited ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the text and hides the view when the text is null or empty, so missing fields leave no
     * blank rows.
     */
    private static void setText(View root, int id, CharSequence text) {
        TextView view = root.findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** The attendee list, with a tab for each answer. */
    private void openAttendees() {
        // Index 0 counts every attendee, 1 accepted, 2 tentative, 3 declined and 4 any other
        // status. For example, three attendees with two accepted and one unanswered give {3, 2, 0,
        // 0, 1}.
        int[] counts = new int[5];
        for (CalendarEventModel.Attendee attendee : mModel.mAttendeesList.values()) {
            counts[0]++;
            if (attendee.mStatus == CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED) {
                counts[1]++;
            } else if (attendee.mStatus == CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE) {
                counts[2]++;
            } else if (attendee.mStatus == CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED) {
                counts[3]++;
            } else {
                counts[4]++;
            }
        }
        List<Tab> tabs = new ArrayList<>();
        Tab.TabOption[] options = Tab.TabOption.values();
        // Pairs TabOption constants with counts by position. The enum must list its constants in
        // the order of the indexes above and have no more than five, or the read runs past the
        // array.
        for (int i = 0; i < options.length; i++) {
            tabs.add(new Tab(options[i], counts[i]));
        }
        // A null organizer is sent as an empty string.
        startActivity(AttendeesActivity.buildIntent(requireContext(),
                mModel.mOrganizer == null ? "" : mModel.mOrganizer, mModel.mId,
                getResources().getColor(R.color.app_primary), mSystemProvider, tabs));
    }

    private void respond(InviteResponseIntention.Response response) {
        // A null sync id becomes an empty string. This fragment is passed as the listener for the
        // delegate.
        mResponseDelegate.showRespondOptionsDialog(new SimpleInviteResponseIntention(
                mModel.mSyncId == null ? "" : mModel.mSyncId, response), this);
    }

    @Override
    public FragmentActivity getUi() {
        // Returns null once the fragment is detached.
        return getActivity();
    }

    /** Stores the answer; the calendar sync sends it. */
    @Override
    public void onResponseUpdateFinish(InviteResponseIntention intention) {
        int status;
        switch (intention.getResponse()) {
            case Accepted:
                status = CalendarContract.Attendees.ATTENDEE_STATUS_ACCEPTED;
                break;
            case Tentative:
                status = CalendarContract.Attendees.ATTENDEE_STATUS_TENTATIVE;
                break;
            case Declined:
                status = CalendarContract.Attendees.ATTENDEE_STATUS_DECLINED;
                break;
            // Any response other than the three handled returns before anything is saved.
            default:
                return;
        }
        // Captured before the background call so the save uses the model that was shown when the
        // answer was given, even if a load replaces mModel meanwhile.
        CalendarEventModel model = mModel;
        // After a successful save, load runs again so the view shows the new status; errors are
        // only logged.
        mDisposables.add(Single.fromCallable(() -> {
            mHelper.saveResponse(model, status);
            return true;
        }).compose(RxUtils.ioToMainTransformerSingle()).subscribe(done -> load(), L::e));
    }

    /**
     * Nothing has been saved when the dialog is cancelled, so there is nothing to undo.
     */
    @Override
    public void onCancelDialog() {
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.event_info_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The menu can be used before the first load finishes, and then no item is handled.
        if (mModel == null) {
            return false;
        }
        if (item.getItemId() == R.id.action_edit) {
            // Edits open EditEventActivity with ACTION_EDIT on the app provider's event URI,
            // ending in the event id.
            startActivity(new Intent(Intent.ACTION_EDIT, Uri.withAppendedPath(
                    CalendarContract.Events.CONTENT_URI, String.valueOf(mModel.mId)))
                    .setClass(requireContext(), EditEventActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_delete) {
            // Deletion waits for confirmation, and cancel just closes the dialog.
            new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.delete_event_confirm)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> deleteEvent())
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void deleteEvent() {
        // The id is read now, before the background call starts.
        long eventId = mModel.mId;
        // Whatever count deleteEvent returns, a success closes the host activity. A failure is
        // logged and the screen stays.
        mDisposables.add(Single.fromCallable(() -> mHelper.deleteEvent(eventId))
                .compose(RxUtils.ioToMainTransformerSingle())
                .subscribe(count -> requireActivity().finish(), L::e));
    }

    @Override
    public void onAttachmentClicked(int position) {
        // position indexes the adapter's current snapshot and must lie within it.
        CalendarAttachment attachment = mAttachmentsAdapter.getSnapshot().get(position);
        // Opens only attachments that are already downloaded and have a content URI; other taps do
        // nothing. The read-permission flag lets the chosen viewer open that URI.
        if (attachment.isLoaded() && attachment.mContentUri != null) {
            startActivity(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.parse(attachment.mContentUri), attachment.mMimeType)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        }
    }

    @Override
    public boolean onLoadAttachmentClicked(int position) {
        // When offline, nothing is queued and false is returned; true means the download was
        // requested.
        if (!mProvider.isConnected()) {
            return false;
        }
        AttachmentDownloadManager.attachmentChanged(requireContext(),
                mAttachmentsAdapter.getSnapshot().get(position).mId, 2);
        return true;
    }

    @Override
    public void onCancelAttachmentClicked(int position) {
        // Cancels a queued download by the attachment's id.
        AttachmentDownloadManager.cancelQueuedAttachment(mAttachmentsAdapter.getSnapshot().get(position).mId);
    }
}
