/*
 * Lets the user browse one account's folder tree and switch sync and notify for each folder. A
 * loader delivers the root FolderItem, which becomes both the root and the current folder, and the
 * adapter is pointed at the current folder. Tapping a folder makes it current with a left slide,
 * while up and back move to the parent with a right slide, or close the screen at the top.
 * Checkbox changes start async tasks whose finish listener refreshes the adapter, and they may
 * show a hint when the folder has subfolders.
 */
package com.elrero.emailplus.activity;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.emailcommon.provider.Account;
import com.android.mi.email.R;

public class FolderSettingsActivity extends AppCompatActivity {
    /**
     * Intent extra key, prefixed with the class's simple name.
     */
    private static final String KEY_ACCOUNT_ID =
            FolderSettingsActivity.class.getSimpleName() + ".ACCOUNT_ID";
    private static final int LOADER_ID_FOLDERS = 1;

    /**
     * A value of -1 means no id was given, and onCreate then falls back to the default account.
     */
    private long mAccountId = -1;

    private ListView mListView;
    private ImageView mListViewImage;
    private FolderSettingsAdapter mAdapter;
    private FolderItem mRootFolder;
    private FolderItem mCurrentFolder;

    public static Intent createStartIntent(Context context, long accountId) {
        final Intent intent = new Intent(context, FolderSettingsActivity.class);
        intent.putExtra(KEY_ACCOUNT_ID, accountId);
        return intent;
    }

    private final FolderSettingsAsyncTask.OnTaskFinishedListener mOnTaskFinishedListener =
            new FolderSettingsAsyncTask.OnTaskFinishedListener() {
                @Override
                public void onTaskFinished() {
                    // Redraws the rows once a settings task reports that it has finished.
                    mAdapter.notifyDataSetChanged();
                }
            };

