/*
 * Shows invitees' availability around a meeting time and lets the user pick a slot. Its arguments
 * carry the invitees, account id, start and end. On each resume it attaches to the injected
 * presenter and asks it to load, and it drops the view on pause. updateAdapter must run before
 * updateData, because updateData and scrolling use the adapter that updateAdapter creates. The
 * Done menu item returns the chosen slot's time with RESULT_OK, or just finishes when nothing was
 * picked or no data exists.
 */
package com.elrero.calendar.check_availability;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.elrero.calendar.R;
import com.elrero.logger.Logger;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class AvailabilityFragment extends Fragment implements AvailabilityContract.View {


    /**
     * Delay, in milliseconds, before selecting the original slot after new data is bound.
     */
    private static final int SCROLL_DELAY = 100;
    private ExpandableListView mExpandableListView;
    private LinearLayout mLinearNoDataLayout;
    private TextView mPrivateWarningView;
    private String mEmailsAll;
    private long mOriginalStartTime;
    private long mOriginalEndTime;
    private long mAccountId;
    /**
     * -1 means no child has been clicked yet. finishWithResult then finishes without setting a
     * result.
     */
    private int mSelectedGroupPosition = -1;
    private int mSelectedChildPosition;

    @Inject
    AvailabilityPresenter mPresenter;

    private AvailabilityAdapter mAdapter;

    private ProgressDialog mProgressDialog;

    private static final Logger L = Logger.create(AvailabilityFragment.class);

    public static AvailabilityFragment create(String emailsAll, long accountId, long startTime,
                                              long endTime) {
        AvailabilityFragment fragment = new AvailabilityFragment();

        Bundle args = new Bundle();
        args.putString(AvailabilityActivity.KEY_INVITEES, emailsAll);
        args.putLong(AvailabilityActivity.KEY_ACCOUNT_ID, accountId);
        args.putLong(AvailabilityActivity.KEY_START_TIME, startTime);
        args.putLong(AvailabilityActivity.KEY_END_TIME, endTime);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Injection happens before super.onAttach, so mPresenter is set before any later lifecycle
        // callback uses it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getInfoFromIntent(getArguments());
        // Created once here and shown or dismissed by setLoadingIndicator. Because it is not
        // cancelable, the user cannot close it with back while loading.
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.calendar_loading));
        mProgressDialog.setCancelable(false);
    }

    private void getInfoFromIntent(Bundle bundle) {
        if (bundle != null) {
            mEmailsAll = bundle.getString(AvailabilityActivity.KEY_INVITEES);
            // -1 when the argument is absent, matching the activity's default.
            mAccountId = bundle.getLong(AvailabilityActivity.KEY_ACCOUNT_ID, -1L);

            mOriginalEndTime = bundle.getLong(AvailabilityActivity.KEY_END_TIME);
            mOriginalStartTime = bundle.getLong(AvailabilityActivity.KEY_START_TIME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.calendar_availability_activity, container, false);
        initUI(view);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.takeView(this);
        // Runs on every resume, so coming back to the screen reloads the data from scratch.
        mPresenter.loadData(mEmailsAll, mAccountId, mOriginalStartTime, mOriginalEndTime);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaches from the presenter so it stops calling back into a fragment that is no longer
        // in the foreground.
        mPresenter.dropView();
    }

    private void initUI(View view) {
        mPrivateWarningView = view.findViewById(R.id.private_warning);
        mExpandableListView = view.findViewById(R.id.availability_listview);
        mLinearNoDataLayout = view.findViewById(R.id.linear_layout);
    }

    private void scrollToSelectedDate(final int originalSelectedTimeSlotPosition) {

        // The list also counts the day headings: the slot is found as its day's child.
        int group = 0;
        int child = originalSelectedTimeSlotPosition;
        // Walks the groups, subtracting each group's size until the position fits. With group
        // sizes 3, 4 and 2 and position 5: 5 >= 3 gives child 2 in group 1, and 2 < 4 stops there.
        // The loop never moves past the last group, so a position beyond the total stays in the
        // last group with a child index past its end.
        while (group < mAdapter.getGroupCount() - 1 && child >= mAdapter.getChildrenCount(group)) {
            child -= mAdapter.getChildrenCount(group++);
        }
        final int slotGroup = group;
        final int slotChild = child;
        Handler handler = new Handler();
        // The selection is posted after SCROLL_DELAY on the current thread's Looper, not applied
        // during this update.
        handler.postDelayed(() -> mExpandableListView.setSelectedChild(slotGroup, slotChild, true), SCROLL_DELAY);
    }

    private void finishWithResult() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mPresenter.getDetails() == null || mPresenter.getDetails().size() == 0 ||
                mSelectedGroupPosition == -1) {
            activity.finish();
        } else {
            // The group position is looked up in the presenter's getDetails() values in iteration
            // order. It matches the clicked row only while that order is the same as the titles
            // given to the adapter.
            List<TimeSlot> childList =
                    new ArrayList<>(mPresenter.getDetails().values()).get(mSelectedGroupPosition);
            Bundle bundle = new Bundle();
            // Returns the chosen slot's time under "key_selected_time" for the caller to read from
            // the result intent.
            bundle.putLong("key_selected_time", childList.get(mSelectedChildPosition).getTime());
            Intent intent = new Intent();
            intent.putExtras(bundle);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.event_availability_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done) {
            // After finishing, the call still falls through to super, which returns false for
            // items this fragment does not handle itself.
            finishWithResult();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            mProgressDialog.show();
        } else {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void updateData(LinkedHashMap<String, List<TimeSlot>> details,
                           int originalTimeSlotPosition, boolean isPrivateTimeSlot) {
        // Group titles come from the keySet, so groups appear in the map's insertion order and
        // line up with its values.
        mAdapter.update(new ArrayList<>(details.keySet()), details, originalTimeSlotPosition);
        scrollToSelectedDate(originalTimeSlotPosition);
        // The warning is visible only when the presenter reports a private slot.
        mPrivateWarningView.setVisibility(isPrivateTimeSlot ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showConnectionError() {
        L.d("Connection error");
        // The snackbar is anchored to the no-data layout, which is the view it uses to find a
        // parent.
        Snackbar.make(mLinearNoDataLayout, R.string.connection_error, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void updateAdapter(Map<String, String> invitees) {
        // The adapter is rebuilt on every call, with the invitee count taken from the map's size.
        // The highlighted original slot starts at 0 until updateData supplies the real one.
        mAdapter = new AvailabilityAdapter(getActivity(), getFragmentManager(),
                invitees.size(), 0);
        mExpandableListView.setAdapter(mAdapter);
        mExpandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // Records the selection for finishWithResult. Returning false leaves the list's
            // default click handling in place.
            v.setSelected(true);
            mSelectedChildPosition = childPosition;
            mSelectedGroupPosition = groupPosition;
            return false;
        });
        // Returning true consumes group clicks, so tapping a day heading never collapses it.
        mExpandableListView.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
    }

}
