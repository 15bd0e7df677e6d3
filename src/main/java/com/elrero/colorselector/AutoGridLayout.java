/*
 * Picks the column count at measure time by fitting as many fixed-width columns as the padded
 * width holds, then splits the leftover width into equal left and right margins on every child.
 * Both attributes are read once in init; the column width comes from the custom styleable and the
 * fallback count from android:columnCount, defaulting to 10. When no column width is set, or the
 * measured width is zero, the fallback count is used.
 */
package com.elrero.colorselector;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.gridlayout.widget.GridLayout;

import com.elrero.core.R;

/**
 * GridLayout that derives its column count from the configured column width and
 * spreads the leftover width as horizontal margins of the children.
 * Without a column width the android:columnCount attribute is used.
 */
public class AutoGridLayout extends GridLayout {

  private int columnWidth;
  private int defaultColumnCount;

  public AutoGridLayout(Context context) {
    super(context);
    init(null, 0);
  }

  public AutoGridLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0);
  }

  public AutoGridLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(attrs, defStyle);
  }

  private void init(AttributeSet attrs, int defStyle) {
    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AutoGridLayout, 0, defStyle);
    try {
      columnWidth = a.getDimensionPixelSize(R.styleable.AutoGridLayout_columnWidth, 0);
      a.recycle();
      a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.columnCount},
          0, defStyle);
      // Index 0 refers to the single attribute in the array built just above; 10 is used when the
      // attribute is absent.
      defaultColumnCount = a.getInt(0, 10);
    } finally {
      a.recycle();
    }

    // Starts with one column; onMeasure replaces it on every measure pass.
    setColumnCount(1);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    if (columnWidth > 0 && width > 0) {
      int remainingWidth = width - getPaddingRight() - getPaddingLeft();
      // Example: width 1000 with padding 20 on each side and columnWidth 200 gives 960 / 200 = 4
      // columns; Math.max keeps at least one column when the space is narrower than a column.
      int newCount = Math.max(1, remainingWidth / columnWidth);

      setColumnCount(newCount);
      int usedWidth = newCount * columnWidth;
      remainingWidth -= usedWidth;

      if (remainingWidth < columnWidth) {
        // Continuing the example: 960 - 800 leaves 160, split over 4 columns times two sides, so
        // each child gets 20 px left and 20 px right.
        int margin = remainingWidth / (newCount * 2);

        int numChildren = getChildCount();
        for (int i = 0; i < numChildren; i++) {
          View v = getChildAt(i);
          GridLayout.LayoutParams layoutParams = (LayoutParams) v.getLayoutParams();
          // Top and bottom margins are set to 0, replacing any vertical margins from the child's
          // layout params.
          layoutParams.setMargins(margin, 0, margin, 0);
        }
      }
    } else {
      setColumnCount(defaultColumnCount);
    }
    // The margins and column count are set before the superclass measures, so this pass already
    // uses them.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }
}
