package com.android.email;

import android.os.Handler;

import com.android.email.di.EmailComponent;
import com.elrero.androidcommon.di.Holder;

import javax.inject.Inject;

import dagger.Component;

/**
 * Coalesces a burst of events into one run of the callback on the handler. Events closer together
 * than the current timeout double it (up to MAX_TIMEOUT); a quiet spell resets it to MIN_TIMEOUT.
 */
public class Throttle {

    public static final int MIN_TIMEOUT = 150;
    public static final int MAX_TIMEOUT = 2500;

    @Component(dependencies = EmailComponent.class)
    public interface BinderComponent {
        void inject(Throttle throttle);
    }

    @Inject
    Clock mClock;

    private final String mName;
    private final Runnable mCallback;
    private final Handler mHandler;
    private int mTimeout = MIN_TIMEOUT;
    private long mLastEventTime;
    private boolean mPending;

    private final Runnable mFire = new Runnable() {
        @Override
        public void run() {
            mPending = false;
            mCallback.run();
        }
    };

    public Throttle(String name, Runnable callback, Handler handler) {
        mName = name;
        mCallback = callback;
        mHandler = handler;
        DaggerThrottle_BinderComponent.builder()
                .emailComponent(Holder.get(EmailComponent.class)).build().inject(this);
    }

    /** Schedules the callback unless one is pending already. */
    public void onEvent() {
        long now = mClock.getTime();
        mTimeout = now - mLastEventTime <= mTimeout ? Math.min(mTimeout * 2, MAX_TIMEOUT) : MIN_TIMEOUT;
        mLastEventTime = now;
        if (!mPending) {
            mPending = true;
            mHandler.postDelayed(mFire, mTimeout);
        }
    }
}
