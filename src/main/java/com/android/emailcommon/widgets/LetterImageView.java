/*
 * Image view that shows either an uppercase text drawable in the given color or, for empty or null
 * text, a default profile icon tinted with that color.
 */
package com.android.emailcommon.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

import com.elrero.core.R;

public class LetterImageView extends AppCompatImageView {

    public LetterImageView(Context context) {
        this(context, null);
    }

    public LetterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LetterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The tag mirrors what is shown: the uppercased text, or null for the icon. The color filter
     * is cleared for text so that a tint left over from the icon case does not recolor the
     * drawable.
     */
    public void setText(String text, @ColorInt int color) {
        if (!TextUtils.isEmpty(text)) {
            setColorFilter(null);
            String finalText = text.toUpperCase();

            setImageDrawable(new TextDrawable(finalText, color));
            setTag(finalText);
        } else {
            setImageResource(R.drawable.ic_profile_zero_padding_48dp);
            setColorFilter(color);
            setTag(null);
        }
    }
}
