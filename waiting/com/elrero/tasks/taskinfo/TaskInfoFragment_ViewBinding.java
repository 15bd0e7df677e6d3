/*
 * Binds the views and string arrays of a TaskInfoFragment from an inflated view tree, and later
 * releases them. The constructor looks up twelve views by id and writes each into a field of the
 * target, then reads two string arrays from the source view's resources. unbind clears only the
 * view fields, and it can run once per binding.
 */
package com.elrero.tasks.taskinfo;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrero.androidcommon.widget.CustomTextView;
import com.elrero.app.tasks.R;

public class TaskInfoFragment_ViewBinding implements Unbinder {
  private TaskInfoFragment target;

  /**
   * Each lookup throws IllegalStateException naming the field if the id is missing from source or
   * the view has a different type, so the layout must contain all twelve ids before binding.
   */
  public TaskInfoFragment_ViewBinding(TaskInfoFragment target, View source) {
    this.target = target;

    target.mSubject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'mSubject'", CustomTextView.class);
    target.mAccount = Utils.findRequiredViewAsType(source, R.id.account, "field 'mAccount'", CustomTextView.class);
    target.mStartDate = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'mStartDate'", CustomTextView.class);
    target.mEndDate = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'mEndDate'", CustomTextView.class);
    target.mCompletedDate = Utils.findRequiredViewAsType(source, R.id.completed_date, "field 'mCompletedDate'", CustomTextView.class);
    target.mReminderDate = Utils.findRequiredViewAsType(source, R.id.reminder_date, "field 'mReminderDate'", CustomTextView.class);
    target.mImportance = Utils.findRequiredViewAsType(source, R.id.importance, "field 'mImportance'", CustomTextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", CustomTextView.class);
    target.mCompletedCheckbox = Utils.findRequiredViewAsType(source, R.id.completed_checkbox, "field 'mCompletedCheckbox'", CheckBox.class);
    target.mCompleteButton = Utils.findRequiredViewAsType(source, R.id.btn_complete, "field 'mCompleteButton'", LinearLayout.class);
    target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'mDeleteButton'", LinearLayout.class);
    target.mPrivacy = Utils.findRequiredViewAsType(source, R.id.privacy, "field 'mPrivacy'", CustomTextView.class);

    // The arrays come from the context of source, so they follow that view's configuration; unbind
    // leaves them in place because they hold no view references.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mPriorityArray = res.getStringArray(R.array.task_priority);
    target.mPrivacyArray = res.getStringArray(R.array.task_sensitivity);
  }

  @Override
  public void unbind() {
    TaskInfoFragment target = this.target;
    // Clearing this.target before nulling the fields makes a second unbind call fail here instead
    // of repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubject = null;
    target.mAccount = null;
    target.mStartDate = null;
    target.mEndDate = null;
    target.mCompletedDate = null;
    target.mReminderDate = null;
    target.mImportance = null;
    target.mDescription = null;
    target.mCompletedCheckbox = null;
    target.mCompleteButton = null;
    target.mDeleteButton = null;
    target.mPrivacy = null;
  }
}
