package com.elrero.contacts.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * This view wraps the views needed to perform a transition and provides some convenient transition animation
 * capabilities.
 */
public class TransitionAnimationView extends FrameLayout {
    private View mMaskingView;
    private ObjectAnimator mAnimator;

    public TransitionAnimationView(final Context context) {
        this(context, null);
    }

    public TransitionAnimationView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransitionAnimationView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The mask is added after the inflated children, so it is the last child and draws above all
     * of them. Until inflation finishes, mMaskingView is null and the mask methods must not be
     * called.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Insert the masking view into the layout
        mMaskingView = new View(getContext());
        // It starts hidden, so it covers nothing until a transition or setMaskVisibility shows it.
        mMaskingView.setVisibility(INVISIBLE);
        mMaskingView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                                  FrameLayout.LayoutParams.MATCH_PARENT));
        mMaskingView.setBackgroundColor(0xFFFFFFFF);
        addView(mMaskingView);
    }

    /**
     * Shows or hides the masking view.
     * @param visible true to show; false to hide.
     */
    public void setMaskVisibility(final boolean visible) {
        if (visible) {
            // Alpha is reset because an earlier fade-out leaves it at 0, and VISIBLE alone would
            // then still show nothing.
            mMaskingView.setAlpha(1.0f);
            mMaskingView.setVisibility(VISIBLE);
        } else {
            mMaskingView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Starts the masking transition. After the mask has completed its transition, it can be hidden again by calling
     * {@link #setMaskVisibility(boolean)}.
     * @param fadeIn true to fade-in the mask; false to fade out.
     * @param duration the duration of the transition (in milliseconds). Specify -1 to use the default animator
     *  duration.
     */
    public void startMaskTransition(final boolean fadeIn, final int duration) {
        // end() jumps the old animator to its final alpha, so two animators never drive the same
        // property at once.
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.end();
        }

        // After a fade-out the mask stays VISIBLE at alpha 0 until setMaskVisibility(false) is
        // called.
        mMaskingView.setVisibility(VISIBLE);
        if (fadeIn) {
            mAnimator = ObjectAnimator.ofFloat(mMaskingView, View.ALPHA, 0, 1);
        } else {
            mAnimator = ObjectAnimator.ofFloat(mMaskingView, View.ALPHA, 1, 0);
        }
        // With -1 the ObjectAnimator default duration is kept.
        if (duration != -1) {
            mAnimator.setDuration(duration);
        }
        mAnimator.start();
    }
}