    private void showSubFolderHint(FolderItem item, int hintFlags) {
        // The hint is shown only for folders that have subfolders, and only when the dialog
        // reports it still needs showing for these flags.
        if (item.hasSubfolders() && FolderSettingsHintDialog.needsShowing(this, hintFlags))
            FolderSettingsHintDialog.show(this, hintFlags);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // No folder is loaded yet at this point, so this sets the generic title and subtitle.
        updateTitles();
        mAccountId = getIntent().getLongExtra(KEY_ACCOUNT_ID, mAccountId);
        if (mAccountId == -1)
            mAccountId = Account.getDefaultAccountId(this);
        mAdapter = new FolderSettingsAdapter(this);
        mAdapter.setOnFolderOnClickListener(new FolderSettingsAdapter.OnFolderClickListener() {
            @Override
            public void onFolderClick(FolderItem item) {
                animateFolderChange(item);
            }
        });
        mAdapter.setOnFolderSyncCheckedListener(
                new FolderSettingsAdapter.OnFolderSettingsCheckedListener() {
                    @Override
                    public void onFlagChecked(FolderItem item, boolean isChecked) {
                        FolderSettingsAsyncTask.executeSetSyncSettingAsync(
                                getApplicationContext(), mAccountId, item, isChecked,
                                mOnTaskFinishedListener);
                        // The sync listener passes hint flag 1 and the notify listener passes 2.
                        showSubFolderHint(item, 1);
                    }
                });
        mAdapter.setOnFolderNotifyCheckedListener(
                new FolderSettingsAdapter.OnFolderSettingsCheckedListener() {
                    @Override
                    public void onFlagChecked(FolderItem item, boolean isChecked) {
                        FolderSettingsAsyncTask.executeSetNotifySettingAsync(
                                getApplicationContext(), mAccountId, item, isChecked,
                                mOnTaskFinishedListener);
                        showSubFolderHint(item, 2);
                    }
                });
        mListView = (ListView)findViewById(R.id.list_view);
        mListView.setAdapter(mAdapter);
        mListViewImage = (ImageView)findViewById(R.id.list_view_image);
        // The snapshot image view does not cache its own drawing; during a slide it only shows the
        // list's cached bitmap.
        mListViewImage.setWillNotCacheDrawing(true);

        // Started last, after the adapter exists, because load results go to setRootFolder, which
        // hands the folder to mAdapter.
        getLoaderManager().initLoader(LOADER_ID_FOLDERS, null, new FolderLoaderCallbacks());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is handled like back, yet the superclass result is still returned.
        if (item.getItemId() == android.R.id.home)
            navigateUp();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes when nothing is loaded yet, when the current folder is the root, or when it has no
     * parent.
     */
    private void navigateUp() {
        // Navigate up unless we know there is no more available or we know
        // we already reached the root folder
        if (mCurrentFolder != null && mCurrentFolder != mRootFolder &&
                mCurrentFolder.getParent() != null)
            animateUpNavigation();
        else
            finish();
    }

    private void updateTitles() {
        // The root and the not-yet-loaded state both get the generic title; deeper folders show
        // their own name.
        if (mCurrentFolder != null && mCurrentFolder != mRootFolder) {
            getSupportActionBar().setTitle(mCurrentFolder.getName());
            getSupportActionBar().setSubtitle(R.string.folder_settings_subtitle);
        } else {
            getSupportActionBar().setTitle(R.string.folder_settings_title);
            getSupportActionBar().setSubtitle(R.string.folder_settings_subtitle);
        }
    }

    /**
     * Also called with null on loader reset, which clears the adapter's folder and restores the
     * generic title.
     */
    void setRootFolder(FolderItem item) {
        mRootFolder = item;
        setCurrentFolder(item);
    }

    void setCurrentFolder(FolderItem item) {
        mCurrentFolder = item;
        mAdapter.setFolder(item);
        updateTitles();
    }

    void animateFolderChange(FolderItem newItem) {
        // The helper must be built before the folder changes. Its constructor snapshots the list
        // while it still shows the old folder, and that snapshot then slides out while the new
        // content slides in.
        final AnimationHelper helper = new AnimationHelper();
        setCurrentFolder(newItem);
        helper.slideLeft();
    }

    void animateUpNavigation() {
        final AnimationHelper helper = new AnimationHelper();

        final FolderItem previousFolder = mCurrentFolder;
        setCurrentFolder(previousFolder.getParent());
        // Selects the row of the folder just left, so the parent list opens scrolled to it.
        final int position = mAdapter.findPositionWithId(previousFolder.getId());
        mListView.setSelection(position);

        helper.slideRight();
    }

    @Override
    public void onBackPressed() {
        navigateUp();
    }

    /**
     * Animation helper class that can handle animation back and forth to an
     * ListView. It uses the ListView cache for animation.
     */
    class AnimationHelper implements Animation.AnimationListener {
        private final int mAnimationDuration;
        /**
         * Saved so that the list's own cache flags come back after the forced caching below.
         */
        private final boolean mDoesntCacheDrawing;
        private final boolean mCacheEnabled;

        /**
         * Create a new helper for a sequence of animations. The list view's
         * caching settings are restored when the outgoing animation ends.
         */
        public AnimationHelper() {
            mAnimationDuration = getResources().getInteger(
                    R.integer.folder_setting_animation_duration);
            mCacheEnabled = mListView.isDrawingCacheEnabled();
            mDoesntCacheDrawing = mListView.willNotCacheDrawing();
            // Caching is forced on so that getDrawingCache returns a bitmap of the list as it is
            // currently drawn.
            mListView.setDrawingCacheEnabled(true);
            mListView.setWillNotCacheDrawing(false);

            Bitmap imageBitmap = mListView.getDrawingCache();
            mListViewImage.setImageBitmap(imageBitmap);
            mListViewImage.setVisibility(View.VISIBLE);
        }

        /**
         * Slide the view to the left. After creating another view this new view
         * will be slide-in from the right.
         */
        public void slideLeft() {
            // The snapshot moves from its place to one full width left, while the real list enters
            // from one width right. Only this out animation has the listener, so cleanup runs
            // once.
            Animation outAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            outAnimation.setDuration(mAnimationDuration);
            // Applies the start position before the animation begins.
            outAnimation.setFillBefore(true);
            outAnimation.setAnimationListener(this);
            mListViewImage.startAnimation(outAnimation);

            Animation inAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            inAnimation.setDuration(mAnimationDuration);
            inAnimation.setFillBefore(true);
            mListView.startAnimation(inAnimation);
        }

        /**
         * Slide the view to the right. After creating another view this new
         * view will be slide-in from the left.
         */
        public void slideRight() {
            // Mirror of slideLeft: the snapshot leaves to the right and the list enters from the
            // left.
            Animation outAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            outAnimation.setDuration(mAnimationDuration);
            outAnimation.setFillBefore(true);
            outAnimation.setAnimationListener(this);
            mListViewImage.startAnimation(outAnimation);

            Animation inAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, -1,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0);
            inAnimation.setDuration(mAnimationDuration);
            inAnimation.setFillBefore(true);
            mListView.startAnimation(inAnimation);
        }

        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            // Drops the snapshot bitmap, hides the image and restores the list's saved cache
            // settings.
            mListViewImage.setImageBitmap(null);
            mListViewImage.setVisibility(View.GONE);
            mListView.setDrawingCacheEnabled(mCacheEnabled);
            mListView.setWillNotCacheDrawing(mDoesntCacheDrawing);
        }
    }

    /**
     * Callbacks for loading folders.
     */
    private class FolderLoaderCallbacks
            implements LoaderManager.LoaderCallbacks<FolderItem> {
        @Override
        public Loader<FolderItem> onCreateLoader(int id, Bundle args) {
            // Loads with the application context and the account id chosen in onCreate, so
            // initLoader must run after that id is set.
            return new FolderSettingsLoader(getApplicationContext(), mAccountId);
        }

        @Override
        public void onLoadFinished(Loader<FolderItem> loader, FolderItem folders) {
            setRootFolder(folders);
        }

        @Override
        public void onLoaderReset(Loader<FolderItem> loader) {
            setRootFolder(null);
        }
    }
}
