/*
 * Lists the direct subfolders of one FolderItem as rows, each with a name, a sync checkbox and a
 * notification checkbox; folders that have their own subfolders also show recursive counts and can
 * be opened. setFolder swaps in the new child array and invalidates the list. getView picks a
 * ViewType for each row, inflates that type's layout and keeps the matching holder in the view's
 * tag. Holders pass user checkbox changes to performFolderSyncChecked or
 * performFolderNotifyChecked, which call the listeners when they are set. The
 * mDisableCheckHandling flag stops those callbacks while a holder is being bound to a folder.
 */
package com.elrero.emailplus.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.mi.email.R;

class FolderSettingsAdapter extends BaseAdapter {
    /**
     * Shared empty array, so getCount returns 0 before setFolder runs or after it receives null,
     * and no null checks are needed.
     */
    private static final FolderItem[] EMPTY_FOLDERS = new FolderItem[0];

    private final LayoutInflater mInflater;

    private OnFolderClickListener mOnFolderClickListener;

    private OnFolderSettingsCheckedListener mOnFolderSyncCheckedListener;
    private OnFolderSettingsCheckedListener mOnFolderNotifyCheckedListener;

    /**
     * Direct children of the folder given to setFolder; list positions index straight into this
     * array.
     */
    private FolderItem[] mFolders = EMPTY_FOLDERS;

