/*
 * Binds an AddEditTaskFragment to its layout. The constructor finds required views by id, stores
 * them in the fragment's fields and attaches click and check listeners that call back into the
 * fragment's date, time and reminder methods. Views that get a listener are also kept in this
 * object's own fields, so unbind can detach those listeners after clearing the fragment's fields.
 * Some ids fill both a single field and a grouped list, and two resource values are loaded at the
 * end. A second unbind call fails.
 */
package com.elrero.tasks.newedittask;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrero.androidcommon.widget.CustomTextView;
import com.elrero.app.tasks.R;

public class AddEditTaskFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null marks the binding as cleared.
   */
  private AddEditTaskFragment target;

  /**
   * Each view* field keeps a view that got a listener here, so unbind can remove that listener.
   * The fragment's own fields are nulled first, so these are the references left for that step.
   */
  private View viewStartDate;

  private View viewStartView;

  private View viewEndDate;

  private View viewEndView;

  private View viewReminderDate;

  private View viewReminderTime;

  private View viewReminderCheckbox;

  private View viewReminderDateView;

  private View viewReminderTimeView;

  public AddEditTaskFragment_ViewBinding(final AddEditTaskFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener.
    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAccountsSpinner = Utils.findRequiredViewAsType(source, R.id.s_accounts, "field 'mAccountsSpinner'", Spinner.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", AppCompatEditText.class);
    // Lookup and cast are split so the same view can both fill mStartDate and receive the
    // listener. The quoted text appears in the error if the id is missing or the type is wrong.
    view = Utils.findRequiredView(source, R.id.start_date, "field 'mStartDate' and method 'setStartDate'");
    target.mStartDate = Utils.castView(view, R.id.start_date, "field 'mStartDate'", CustomTextView.class);
    viewStartDate = view;
    // DebouncingOnClickListener drops a click that follows too closely on a handled one, so a
    // quick double tap does not call setStartDate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setStartDate();
      }
    });
    // start_view calls the same setStartDate as start_date, so tapping either behaves alike.
    // end_view below mirrors this for setEndDate.
    view = Utils.findRequiredView(source, R.id.start_view, "field 'mStartView' and method 'setStartDate'");
    target.mStartView = Utils.castView(view, R.id.start_view, "field 'mStartView'", CustomTextView.class);
    viewStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setStartDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_date, "field 'mEndDate' and method 'setEndDate'");
    target.mEndDate = Utils.castView(view, R.id.end_date, "field 'mEndDate'", CustomTextView.class);
    viewEndDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setEndDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.end_view, "field 'mEndView' and method 'setEndDate'");
    target.mEndView = Utils.castView(view, R.id.end_view, "field 'mEndView'", CustomTextView.class);
    viewEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setEndDate();
      }
    });
    // The completed views get no listener, so they are not kept in view* fields and unbind only
    // nulls them.
    target.mCompletedDate = Utils.findRequiredViewAsType(source, R.id.completed_date, "field 'mCompletedDate'", CustomTextView.class);
    target.mCompletedView = Utils.findRequiredViewAsType(source, R.id.completed_view, "field 'mCompletedView'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.reminder_date, "field 'mReminderDate' and method 'setReminderDate'");
    target.mReminderDate = Utils.castView(view, R.id.reminder_date, "field 'mReminderDate'", CustomTextView.class);
    viewReminderDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setReminderDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_time, "field 'mReminderTime' and method 'setReminderTime'");
    target.mReminderTime = Utils.castView(view, R.id.reminder_time, "field 'mReminderTime'", CustomTextView.class);
    viewReminderTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setReminderTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_checkbox, "field 'mReminderCheckbox' and method 'updateReminderCheckbox'");
    target.mReminderCheckbox = Utils.castView(view, R.id.reminder_checkbox, "field 'mReminderCheckbox'", AppCompatCheckBox.class);
    viewReminderCheckbox = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.updateReminderCheckbox(isChecked);
      }
    });
    target.mImportance = Utils.findRequiredViewAsType(source, R.id.importance, "field 'mImportance'", AppCompatSpinner.class);
    target.mPrivacy = Utils.findRequiredViewAsType(source, R.id.privacy, "field 'mPrivacy'", AppCompatSpinner.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", AppCompatEditText.class);
    // reminder_date_view and reminder_time_view have no fragment field, only a listener, so they
    // are stored solely here for unbind.
    view = Utils.findRequiredView(source, R.id.reminder_date_view, "method 'setReminderDate'");
    viewReminderDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setReminderDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.reminder_time_view, "method 'setReminderTime'");
    viewReminderTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setReminderTime();
      }
    });
    // The completed_date and completed_view views found above are looked up again to form
    // mCompletedViews. listFilteringNull leaves nulls out of the list.
    target.mCompletedViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.completed_date, "field 'mCompletedViews'", CustomTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.completed_view, "field 'mCompletedViews'", CustomTextView.class));
    // Groups the four reminder views in the order time, time view, date, date view. The two
    // view-only ids must also be CustomTextView here, although they were looked up above as plain
    // View.
    target.mReminderViews = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.reminder_time, "field 'mReminderViews'", CustomTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.reminder_time_view, "field 'mReminderViews'", CustomTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.reminder_date, "field 'mReminderViews'", CustomTextView.class), 
        Utils.findRequiredViewAsType(source, R.id.reminder_date_view, "field 'mReminderViews'", CustomTextView.class));
    // Loads the privacy value array and the empty-title error text through the source view's
    // context.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mPrivacyArrayValues = res.getStringArray(R.array.task_sensitivity_values);
    target.mEmptyTitleError = res.getString(R.string.empty_title_error);
  }

  @Override
  public void unbind() {
    AddEditTaskFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mAccountsSpinner = null;
    target.mTitle = null;
    target.mStartDate = null;
    target.mStartView = null;
    target.mEndDate = null;
    target.mEndView = null;
    target.mCompletedDate = null;
    target.mCompletedView = null;
    target.mReminderDate = null;
    target.mReminderTime = null;
    target.mReminderCheckbox = null;
    target.mImportance = null;
    target.mPrivacy = null;
    target.mDescription = null;
    // The grouped lists are cleared too, but the privacy array and error string stay set.
    target.mCompletedViews = null;
    target.mReminderViews = null;

    viewStartDate.setOnClickListener(null);
    viewStartDate = null;
    viewStartView.setOnClickListener(null);
    viewStartView = null;
    viewEndDate.setOnClickListener(null);
    viewEndDate = null;
    viewEndView.setOnClickListener(null);
    viewEndView = null;
    viewReminderDate.setOnClickListener(null);
    viewReminderDate = null;
    viewReminderTime.setOnClickListener(null);
    viewReminderTime = null;
    ((CompoundButton) viewReminderCheckbox).setOnCheckedChangeListener(null);
    viewReminderCheckbox = null;
    viewReminderDateView.setOnClickListener(null);
    viewReminderDateView = null;
    viewReminderTimeView.setOnClickListener(null);
    viewReminderTimeView = null;
  }
}
