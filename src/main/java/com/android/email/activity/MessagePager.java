/*
 * A ViewPager that logs each page-change event at verbose level and then forwards it to at most
 * one caller-supplied listener. The constructor registers an internal listener through the
 * superclass, and the overridden setOnPageChangeListener only records the caller's listener, so
 * the logging listener is never replaced.
 */
package com.android.email.activity;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.elrero.logger.Logger;

public class MessagePager extends ViewPager {
    private static final Logger L = Logger.create(MessagePager.class);

    /**
     * Stays null until a caller sets it; events that arrive before then are logged but not
     * forwarded.
     */
    private OnPageChangeListener mOnPageChangeListener;

    public MessagePager(Context context) {
        this(context, null);
    }

    public MessagePager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the superclass method directly because this class's own override would only store
        // the listener in mOnPageChangeListener.
        super.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                L.v("onPageSelected: position=" + position);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                L.v("onPageScrolled: position=" + position + ", positionOffset=" + positionOffset +
                        ", positionOffsetPixels=" + positionOffsetPixels);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset,
                            positionOffsetPixels);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                L.v("onPageScrollStateChanged: state=" + state);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Passing null stops forwarding, while logging continues.
     */
    @Override
    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }
}
