/*
 * Shows a folder tree as a flat list whose rows are indented by each item's height and can be
 * expanded or collapsed in place. The list held here is the adapter's own copy: updateMailboxes
 * replaces it wholesale, while onToggle splices descendants in or out next to the toggled row. Row
 * taps go to the listener set with setOnMailboxListener; arrow taps are handled inside the
 * adapter. getDisplayMailboxes hands out that same live list, so a caller sees later toggles in
 * it.
 */
package com.elrero.commoncore.folders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrero.core.R;
import com.elrero.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder tree as a list: each folder indented by its depth, with an arrow that shows or hides
 * its sub-folders.
 */
public class MailBoxAdapter extends RecyclerView.Adapter<MailBoxAdapter.ViewHolder> {

    /**
     * Indent per level in dp; a row of height 2 starts 32 dp in, converted to pixels on each bind.
     */
    private static final int INDENT_DP = 16;

    /**
     * Receives taps on a row; with no listener set, a tap does nothing.
     */
    public interface OnMailboxListener {
        boolean onClick(MailboxItem item, ViewHolder holder);

        void onToggle();
    }

    protected final Context mContext;
    protected final long mAccountId;
    private final List<MailboxItem> mDisplayMailboxes;
    private final boolean mCanShowTroubleshootingInfo;
    protected OnMailboxListener mOnMailBoxListener;

    /**
     * @param mailboxes the folders to show, already flattened with the expanded ones' children
     * @param wasRoot kept for callers; the list shows whatever it is given
     */
    public MailBoxAdapter(Context context, List<MailboxItem> mailboxes, boolean wasRoot, long accountId,
            boolean canShowTroubleshootingInfo) {
        mContext = context;
        // Copied so that later splicing never changes the caller's list.
        mDisplayMailboxes = new ArrayList<>(mailboxes);
        mAccountId = accountId;
        mCanShowTroubleshootingInfo = canShowTroubleshootingInfo;
    }

    public void setOnMailboxListener(OnMailboxListener listener) {
        mOnMailBoxListener = listener;
    }

    public List<MailboxItem> getDisplayMailboxes() {
        return mDisplayMailboxes;
    }

    public void updateMailboxes(List<MailboxItem> mailboxes) {
        mDisplayMailboxes.clear();
        mDisplayMailboxes.addAll(mailboxes);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDisplayMailboxes.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mailbox_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MailboxItem item = mDisplayMailboxes.get(position);
        // Padding is set on every bind because a recycled view may have shown a row of another
        // depth. Only the start side changes; the other sides keep their current values.
        holder.itemView.setPaddingRelative(ResourceUtils.dpToPx(INDENT_DP * item.getHeight(), mContext),
                holder.itemView.getPaddingTop(), holder.itemView.getPaddingEnd(), holder.itemView.getPaddingBottom());
        holder.mIcon.setImageDrawable(item.getDrawable(mContext));
        holder.mIcon.setSyncOn(item.isSyncOn());
        holder.mIcon.setIsFoldersSyncOn(item.isParentHasSyncChildren(item));
        holder.mName.setText(item.getDisplayName());
        // A count of zero or less shows nothing rather than 0.
        holder.mCount.setText(item.getNotifyCount() > 0 ? String.valueOf(item.getNotifyCount()) : "");
        boolean showInfo = mCanShowTroubleshootingInfo && item.canShowTroubleshootingInfo();
        holder.mTroubleshooting.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        holder.mTroubleshooting.setText(showInfo ? item.troubleshootingInfo() : null);
        // INVISIBLE rather than GONE keeps the arrow's space, so a leaf row's layout does not
        // shift.
        holder.mToggle.setVisibility(item.isLeaf() ? View.INVISIBLE : View.VISIBLE);
        holder.mToggle.setImageResource(item.isExpand() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        // Listeners are rebound on each bind so a reused holder acts on its current item, not on
        // the one it first showed.
        holder.mToggle.setOnClickListener(v -> onToggle(item, holder));
        holder.itemView.setOnClickListener(v -> {
            if (mOnMailBoxListener != null) {
                mOnMailBoxListener.onClick(item, holder);
            }
        });
    }

    /** Shows or hides the folder's sub-folders; returns whether they are shown now. */
    protected boolean onToggle(MailboxItem mailboxItem, ViewHolder holder) {
        // The item flips its own expanded flag first, and the splice below follows the new state.
        // Expanding inserts the visible descendants right after the row; collapsing removes the
        // rows after it for as long as they are higher than it. For a folder of height 1 at
        // position 3 followed by heights 2, 3 and 1, positions 4 and 5 go and the loop stops at
        // the height-1 row.
        boolean isExpand = mailboxItem.toggle();
        int position = mDisplayMailboxes.indexOf(mailboxItem);
        if (isExpand) {
            // Only children of expanded children are included, so sub-folders collapsed earlier
            // stay hidden and keep their own flag.
            mDisplayMailboxes.addAll(position + 1, visibleDescendants(mailboxItem));
        } else {
            while (position + 1 < mDisplayMailboxes.size()
                    && mDisplayMailboxes.get(position + 1).getHeight() > mailboxItem.getHeight()) {
                mDisplayMailboxes.remove(position + 1);
            }
        }
        notifyDataSetChanged();
        return isExpand;
    }

    /**
     * Walks depth-first in child order, so each child is followed at once by its own shown
     * subtree, the order the collapse loop relies on.
     */
    private static List<MailboxItem> visibleDescendants(MailboxItem parent) {
        List<MailboxItem> result = new ArrayList<>();
        for (MailboxItem child : parent.getChildren()) {
            result.add(child);
            if (child.isExpand()) {
                result.addAll(visibleDescendants(child));
            }
        }
        return result;
    }

    /**
     * Holds the row's views; the two sync icons are reached only through their getters.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final SmartFolderImageView mIcon;
        final TextView mName;
        final TextView mCount;
        final TextView mTroubleshooting;
        final ImageView mToggle;
        private final ImageView mSyncIconOn;
        private final ImageView mSyncIconOff;

        ViewHolder(View view) {
            super(view);
            mIcon = view.findViewById(R.id.mailbox_icon);
            mName = view.findViewById(R.id.mailbox_name);
            mCount = view.findViewById(R.id.mailbox_count);
            mTroubleshooting = view.findViewById(R.id.mailbox_troubleshooting);
            mToggle = view.findViewById(R.id.mailbox_toggle);
            mSyncIconOn = view.findViewById(R.id.mailbox_sync_on);
            mSyncIconOff = view.findViewById(R.id.mailbox_sync_off);
        }

        public ImageView getSyncIconOn() {
            return mSyncIconOn;
        }

        public ImageView getSyncIconOff() {
            return mSyncIconOff;
        }
    }
}
