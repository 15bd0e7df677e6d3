/*
 * Image view that draws two overlays over its image. A sync badge goes in the lower half when sync
 * is on, and a dot goes beside the view when folder sync is on; both are mirrored for
 * right-to-left layouts. Each setter calls invalidate so the change is redrawn.
 */
package com.elrero.commoncore.folders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.elrero.androidcommon.utils.RtlUtils;
import com.elrero.core.R;

public class SmartFolderImageView extends androidx.appcompat.widget.AppCompatImageView {

  private Drawable mSyncDrawable;
  private Drawable mDotDrawable;

  private boolean mIsSyncOn;
  private boolean mIsFoldersSyncOn;
  private boolean mIsRtl;

  private void initImageView(Context context) {
    mSyncDrawable = ContextCompat.getDrawable(context, R.drawable.ic_sync_15dp);
    mDotDrawable = ContextCompat.getDrawable(context, R.drawable.ic_sync_dot);
    mIsSyncOn = true;
    mIsFoldersSyncOn = true;
    // Layout direction is read once, at construction.
    mIsRtl = RtlUtils.isRTL();
  }

  public SmartFolderImageView(Context context) {
    super(context);
    initImageView(context);
  }

  public SmartFolderImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initImageView(context);
  }

  public SmartFolderImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initImageView(context);
  }

  public void setSyncOn(boolean syncOn) {
    mIsSyncOn = syncOn;
    invalidate();
  }

  public void setIsFoldersSyncOn(boolean syncOn) {
    mIsFoldersSyncOn = syncOn;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    int width = getWidth();
    int height = getHeight();
    // smallerLength is half the height and biggerLength half the width, whichever is larger.
    // Example: a 48x48 view in left-to-right layout gets a 24x24 badge drawn at (24, 24).
    int smallerLength = getHeight() / 2;
    int biggerLength = getWidth() / 2;

    if (mIsSyncOn) {
      // The canvas is saved so the dot can be placed from the original origin.
      canvas.save();
      //just move syncDrawable on half of the view for being shown in the bottom of the view.
      canvas.translate(mIsRtl ? 0 : smallerLength, biggerLength);
      mSyncDrawable.setBounds(0, 0, smallerLength, biggerLength);
      mSyncDrawable.draw(canvas);
    }

    if (mIsFoldersSyncOn) {
      if (mIsSyncOn) {
        // Restores only when the badge branch saved, keeping save and restore paired.
        canvas.restore();
      }
      //move the sync folders dot to its position beside the view.
      canvas.translate(mIsRtl ? -biggerLength : width, (float) (height / 2.6));
      mDotDrawable.setBounds(0, 0, biggerLength / 2, smallerLength / 2);
      mDotDrawable.draw(canvas);
    }
  }
}
