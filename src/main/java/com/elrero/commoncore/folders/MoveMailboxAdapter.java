/*
 * Adds single selection to the folder adapter for picking a move target. The selected row gets the
 * highlight colour and every other row is white. Toggling a folder whose subtree holds the
 * selection clears the selection, tells the listener and redraws.
 */
package com.elrero.commoncore.folders;

import android.content.Context;
import android.graphics.Color;

import com.elrero.core.R;

import java.util.List;

public class MoveMailboxAdapter extends MailBoxAdapter {
  private MailboxItem mSelectedMailboxItem;


  public MoveMailboxAdapter(Context context, List<MailboxItem> mailboxes, boolean wasRoot,
      long accountId, boolean canShowTroubleshootingInfo) {
    super(context, mailboxes, wasRoot, accountId, canShowTroubleshootingInfo);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    super.onBindViewHolder(holder, position);
    if (getDisplayMailboxes().size() == 0) {
      return;
    }
    // Compares by identity with the item shown at this position.
    if (mSelectedMailboxItem == getDisplayMailboxes().get(position)) {
      holder.itemView.setBackgroundResource(R.color.selected_item);
    } else {
      holder.itemView.setBackgroundColor(Color.WHITE);
    }
  }

  /**
   * Rebinds every row so both the old and the new selection repaint.
   */
  public void setSelectedMailbox(MailboxItem mailbox) {
    mSelectedMailboxItem = mailbox;
    notifyDataSetChanged();
  }

  public MailboxItem getSelectedMailboxItem() {
    return mSelectedMailboxItem;
  }

  @Override
  protected boolean onToggle(MailboxItem mailboxItem, ViewHolder holder) {
    // The parent adapter toggles first. The selection check then runs whether the folder was
    // expanded or collapsed.
    boolean isExpand = super.onToggle(mailboxItem, holder);
    if (doClearSelectedItem(mailboxItem)) {
      mSelectedMailboxItem = null;
      mOnMailBoxListener.onToggle();
      notifyDataSetChanged();
    }
    return isExpand;
  }

  private boolean doClearSelectedItem(MailboxItem parent) {
    if (mSelectedMailboxItem != null && isParentHasSelectedMailbox(parent, mSelectedMailboxItem)) {
      return true;
    }
    return false;
  }

  /**
   * Searches the subtree below parent depth-first; parent itself does not count as a match.
   */
  private boolean isParentHasSelectedMailbox(MailboxItem parent, MailboxItem selected) {
    for (MailboxItem child : parent.getChildren()) {
      if (child == selected) {
        return true;
      } else {
        if (isParentHasSelectedMailbox(child, selected)) {
          return true;
        }
      }
    }
    return false;
  }
}
