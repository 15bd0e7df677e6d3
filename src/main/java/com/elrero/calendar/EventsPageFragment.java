package com.elrero.calendar;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.email.Preferences;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;

import dagger.android.support.AndroidSupportInjection;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import javax.inject.Inject;

/**
 * A calendar view over some days from a selected time: it follows the activity's moves and
 * reloads its events when the calendar data change.
 */
public abstract class EventsPageFragment extends Fragment implements CalendarPageListener {
    private static final Logger L = Logger.create(EventsPageFragment.class);
    protected static final String ARG_TIME = "time";

    @Inject
    public Preferences mPreferences;

    protected CalendarListener mListener;
    protected long mTime;
    private TitleUpdateCallback mTitleCallback;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    public void onAttach(@NonNull Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        mListener = (CalendarListener) context;
        mTitleCallback = context instanceof TitleUpdateCallback ? (TitleUpdateCallback) context : null;
        mTime = requireArguments().getLong(ARG_TIME);
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onDestroyView() {
        mDisposables.clear();
        super.onDestroyView();
    }

    /** Shows the selected time in the title and loads the events of the view's days. */
    protected abstract void reload();

    /** Loads the events of the days off the main thread, then hands them over. */
    protected void load(int firstDay, int lastDay, Consumer<List<Event>> onLoaded) {
        if (mTitleCallback != null) {
            mTitleCallback.updateDate(mTime);
        }
        Context context = requireContext().getApplicationContext();
        mDisposables.add(Single.fromCallable(() -> DayFragment.loadEvents(context, mPreferences, firstDay, lastDay))
                .compose(RxUtils.ioToMainTransformerSingle())
                .subscribe(onLoaded, L::e));
    }

    @Override
    public void eventsChanged() {
        reload();
    }

    @Override
    public void goTo(Time time, long extra) {
        mTime = time.toMillis(false);
        requireArguments().putLong(ARG_TIME, mTime);
        if (isResumed()) {
            reload();
        }
    }

    protected static Bundle timeArgs(long timeMillis) {
        Bundle args = new Bundle();
        args.putLong(ARG_TIME, timeMillis);
        return args;
    }
}
