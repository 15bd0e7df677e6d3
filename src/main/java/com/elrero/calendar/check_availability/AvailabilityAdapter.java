/*
 * Feeds an ExpandableListView with time slots grouped under heading strings: group i is
 * mTitles[i], and its children are the TimeSlot list mapped to that title in mDetails. update
 * replaces both collections and the highlighted original slot, then notifies the list. Each child
 * row shows the slot time in the device's 12- or 24-hour style, how many invitees are out of the
 * total, and a button that opens InviteesListDialogFragment for that slot. Every group view
 * schedules its own expansion, so days appear open.
 */
package com.elrero.calendar.check_availability;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.elrero.calendar.CalendarUtils;
import com.elrero.calendar.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AvailabilityAdapter extends BaseExpandableListAdapter {

    private static final String INVITEES_DIALOG = "invitees_dialog";

    private final Context mContext;
    private final List<String> mTitles;
    /**
     * The LinkedHashMap keeps insertion order. Every title in mTitles must be a key here; a
     * missing key yields null, and getChildrenCount or getChild then throw NullPointerException.
     */
    private final Map<String, List<TimeSlot>> mDetails;
    /**
     * The total invitee count is the denominator in each row's "out" text. It also decides
     * bolding: a row is bold when every invitee is out.
     */
    private final int mQuantityInvitees;
    private FragmentManager mFragmentManager;
    private final LayoutInflater mInflater;
    /**
     * Compared against TimeSlot.getId() to bold the time of the slot matching the original meeting
     * time.
     */
    private int mOriginalTimeSlotPosition;

    public AvailabilityAdapter(Context context, FragmentManager fragmentManager,
                               int quantityInvitees, int originalSelectedTimeSlotPosition) {
        mContext = context;
        mTitles = new ArrayList<>();
        mDetails = new LinkedHashMap<>();
        mQuantityInvitees = quantityInvitees;
        mFragmentManager = fragmentManager;
        mOriginalTimeSlotPosition = originalSelectedTimeSlotPosition;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The adapter keeps its own list and map. Later changes to the caller's list or map do not
     * show up here, though the TimeSlot lists inside are the same objects.
     */
    public void update(List<String> titles, Map<String, List<TimeSlot>> det, int originalTimeSlotPosition) {
        mTitles.clear();
        mTitles.addAll(titles);
        mDetails.clear();
        mDetails.putAll(det);
        mOriginalTimeSlotPosition = originalTimeSlotPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDetails.get(mTitles.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mTitles.get(groupPosition);
    }

    @Override
    public TimeSlot getChild(int groupPosition, int childPosition) {
        return mDetails.get(mTitles.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the position inside its group, so children in different groups share ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Group and child rows can be recycled into each other. A recycled view that contains
        // text_time is a child row, so a fresh group layout is inflated in its place.
        if (convertView == null || isChildView(convertView)) {
            convertView = mInflater.inflate(R.layout.calendar_group_view, null);
        }
        String date = (String) getGroup(groupPosition);
        TextView textGroup = convertView.findViewById(R.id.text_group);
        textGroup.setText(date);
        final ExpandableListView expandableListView = (ExpandableListView) parent;
        // A Handler created here posts to the current thread's Looper, which defers the expansion
        // until after this bind. The post runs on every bind, so a group the user has collapsed
        // opens again the next time it is drawn.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                expandableListView.expandGroup(groupPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // The mirror of the group check: a recycled view without text_time is a group row and
        // cannot be reused as a child.
        if (convertView == null || !isChildView(convertView)) {
            convertView = mInflater.inflate(R.layout.calendar_child_view, parent, false);
        }
        final TimeSlot slot = getChild(groupPosition, childPosition);
        TextView timeView = convertView.findViewById(R.id.text_time);
        TextView outView = convertView.findViewById(R.id.text_out);
        ImageButton details = convertView.findViewById(R.id.button_info);

        timeView.setText(CalendarUtils.getChildFormatTime(slot.getTime(),
                DateFormat.is24HourFormat(mContext)));

        String out = mContext.getString(R.string.quantity_out,
                slot.getQuantityOut(), mQuantityInvitees);
        outView.setText(out);
        // Bold when the out count equals the total; for example, 3 of 3 invitees out is bold, and
        // 2 of 3 is normal.
        outView.setTypeface(null, slot.getQuantityOut() == mQuantityInvitees
                ? Typeface.BOLD : Typeface.NORMAL);
        timeView.setTypeface(null, slot.getId() == mOriginalTimeSlotPosition
                ? Typeface.BOLD : Typeface.NORMAL);
        // The listener is replaced on every bind, so a recycled row opens the dialog for the slot
        // it now shows.
        details.setOnClickListener(v -> showInviteesDialog(slot));

        return convertView;
    }

    /**
     * The presence of R.id.text_time marks a child row; group layouts are taken not to contain it.
     */
    private boolean isChildView(View view) {
        return view.findViewById(R.id.text_time) != null;
    }

    private void showInviteesDialog(TimeSlot slot) {
        // Passes the slot id and its invitees, and shows the dialog under the INVITEES_DIALOG tag.
        InviteesListDialogFragment.newInstance(slot.getId(), slot.getInvitees())
                .show(mFragmentManager, INVITEES_DIALOG);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
