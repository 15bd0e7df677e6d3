/*
 * Wires a TaskListFragment to its inflated layout: it stores five views in the target's fields and
 * adds click listeners that call deleteTasks and doCompleteIncomplete on the two footer buttons.
 * It also loads three colors and two strings from resources. The binding keeps the two clickable
 * views itself, so unbind can detach their listeners after clearing the fragment's view fields.
 */
package com.elrero.tasks.ui.tasklist;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elrero.app.tasks.R;

public class TaskListFragment_ViewBinding implements Unbinder {
  private TaskListFragment target;

  /**
   * These are held apart from the target's fields because unbind still needs them to remove the
   * listeners after the target reference is gone.
   */
  private View deleteButtonView;
  private View completeButtonView;

  public TaskListFragment_ViewBinding(final TaskListFragment target, View source) {
    this.target = target;

    target.mFloatingButton = Utils.findRequiredViewAsType(source, R.id.floating_btn, "field 'mFloatingButton'", FloatingActionButton.class);
    target.mFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooter'", LinearLayout.class);
    // The raw view is found first and then cast, so the same object can take a listener and also
    // be stored as a LinearLayout; a missing id or a wrong type throws IllegalStateException.
    deleteButtonView = Utils.findRequiredView(source, R.id.btn_delete, "field 'mDeleteButton' and method 'deleteTasks'");
    target.mDeleteButton = Utils.castView(deleteButtonView, R.id.btn_delete, "field 'mDeleteButton'", LinearLayout.class);
    // Butter Knife's debouncing listener ignores a second click that arrives before its re-enable
    // runs on the main thread, so a double tap does not run deleteTasks twice.
    deleteButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deleteTasks();
      }
    });

    completeButtonView = Utils.findRequiredView(source, R.id.btn_complete, "field 'mCompleteButton' and method 'doCompleteIncomplete'");
    target.mCompleteButton = Utils.castView(completeButtonView, R.id.btn_complete, "field 'mCompleteButton'", LinearLayout.class);
    completeButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doCompleteIncomplete();
      }
    });

    target.mCompletedCheckbox = Utils.findRequiredViewAsType(source, R.id.completed_checkbox, "field 'mCompletedCheckbox'", CheckBox.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // ContextCompat.getColor resolves each color against the source view's context and gives
    // packed ARGB ints.
    target.mSelectedActionBarColor = ContextCompat.getColor(context, R.color.selected_action_bar);
    target.mTaskPrimaryColor = ContextCompat.getColor(context, R.color.app_primary);
    target.mStatusBarColor = ContextCompat.getColor(context, R.color.app_primary_dark);

    target.mCompleteString = res.getString(R.string.complete_action);
    target.mIncompleteString = res.getString(R.string.incomplete_action);
  }

  @Override
  public void unbind() {
    TaskListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFloatingButton = null;
    target.mFooter = null;
    target.mDeleteButton = null;
    target.mCompleteButton = null;
    target.mCompletedCheckbox = null;

    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    completeButtonView.setOnClickListener(null);
    completeButtonView = null;
  }
}
