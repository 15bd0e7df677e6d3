/*
 * Fills an image view with a tiled watermark. setText draws the text over and over on a bitmap the
 * size of the display, rotated by -45 degrees, then shows it with center-crop scaling. Bitmaps
 * live in a static two-entry cache that all instances share, keyed by text and display size.
 * Color, size and spacing are not part of that key, and their setters only store values, so they
 * show only when setText misses the cache and draws anew. onSizeChanged repeats setText once text
 * has been set.
 */
package com.elrero.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.util.LruCache;
import com.elrero.util.ResourceUtils;

public class WatermarkView extends AppCompatImageView {

    /**
     * The alpha byte is 0x11 out of 0xFF, so the default text is faint.
     */
    private static final int DEFAULT_COLOR = 0x11888888;
    /**
     * The text size is in sp and the spacings are in dp; all are turned into pixels when drawing.
     */
    private static final int DEFAULT_TEXT_SIZE = 20;
    private static final int DEFAULT_HORIZONTAL_SPACING = 78;
    private static final int DEFAULT_VERTICAL_SPACING = 70;
    private static final int TEXT_ANGLE = -45;

    private String mText;
    private int mTextColor = DEFAULT_COLOR;
    private int mTextSize = DEFAULT_TEXT_SIZE;
    private int mHorizontalSpacing = DEFAULT_HORIZONTAL_SPACING;
    private int mVerticalSpacing = DEFAULT_VERTICAL_SPACING;

    /**
     * Holds at most two bitmaps across every WatermarkView instance.
     */
    private static final LruCache<String, Bitmap> sCache = new LruCache<>(2);

    public WatermarkView(Context context) {
        super(context);
    }

    public WatermarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatermarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setText(String text) {
        mText = text;
        // Uses the full display size rather than this view's size, so the bitmap covers the screen
        // and center-crop trims it to fit the view.
        final DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        final String cacheKey = getCacheKey(width, height);
        Bitmap bmp = sCache.get(cacheKey);

        if (bmp == null) {
            try {
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                sCache.clearMemory(); // to free space
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }

            final Canvas canvas = new Canvas(bmp);
            final int textHeight = ResourceUtils.spToPx(mTextSize, getContext());
            // The row pitch is the dp gap plus the text height in pixels, so rows don't overlap.
            final int verticalSpacing = ResourceUtils.dpToPx(mVerticalSpacing, getContext()) + textHeight;
            final int horizontalSpacing = ResourceUtils.dpToPx(mHorizontalSpacing, getContext());
            Paint paint = new Paint();
            paint.setColor(mTextColor);
            paint.setTextSize(textHeight);
            paint.setAntiAlias(true);
            final float textWidth = paint.measureText(mText);
            // Drawing starts outside the bitmap because the rotation brings corner regions into
            // view. For a 1080x1920 display, x runs from -1080 to 2160 and y from -540 to 2460.
            int yPos = -width / 2;
            final int startX = -width;
            int xPos = startX;
            canvas.save();
            canvas.rotate(TEXT_ANGLE, width / 2, height / 2);

            // The do-while draws at least one string. The compound += narrows the float step to an
            // int, and reaching 2*width starts a new row.
            do {
                canvas.drawText(mText, xPos, yPos, paint);
                xPos += textWidth + horizontalSpacing;
                if (xPos >= 2 * width) {
                    yPos += verticalSpacing;
                    xPos = startX;
                }
            } while (yPos <= height + width / 2);

            // Restore canvas to prev state
            canvas.restore();
            // Only a finished bitmap is cached, so later views with the same text and display size
            // skip drawing.
            sCache.put(cacheKey, bmp);
        }
        setImageBitmap(bmp);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Empty or null text means nothing has been set yet. Otherwise the key ignores the view
        // size, so this usually just reuses the cached bitmap.
        if (!TextUtils.isEmpty(mText)) {
            setText(mText);
        }
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        mHorizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        mVerticalSpacing = verticalSpacing;
    }

    private String getCacheKey(int width, int height) {
        // For example, text "abc" on a 1080x1920 display gives the key "abc_1080x1920".
        return mText + "_" + width + "x" + height;
    }

    /**
     * Empties the cache shared by every instance, so the next setText call draws again.
     */
    public static void clearCache() {
        sCache.clearMemory();
    }
}
