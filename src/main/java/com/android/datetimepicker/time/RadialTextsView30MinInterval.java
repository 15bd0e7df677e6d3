/*
 * Draws the twelve labels of a radial clock face, keeping the labels at indices 0 and 6 in the
 * inherited paint and drawing the other ten with a second, disabled-colour paint. initialize must
 * run before drawTexts, because it gives that paint its colour and alignment.
 */
package com.android.datetimepicker.time;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.android.datetimepicker.R;

/**
 * Draws the first and seventh texts with the normal paint and all others with the disabled color.
 *
 */
public class RadialTextsView30MinInterval extends RadialTextsView {
    /**
     * Paint for greyed labels. Colour, anti-aliasing and alignment are set once in initialize;
     * size and typeface are set on every draw.
     */
    private Paint mDisabledTextPaint = new Paint();

    public RadialTextsView30MinInterval(Context context) {
        super(context);
    }

    @Override
    public void initialize(Resources res, String[] texts, String[] innerTexts,
                    boolean is24HourMode, boolean disappearsOut) {
        super.initialize(res, texts, innerTexts, is24HourMode, disappearsOut);
        // Center alignment makes each given x mark the middle of the label.
        mDisabledTextPaint.setColor(res.getColor(R.color.date_picker_text_disabled));
        mDisabledTextPaint.setAntiAlias(true);
        mDisabledTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    /* package */ void drawTexts(Canvas canvas, float textSize, Typeface typeFace, String[] texts,
                                 float[] textXPositions, float[] textYPositions) {

        Paint textPaint = getPaint();
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeFace);

        // Texts 0 and 6 share middle column 3, with rows 0 and 6 as the two ends, and stay in the
        // normal paint.
        canvas.drawText(texts[0], textXPositions[3], textYPositions[0], textPaint);
        canvas.drawText(texts[6], textXPositions[3], textYPositions[6], textPaint);

        mDisabledTextPaint.setTextSize(textSize);
        mDisabledTextPaint.setTypeface(typeFace);
        // The texts array needs at least twelve entries, and each position array needs seven.
        // Texts 1–5 use columns 4, 5, 6, 5, 4 with rows 1 to 5. Texts 7–11 mirror them with
        // columns 2, 1, 0, 1, 2 and rows 5 back to 1.
        canvas.drawText(texts[1], textXPositions[4], textYPositions[1], mDisabledTextPaint);
        canvas.drawText(texts[2], textXPositions[5], textYPositions[2], mDisabledTextPaint);
        canvas.drawText(texts[3], textXPositions[6], textYPositions[3], mDisabledTextPaint);
        canvas.drawText(texts[4], textXPositions[5], textYPositions[4], mDisabledTextPaint);
        canvas.drawText(texts[5], textXPositions[4], textYPositions[5], mDisabledTextPaint);
        canvas.drawText(texts[7], textXPositions[2], textYPositions[5], mDisabledTextPaint);
        canvas.drawText(texts[8], textXPositions[1], textYPositions[4], mDisabledTextPaint);
        canvas.drawText(texts[9], textXPositions[0], textYPositions[3], mDisabledTextPaint);
        canvas.drawText(texts[10], textXPositions[1], textYPositions[2], mDisabledTextPaint);
        canvas.drawText(texts[11], textXPositions[2], textYPositions[1], mDisabledTextPaint);
    }
}
