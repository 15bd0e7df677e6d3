/*
 * Models one folder in a tree whose children sit in a TreeSet sorted by mailbox-type rank, then by
 * name. Each node caches three subtree totals: descendants, descendants set to sync and
 * descendants set to notify. A node's own flags count only in its ancestors. addSubFolder adds the
 * child's totals plus the child itself into the parent, and every later change travels up the
 * parent chain as a delta, so the totals stay right whatever order folders are linked or flags are
 * set in.
 */
package com.elrero.emailplus.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Representation of an item in the folder tree. A folder is represented by
 * a name, an id, a type, a sync-setting and a notification-setting.
 *
 * This object supports only one parent and arbitrary many (sub) children.
 */
class FolderItem implements Comparable<FolderItem> {
    private final long mId;
    private final long mParentId;
    private final String mName;
    private final int mType;

    private boolean mSynchronize;
    private boolean mNotify;

    private FolderItem mParent;
    /**
     * Stays null until the first child is added; readers treat null as no children.
     */
    private TreeSet<FolderItem> mSubFolders;

    /**
     * Subtree totals leave out this node itself, so a leaf holds 0 in all three.
     */
    private int mRecursiveCount;
    private int mRecursiveSynchronizableCount;
    private int mRecursiveNotifiableCount;

    public FolderItem(long id, long parentId, String name, int type) {
        mId = id;
        mParentId = parentId;
        mName = name;
        mType = type;
    }

    public long getId() {
        return mId;
    }

    public long getParentId() {
        return mParentId;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    public boolean hasSubfolders() {
        return mSubFolders != null && mSubFolders.size() > 0;
    }

    public FolderItem getParent() {
        return mParent;
    }

    public FolderItem[] getSubFolderArray() {
        return mSubFolders != null ? mSubFolders.toArray(new FolderItem[mSubFolders.size()]) :
                new FolderItem[0];
    }

    /**
     * Walks depth-first, adding each node before its children and the children in sorted order;
     * pass null to start a new list sized to the descendant count.
     */
    public List<FolderItem> getRecursiveList(List<FolderItem> outputList) {
        if (outputList == null)
            outputList = new ArrayList<FolderItem>(getRecursiveCount());
        outputList.add(this);
        if (mSubFolders != null && mSubFolders.size() > 0)
            for (FolderItem item : mSubFolders)
                item.getRecursiveList(outputList);
        return outputList;
    }

    public int getSubFolderCount() {
        return mSubFolders != null ? mSubFolders.size() : 0;
    }

    public void addSubFolder(FolderItem item) {
        // The child must be unattached and its parent id must match this folder's id, so a node
        // gets only one parent.
        if (item == null || item.mParent != null || item.mParentId != mId)
            throw new IllegalArgumentException("Can't add null folder, or folder with already " +
                    "assigned parent, or a folder with different id");
        if (mSubFolders == null)
            mSubFolders = new TreeSet<FolderItem>();
        mSubFolders.add(item);
        item.mParent = this;
        // Example: attaching a leaf with sync on to a node that holds one descendant with sync on
        // gives totals of 2 and 2, and the setters pass the growth on to every ancestor.
        setRecursiveCount(mRecursiveCount + item.mRecursiveCount + 1);
        setRecursiveSynchronizableCount(
                mRecursiveSynchronizableCount + item.mRecursiveSynchronizableCount +
                        (item.mSynchronize ? 1 : 0));
        setRecursiveNotifiableCount(
                mRecursiveNotifiableCount + item.mRecursiveNotifiableCount +
                        (item.mNotify ? 1 : 0));
    }

    // Sort rank by mailbox type; lower ranks come first
    private int getMailboxSortValue() {
        // Type 0 ranks first, then 6, then 7, then every other type at 10, with type 5 last.
        switch (mType) {
            case 0:  return 0;
            case 6:  return 2;
            case 7:  return 3;
            case 5:  return Integer.MAX_VALUE;
            default: return 10;
        }
    }

    @Override
    public int compareTo(FolderItem another) {
        final int values1 = this.getMailboxSortValue();
        final int values2 = another.getMailboxSortValue();
        // Equal ranks fall back to name order. For example, a type 6 folder named Z sorts before a
        // type 3 folder named A, because 2 is less than 10.
        if (values1 == values2)
            return mName.compareTo(another.mName);
        else
            return values1 < values2 ? -1 : 1;
    }

    public boolean getSynchronize() {
        return mSynchronize;
    }

    public void setSynchronize(boolean value) {
        if (mSynchronize != value) {
            mSynchronize = value;
            // Only the parent's synchronizable total moves, by one; the parent's setter carries
            // the same delta further up.
            if (mParent != null)
                mParent.setRecursiveSynchronizableCount(
                        mParent.mRecursiveSynchronizableCount + (value ? 1 : -1));
        }
    }

    public boolean getNotify() {
        return mNotify;
    }

    public void setNotify(boolean value) {
        if (mNotify != value) {
            mNotify = value;
            if (mParent != null)
                mParent.setRecursiveNotifiableCount(
                        mParent.mRecursiveNotifiableCount + (value ? 1 : -1));
        }
    }

    public int getRecursiveCount() {
        return mRecursiveCount;
    }

    private void setRecursiveCount(int value) {
        // An unchanged value stops the walk, so the walk reaches the root only when a total really
        // changes.
        if (mRecursiveCount != value) {
            // Example: a new leaf under child C of the root takes C from 0 to 1, a delta of 1, and
            // the root's total also rises by 1.
            final int delta = value - mRecursiveCount;
            mRecursiveCount = value;
            if (mParent != null)
                mParent.setRecursiveCount(mParent.mRecursiveCount + delta);
        }
    }

    public int getRecursiveSynchronizableCount() {
        return mRecursiveSynchronizableCount;
    }

    private void setRecursiveSynchronizableCount(int value) {
        if (mRecursiveSynchronizableCount != value) {
            final int delta = value - mRecursiveSynchronizableCount;
            mRecursiveSynchronizableCount = value;
            if (mParent != null)
                mParent.setRecursiveSynchronizableCount(mParent.mRecursiveSynchronizableCount + delta);
        }
    }

    public int getRecursiveNotifiableCount() {
        return mRecursiveNotifiableCount;
    }

    private void setRecursiveNotifiableCount(int value) {
        if (mRecursiveNotifiableCount != value) {
            final int delta = value - mRecursiveNotifiableCount;
            mRecursiveNotifiableCount = value;
            if (mParent != null)
                mParent.setRecursiveNotifiableCount(mParent.mRecursiveNotifiableCount + delta);
        }
    }
}
