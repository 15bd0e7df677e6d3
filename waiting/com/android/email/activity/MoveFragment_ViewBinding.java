/*
 * Binds MoveFragment's layout and list views, plus a click handler on the move action, and undoes
 * the view binding in unbind.
 */
package com.android.email.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.mi.email.R;

public class MoveFragment_ViewBinding implements Unbinder {
  private MoveFragment target;

  private View moveActionView;

  public MoveFragment_ViewBinding(final MoveFragment target, View source) {
    this.target = target;

    target.mLinearMove = Utils.findRequiredViewAsType(source, R.id.linear_move, "field 'mLinearMove'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The move action view backs only the onMove handler and has no field, so moveActionView is
    // its only reference.
    View view = Utils.findRequiredView(source, R.id.move_action, "method 'onMove'");
    moveActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMove();
      }
    });
  }

  @Override
  public void unbind() {
    MoveFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearMove = null;
    target.mRecyclerView = null;

    // Removes the handler so that clicks after unbind no longer reach the fragment.
    moveActionView.setOnClickListener(null);
    moveActionView = null;
  }
}
