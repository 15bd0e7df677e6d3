/*
 * Defines the two sides of the agenda screen. The view receives loaded rows, button boundaries,
 * zone changes and event-open requests. The presenter loads pages, resolves clicked positions,
 * jumps to times and runs searches.
 */
package com.elrero.calendar.agenda;

import android.text.format.Time;

import com.elrero.androidcommon.mvp.BasePresenter;
import com.elrero.androidcommon.mvp.BaseView;

import java.util.List;

public interface AgendaContract {
    interface View extends BaseView<Presenter> {
        void setData(QuerySpec querySpec, List<EventRow> events, List<EventRow> cursor, int position, long millisPreviousEndLoadButton, long millisNextStartLoadButton);
        void updateTimezone(String timeZone);
        void openEvent(EventRow event, long startTime, long endTime);
        void onMonthChanged(long timeInMillis);
    }

    interface Presenter extends BasePresenter<View> {
        void loadEvents();
        void loadNext();
        void loadPrevious();
        void prepareOpenEventData(int position);
        void refreshForPosition(int position);
        void goToEvent(Time time);
        void initTime(long timeMillis);
        boolean search(String query, Time selectedTime);
    }

}
