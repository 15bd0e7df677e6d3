/*
 * Stand-in for the AOSP date/time picker library's RadialTextsView (not served on Maven Central):
 * only the members the project's RadialTextsView30MinInterval uses. It lays twelve texts
 * clockwise on a circle from the top.
 */
package com.android.datetimepicker.time;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

public class RadialTextsView extends View {
    private static final float[] UNIT = {-1f, -0.8660254f, -0.5f, 0f, 0.5f, 0.8660254f, 1f};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] mTexts;

    public RadialTextsView(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void initialize(Resources res, String[] texts, String[] innerTexts,
            boolean is24HourMode, boolean disappearsOut) {
        mTexts = texts;
        invalidate();
    }

    Paint getPaint() {
        return mPaint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTexts == null) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) * 0.4f;
        float textSize = radius / 5;
        float[] x = new float[7];
        float[] y = new float[7];
        for (int i = 0; i < 7; i++) {
            x[i] = getWidth() / 2f + UNIT[i] * radius;
            y[i] = getHeight() / 2f + UNIT[i] * radius + textSize / 3;
        }
        drawTexts(canvas, textSize, Typeface.DEFAULT, mTexts, x, y);
    }

    /** Draws texts[k] at k * 30 degrees clockwise from the top. */
    void drawTexts(Canvas canvas, float textSize, Typeface typeface, String[] texts,
            float[] textXPositions, float[] textYPositions) {
        mPaint.setTextSize(textSize);
        mPaint.setTypeface(typeface);
        int[] xIndex = {3, 4, 5, 6, 5, 4, 3, 2, 1, 0, 1, 2};
        int[] yIndex = {0, 1, 2, 3, 4, 5, 6, 5, 4, 3, 2, 1};
        for (int k = 0; k < 12 && k < texts.length; k++) {
            canvas.drawText(texts[k], textXPositions[xIndex[k]], textYPositions[yIndex[k]], mPaint);
        }
    }
}