    public FolderSettingsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mFolders.length;
    }

    @Override
    public FolderItem getItem(int position) {
        return mFolders[position];
    }

    @Override
    public long getItemId(int position) {
        // The mailbox id serves as the row id, which is the same id findPositionWithId searches
        // for.
        return mFolders[position].getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderItem folder = mFolders[position];
        View view;
        final ViewHolder holder;
        // Reusing convertView depends on getItemViewType: the list only hands back a recycled view
        // of the same type, so the holder class in the tag matches this row's layout.
        if (convertView == null) {
            final ViewType type = getFolderViewType(folder);
            view = mInflater.inflate(type.layoutId, parent, false);
            holder = type.createViewHolder(this, view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        Resources res = view.getContext().getResources();
        // Binding goes through setFolder rather than onFolderChanged, so setting the checkbox
        // states here does not reach the listeners.
        holder.setFolder(res, folder);
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns an ordinal, so the count must cover every enum constant; adding
        // a constant raises it automatically.
        return ViewType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getFolderViewType(mFolders[position]).ordinal();
    }

    /**
     * The subfolder check comes before the type switch, so a sent folder (type 5) that has
     * children gets the subfolder layout.
     */
    private static ViewType getFolderViewType(FolderItem folder) {
        final ViewType type;
        if (folder.hasSubfolders()) {
            type = ViewType.FOLDER_WITH_SUBFOLDERS;
        } else {
            switch (folder.getType()) {
                case 5: // sent folder
                    type = ViewType.FOLDER_SENT;
                    break;
                default:
                    type = ViewType.FOLDER;
                    break;
            }
        }
        return type;
    }

    public void setFolder(FolderItem folder) {
        if (folder != null) {
            mFolders = folder.getSubFolderArray();
        } else {
            mFolders = EMPTY_FOLDERS;
        }
        // Every row is rebuilt from the new array, because the old positions no longer refer to
        // the same folders.
        notifyDataSetInvalidated();
    }

    public void setOnFolderOnClickListener(OnFolderClickListener onFolderClickListener) {
        mOnFolderClickListener = onFolderClickListener;
    }

    /**
     * Called by SubFolderViewHolder when its subfolder area is clicked; it does nothing if no
     * listener is set.
     */
    void performFolderClick(FolderItem folder) {
        if (mOnFolderClickListener != null) {
            mOnFolderClickListener.onFolderClick(folder);
        }
    }

    public void setOnFolderSyncCheckedListener(OnFolderSettingsCheckedListener onFolderCheckedListener) {
        mOnFolderSyncCheckedListener = onFolderCheckedListener;
    }

    public void setOnFolderNotifyCheckedListener(OnFolderSettingsCheckedListener onFolderCheckedListener) {
        mOnFolderNotifyCheckedListener = onFolderCheckedListener;
    }

    /**
     * Reached only from onCheckedChanged while binding is not in progress, so only user changes
     * get through.
     */
    void performFolderSyncChecked(FolderItem folder, boolean checked) {
        if (mOnFolderSyncCheckedListener != null) {
            mOnFolderSyncCheckedListener.onFlagChecked(folder, checked);
        }
    }

    void performFolderNotifyChecked(FolderItem folder, boolean checked) {
        if (mOnFolderNotifyCheckedListener != null) {
            mOnFolderNotifyCheckedListener.onFlagChecked(folder, checked);
        }
    }

    /**
     * Linear scan over the direct children only, with no descent into subfolders. For example,
     * with children ids [7, 12], id 12 gives 1 and id 99 gives -1.
     */
    public int findPositionWithId(long id) {
        for (int i = 0, count = mFolders.length; i < count; i++) {
            if (mFolders[i].getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public interface OnFolderSettingsCheckedListener {
        void onFlagChecked(FolderItem folder, boolean checked);
    }

    public interface OnFolderClickListener {
        void onFolderClick(FolderItem folder);
    }

    /**
     * Each constant pairs a row layout with the holder class that knows its views, and the
     * constant order fixes the ordinal used as the item view type.
     */
    enum ViewType {
        FOLDER(R.layout.folder_settings_item) {
            @Override
            public ViewHolder createViewHolder(FolderSettingsAdapter adapter, View view) {
                return adapter.new ViewHolder(view);
            }
        },
        FOLDER_SENT(R.layout.folder_settings_sent_item) {
            @Override
            public ViewHolder createViewHolder(FolderSettingsAdapter adapter, View view) {
                return adapter.new ViewHolder(view);
            }
        },
        FOLDER_WITH_SUBFOLDERS(R.layout.folder_settings_subfolder_item) {
            @Override
            public ViewHolder createViewHolder(FolderSettingsAdapter adapter, View view) {
                return adapter.new SubFolderViewHolder(view);
            }
        };

        /**
         * Layout resource inflated by getView for rows of this type.
         */
        public final int layoutId;

        ViewType(int layoutId) {
            this.layoutId = layoutId;
        }

        public abstract ViewHolder createViewHolder(FolderSettingsAdapter adapter, View view);
    }

    class ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        private final TextView mFolderName;
        private final CheckBox mSyncFlag;
        private final CheckBox mNotificationFlag;
        private final View mNotificationLayout;
        /**
         * Folder last bound to this holder; checkbox callbacks and the subfolder click report
         * against it.
         */
        protected FolderItem mLastFolder;
        /**
         * True only while setFolder is running, so programmatic setChecked calls are not taken as
         * user input.
         */
        private boolean mDisableCheckHandling;

        /**
         * Every layout used with this holder must contain these ids. Each clickable container
         * stores its checkbox in its tag so that onClick can toggle it.
         */
        public ViewHolder(View view) {
            mSyncFlag = (CheckBox) view.findViewById(R.id.sync_flag);
            mSyncFlag.setOnCheckedChangeListener(this);
            mFolderName = (TextView) view.findViewById(R.id.folder_name);
            mNotificationFlag = (CheckBox) view.findViewById(R.id.notification_flag);
            mNotificationFlag.setOnCheckedChangeListener(this);

            View syncLayout = view.findViewById(R.id.sync_layout);
            syncLayout.setTag(mSyncFlag);
            syncLayout.setOnClickListener(this);
            mNotificationLayout = view.findViewById(R.id.notification_layout);
            mNotificationLayout.setTag(mNotificationFlag);
            mNotificationLayout.setOnClickListener(this);
        }

        /**
         * Final so subclasses extend onFolderChanged instead. The finally block clears the flag
         * even if binding throws, which keeps later user clicks working.
         */
        public final void setFolder(Resources res, FolderItem folder) {
            mLastFolder = folder;
            mDisableCheckHandling = true;
            try {
                onFolderChanged(res, folder);
            } finally {
                mDisableCheckHandling = false;
            }
        }

        protected void onFolderChanged(Resources res, FolderItem folder) {
            mFolderName.setText(folder.getName());
            mSyncFlag.setChecked(folder.getSynchronize());
            mNotificationFlag.setChecked(folder.getNotify());
            // The notification area is enabled only while sync is on, the same rule
            // onCheckedChanged applies.
            mNotificationLayout.setEnabled(mSyncFlag.isChecked());
        }

        @Override
        public void onCheckedChanged(CompoundButton view, boolean checked) {
            int id = view.getId();
            if (id == R.id.sync_flag) {
                if (mLastFolder != null && !mDisableCheckHandling) {
                    performFolderSyncChecked(mLastFolder, checked);
                }
                // This runs even during binding, so the notification area's enabled state always
                // follows the sync box.
                mNotificationLayout.setEnabled(checked);
            } else if (id == R.id.notification_flag) {
                if (mLastFolder != null && !mDisableCheckHandling) {
                    performFolderNotifyChecked(mLastFolder, checked);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Toggling fires onCheckedChanged, so a click on the container takes the same listener
            // path as a tap on the box itself.
            if (view.getTag() instanceof CheckBox) {
                ((CheckBox) view.getTag()).toggle();
            }
        }
    }

    /**
     * Row holder for folders with children, adding recursive summary counts and a clickable area
     * that opens the folder.
     */
    class SubFolderViewHolder extends ViewHolder {
        private final TextView mSubFolderInfo;
        private final TextView mSyncSubFolderInfo;
        private final TextView mNotificationSubFolderInfo;

        public SubFolderViewHolder(View view) {
            super(view);
            mSubFolderInfo = (TextView) view.findViewById(R.id.subfolder_info);
            mSyncSubFolderInfo = (TextView) view.findViewById(R.id.sync_subfolder_info);
            mNotificationSubFolderInfo = (TextView) view.findViewById(R.id.notification_subfolder_info);

            view.findViewById(R.id.subfolder_layout).setOnClickListener(this);
        }

        @Override
        protected void onFolderChanged(Resources res, FolderItem folder) {
            super.onFolderChanged(res, folder);
            // Each count picks its plural form and is also the format argument; for example 1
            // gives the singular text and 3 gives the plural text with 3 filled in.
            int numSubFolders = folder.getRecursiveCount();
            String subfolderSummary = res.getQuantityString(R.plurals.folder_settings_subfolder_info,
                                                          numSubFolders, numSubFolders);
            mSubFolderInfo.setText(subfolderSummary);

            int numSyncableSubFolders = folder.getRecursiveSynchronizableCount();
            subfolderSummary = res.getQuantityString(R.plurals.folder_settings_sync_subfolder_info,
                                                   numSyncableSubFolders, numSyncableSubFolders);
            mSyncSubFolderInfo.setText(subfolderSummary);

            int numNotifyFolders = folder.getRecursiveNotifiableCount();
            subfolderSummary = res.getQuantityString(R.plurals.folder_settings_notification_subfolder_info,
                                                   numNotifyFolders, numNotifyFolders);
            mNotificationSubFolderInfo.setText(subfolderSummary);
        }

        @Override
        public void onClick(View view) {
            // The subfolder area has no checkbox tag, so it is handled here; clicks on the sync
            // and notification areas fall through to the toggle.
            if (view.getId() == R.id.subfolder_layout) {
                if (mLastFolder != null) {
                    performFolderClick(mLastFolder);
                }
            } else {
                super.onClick(view);
            }
        }
    }
}
