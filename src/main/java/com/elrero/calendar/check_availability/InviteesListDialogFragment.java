/*
 * Dialog listing each invitee's grade for one time slot. newInstance packs the slot id and the
 * invitee list into the arguments Bundle, and onCreateView inflates a list with no title bar.
 * onActivityCreated runs after the view exists, reads the arguments back and attaches an
 * InviteesAvailabilityAdapter.
 */
package com.elrero.calendar.check_availability;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.elrero.calendar.R;

import java.util.ArrayList;
import java.util.List;

public class InviteesListDialogFragment extends DialogFragment {

  private ListView mInviteesList;
  private List<InviteeAvailability> mInvitees;
  private int mTimeSlotId;

  private static final String KEY_INVITEES_LIST = "key_invitees";
  private static final String KEY_TIME_SLOT_ID = "key_time_slot_id";

  public static InviteesListDialogFragment newInstance(int timeSlotId,
      List<InviteeAvailability> invitees) {

    final InviteesListDialogFragment inviteesListDialogFragment = new InviteesListDialogFragment();

    final Bundle args = new Bundle();

    // The cast requires an ArrayList; the list AvailabilityManager builds and TimeSlot.getInvitees
    // returns is one.
    args.putParcelableArrayList(KEY_INVITEES_LIST, (ArrayList<InviteeAvailability>) invitees);
    args.putInt(KEY_TIME_SLOT_ID, timeSlotId);
    inviteesListDialogFragment.setArguments(args);

    return inviteesListDialogFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.list_dialog_fragment, null, false);
    mInviteesList = contentView.findViewById(R.id.list_view);
    // Requested before the dialog's content is added, as Window.requestFeature requires.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return contentView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    final Bundle args = getArguments();
    if (args != null) {
      mInvitees = args.getParcelableArrayList(KEY_INVITEES_LIST);
      // Defaults to 0 when the key is absent.
      mTimeSlotId = args.getInt(KEY_TIME_SLOT_ID);
    }
    InviteesAvailabilityAdapter adapter =
        new InviteesAvailabilityAdapter(getActivity(), mTimeSlotId, mInvitees);
    mInviteesList.setAdapter(adapter);
  }
}
