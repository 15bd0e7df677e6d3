/*
 * MVP contract for the availability screen. The presenter receives loadData with the invitee
 * string, account id and time range. It drives the view through the loading indicator, adapter
 * setup from the invitee map, slot data updates, or a connection error.
 */
package com.elrero.calendar.check_availability;

import com.elrero.androidcommon.mvp.BasePresenter;
import com.elrero.androidcommon.mvp.BaseView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface AvailabilityContract {

    interface View extends BaseView<Presenter> {

        void setLoadingIndicator(boolean active);

        /**
         * originalTimeSlotPosition marks the slot matching the original time, and
         * isPrivateTimeSlot toggles the private-slot warning.
         */
        void updateData(LinkedHashMap<String, List<TimeSlot>> det,
                        int originalTimeSlotPosition, boolean isPrivateTimeSlot);

        void showConnectionError();

        void updateAdapter(Map<String, String> invitees);
    }

    interface Presenter extends BasePresenter<View> {

        void loadData(String emailsAll, long accountId, long startTime, long endTime);

    }
}
