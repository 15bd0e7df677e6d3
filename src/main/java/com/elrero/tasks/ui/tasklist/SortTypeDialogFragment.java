/*
 * Shows a single-choice dialog of sort options and reports a newly picked option to a listener.
 * show stores the current sort type in the fragment arguments, so onCreateDialog can preselect it
 * even after the fragment is recreated. onAttach picks the listener: the target fragment if it
 * implements SortTypeListener, otherwise the host context.
 */
package com.elrero.tasks.ui.tasklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.elrero.app.tasks.R;
import com.elrero.logger.Logger;

public class SortTypeDialogFragment extends DialogFragment {

  private static final String KEY_CURRENT_SORT_TYPE = "key_current_sort_type";

  private static final String TAG =
      SortTypeDialogFragment.class.getName();

  private SortTypeListener mListener;

  private static final Logger L = Logger.create(SortTypeDialogFragment.class);

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (getTargetFragment() != null && getTargetFragment() instanceof SortTypeListener) {
      mListener = (SortTypeListener) getTargetFragment();
    } else {
      // If the context does not implement the listener, the cast fails, mListener stays null and
      // later picks are not reported.
      try {
        mListener = (SortTypeListener) context;
      } catch (ClassCastException e) {
        L.e("No listener for this dialog " + e.getMessage());
      }
    }
  }

  public static SortTypeDialogFragment show(int currentSortType, FragmentManager manager) {
    SortTypeDialogFragment fragment = new SortTypeDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(KEY_CURRENT_SORT_TYPE, currentSortType);
    fragment.setArguments(bundle);
    fragment.show(manager, TAG);

	return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Activity activity = getActivity();
    Bundle bundle = getArguments();
    // The sort type is used as an index into this array, so the array's order must match the sort
    // type values.
    String[] sortOptions = activity.getResources().getStringArray(R.array.task_sort_entries);
    final int currentSortType = bundle.getInt(KEY_CURRENT_SORT_TYPE);

    return new AlertDialog.Builder(activity).setTitle(R.string.sort)
        .setCancelable(true)
        .setNegativeButton(R.string.cancel, (d, which) -> d.cancel())
        .setSingleChoiceItems(sortOptions, currentSortType, (d, which) -> {
          // Only a different choice is reported; for example, with current type 1, tapping 1 just
          // dismisses while tapping 2 calls onSortTypeChange(2) and then dismisses.
          if (which != currentSortType && mListener != null) {
            mListener.onSortTypeChange(which);
          }
          d.dismiss();
        })
        .create();
  }

  public interface SortTypeListener {
    void onSortTypeChange(int sortType);
  }
}
