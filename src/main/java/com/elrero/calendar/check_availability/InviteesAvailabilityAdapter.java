/*
 * Lists the invitees in a dialog's ListView with each one's grade for the single time slot chosen
 * by mId; rows are recycled through a ViewHolder stored as the row's tag.
 */
package com.elrero.calendar.check_availability;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrero.calendar.R;

import java.util.List;

public class InviteesAvailabilityAdapter extends BaseAdapter {

  private final Context mContext;
  private final List<InviteeAvailability> mInvitees;
  /**
   * TimeSlot id, used as the index into each invitee's grade list, which must therefore hold at
   * least mId + 1 entries.
   */
  private int mId;

  public InviteesAvailabilityAdapter(Context context, int id, List<InviteeAvailability> invitees) {
    mContext = context;
    mInvitees = invitees;
    mId = id;
  }

  @Override
  public int getCount() {
    return mInvitees.size();
  }

  @Override
  public Object getItem(int position) {
    return mInvitees.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    View rowView = convertView;
    // reuse views
    if (rowView == null) {
      // The Context must be an Activity, because its layout inflater is reached through this cast.
      LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
      rowView = inflater.inflate(R.layout.item_invitee_availability, parent, false);
      // configure view holder
      viewHolder = new ViewHolder();
      viewHolder.mInviteeName = rowView.findViewById(R.id.invitee_name);
      viewHolder.mInviteeAvailability = rowView.findViewById(R.id.invitee_availability);
      rowView.setTag(viewHolder);
    } else {
      // A recycled row already carries the holder set on it by the branch above.
      viewHolder = (ViewHolder) convertView.getTag();
    }

    final InviteeAvailability item = mInvitees.get(position);

    String displayName = item.getDisplayName();
    // Falls back to the email when the name is null or empty, which happens after putNameIfNoFound
    // for emails missing from the invitee map.
    String name = TextUtils.isEmpty(displayName) ? item.getEmail() : displayName;
    viewHolder.mInviteeName.setText(name);

    // The stored grade is used as a position in values(), so each grade's numeric value must equal
    // its constant's ordinal.
    AvailabilityConstants.Availability availability =
        AvailabilityConstants.Availability.values()[item.getTimeSlotsAvailability().get(mId)];
    viewHolder.mInviteeAvailability.setText(mContext.getString(availability.getTitle()));

    return rowView;
  }

  private class ViewHolder {
    TextView mInviteeName;
    TextView mInviteeAvailability;
  }
}
