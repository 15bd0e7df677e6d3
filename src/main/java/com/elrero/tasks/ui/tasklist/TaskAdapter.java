/*
 * Binds a list of tasks to RecyclerView rows and tracks which tasks are checked for
 * multi-selection. The checked set is the caller's own Set held by reference, so checking a row,
 * selectAll, deselectAll and deselectTask all change that same object, and getCheckedTasks returns
 * it. setData replaces the list and redraws every row; each bind sets the row's text, icons,
 * colors and checkbox from the task and the checked set, and the row's click and checkbox
 * listeners report to the TaskItemListener.
 */
package com.elrero.tasks.ui.tasklist;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrero.androidcommon.utils.DateUtils;
import com.elrero.app.tasks.R;
import com.elrero.core.data.tasks.TaskItem;
import com.elrero.tasks.widget.CustomCheckBox;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {

  private final Context mContext;

  /**
   * The adapter's own list: setData clears and refills it instead of keeping the caller's list.
   */
  private final List<TaskItem> mTasks = new ArrayList<>();
  private final LayoutInflater mInflater;
  private final TaskItemListener mListener;

  /**
   * Colors are resolved once here so binding each row does not look them up again.
   */
  private final int mOverdueTaskDateColor;
  private final int mActiveTaskRemainingDateColor;
  private final int mCompletedTaskColor;
  private final int mActiveTaskDateColor;

  private Set<TaskItem> mCheckedTasks;

  TaskAdapter(Context context, TaskItemListener listener, Set<TaskItem> checkedTasks) {
    mCheckedTasks = checkedTasks;
    mContext = context;
    mInflater = LayoutInflater.from(context);
    mListener = listener;
    mOverdueTaskDateColor = ContextCompat.getColor(context, R.color.task_item_overdue_date_color);
    mActiveTaskRemainingDateColor = ContextCompat.getColor(context, R.color.due_date_color);
    mCompletedTaskColor = ContextCompat.getColor(context, R.color.completed_task_color);
    mActiveTaskDateColor = ContextCompat.getColor(context, android.R.color.black);
  }

  public void setData(List<TaskItem> tasks) {
    mTasks.clear();
    mTasks.addAll(tasks);
    notifyDataSetChanged();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(mInflater.inflate(R.layout.task_list_item, parent, false));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    holder.bind(mTasks.get(position));
  }

  @Override
  public int getItemCount() {
    return mTasks.size();
  }

  Set<TaskItem> getCheckedTasks() {
    return mCheckedTasks;
  }

  void selectAll() {
    // Adds every task currently in the list, then redraws all rows so their checkboxes show the
    // change.
    mCheckedTasks.addAll(mTasks);
    notifyDataSetChanged();
  }

  void deselectAll() {
    mCheckedTasks.clear();
    notifyDataSetChanged();
  }

  void deselectTask(long taskId) {
    // Removes by a TaskItem carrying only this id, which matches only if TaskItem equality treats
    // it as equal to the stored item; no redraw is requested here.
    mCheckedTasks.remove(new TaskItem().setId(taskId));
  }

  boolean isSelectedAll() {
    // Compares sizes only: with 3 rows and 3 checked tasks this is true, and an empty list with an
    // empty set is also true.
    return mTasks.size() == mCheckedTasks.size();
  }

  boolean isSelectionOn() {
    return mCheckedTasks.size() > 0;
  }

  class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                                                              CompoundButton.OnCheckedChangeListener {

    private TextView mDueDate;
    private TextView mRemainingDates;
    private TextView mSubject;
    private ImageView mImportance;
    private ImageView mRecurrence;
    private CustomCheckBox mCheckBox;
    private TaskItem mTask;

    ViewHolder(View convertView) {
      super(convertView);
      mCheckBox = (CustomCheckBox) convertView.findViewById(R.id.checkbox);
      mDueDate = (TextView) convertView.findViewById(R.id.due_date);
      mRemainingDates = (TextView) convertView.findViewById(R.id.remaining_days);
      mSubject = (TextView) convertView.findViewById(R.id.subject);
      mImportance = (ImageView) convertView.findViewById(R.id.importance_icon);
      mRecurrence = (ImageView) convertView.findViewById(R.id.recurrence);

      convertView.setOnClickListener(this);
      mCheckBox.setOnCheckedChangeListener(this);
    }

    void bind(TaskItem task) {
      // Kept so the click and check listeners, attached once in the constructor, act on whichever
      // task this recycled row shows now.
      mTask = task;
      CharSequence subject = mTask.getSubject();
      mSubject.setText(TextUtils.isEmpty(subject) ? mContext.getText(R.string.no_title_label) : subject);
      // Importance value 2 is the only one that shows the icon; any non-null recurrence rule shows
      // the recurrence icon.
      mImportance.setVisibility(mTask.getImportance() == 2 ? View.VISIBLE : View.GONE);
      mRecurrence.setVisibility(mTask.getRrule() != null ? View.VISIBLE : View.GONE);

      long dueDate = mTask.getDueDate();

      mCheckBox.setChecked(mCheckedTasks.contains(mTask), false);

      // Rows are recycled, so each branch sets the text colors again instead of relying on what
      // the previous task left.
      if (mTask.getComplete() == 1) {
        mSubject.setTextColor(mCompletedTaskColor);
        mDueDate.setTextColor(mCompletedTaskColor);
        mRemainingDates.setTextColor(mCompletedTaskColor);

        DateUtils.setMinimalDate(mContext, mDueDate, mTask.getDateComplete());
        mRemainingDates.setText(R.string.completed);
      } else {
        mSubject.setTextColor(mActiveTaskDateColor);
        mDueDate.setTextColor(mActiveTaskRemainingDateColor);

        if (dueDate != 0) {
          DateUtils.setDate(mContext, mDueDate, dueDate, R.string.due);
          // The branches below read a positive count as days left, a negative one as overdue and
          // zero as today; for example -3 becomes 3 for the overdue plural text.
          int remainingDays = DateUtils.daysBetweenMilli(dueDate, System.currentTimeMillis());
          if (remainingDays > 0) {
            mRemainingDates.setTextColor(mActiveTaskRemainingDateColor);
            mRemainingDates.setText(
                mContext.getResources().getQuantityString(R.plurals.calendar_NdaysLeft, remainingDays,
                    remainingDays));
          } else if (remainingDays < 0) {
            int overduesDates = -remainingDays;
            mRemainingDates.setText(
                mContext.getResources().getQuantityString(R.plurals.calendar_NdaysOverdue, overduesDates,
                    overduesDates));
            mRemainingDates.setTextColor(mOverdueTaskDateColor);
          } else {
            mRemainingDates.setTextColor(mActiveTaskRemainingDateColor);
            mRemainingDates.setText(R.string.today);
          }
        } else {
          // A due date of 0 means none was set, so the remaining-days text is cleared.
          mRemainingDates.setText("");
          mDueDate.setText(R.string.no_due_date);
        }
      }
    }

    @Override
    public void onClick(View v) {
      mListener.onTaskClick(mTask.getId());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Updates the shared checked set, then passes the whole set, not just this task, to the
      // listener.
      if (isChecked) {
        mCheckedTasks.add(mTask);
      } else {
        mCheckedTasks.remove(mTask);
      }
      mListener.onTaskCheckChanged(mCheckedTasks);
    }
  }

  public interface TaskItemListener {
    void onTaskClick(long clickedTaskId);
    void onTaskCheckChanged(Set<TaskItem> checkedTasks);
  }
}
