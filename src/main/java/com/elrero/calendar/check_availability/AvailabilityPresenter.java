/*
 * Drives the availability screen. The public loadData turns the raw invitee string into a
 * deduplicated map, hands it to the view's adapter, initializes the manager with the event times
 * and then subscribes to the manager's query. Results or errors are posted back to the view, and
 * the last non-empty result is kept for getDetails.
 */
package com.elrero.calendar.check_availability;

import android.content.Context;
import android.net.Uri;

import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.androidcommon.mvp.BasePresenterImpl;
import com.elrero.calendar.CalendarUtils;
import com.elrero.core.util.RxUtils;
import com.elrero.logger.Logger;

import io.reactivex.disposables.CompositeDisposable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Presenter for Check Availability screen.
 */
@LibraryScope
public class AvailabilityPresenter extends BasePresenterImpl<AvailabilityContract.View> implements
    AvailabilityContract.Presenter {

  private static final Logger L = Logger.create(AvailabilityPresenter.class);

  private final AvailabilityManager mAvailabilityManager;
  private final CompositeDisposable mDisposable = new CompositeDisposable();

  private LinkedHashMap<String, List<TimeSlot>> mDetails;

  @Inject
  public AvailabilityPresenter(@Named("application") Context context ,AvailabilityManager availabilityManager) {
    mAvailabilityManager = availabilityManager;
  }

  /**
   * The path is the emails joined with a trailing comma, then the manager's start and end millis,
   * then the account id; two invitees e1 and e2 give the segments "e1,e2,", start, end, id. An
   * empty invitee set yields a single-space segment, so the path keeps all four segments.
   */
  private Uri getUri(Map<String, String> invitees, long accountID) {
    StringBuilder emailsBuilder = new StringBuilder();
    for (String email : invitees.keySet()) {
      emailsBuilder.append(email).append(',');
    }

    return AvailabilityConstants.AVAILABILITY_URI.buildUpon()
        .appendPath(emailsBuilder.length() == 0 ? " " : emailsBuilder.toString())
        .appendPath(String.valueOf(mAvailabilityManager.getStartTime()))
        .appendPath(String.valueOf(mAvailabilityManager.getEndTime()))
        .appendPath(String.valueOf(accountID))
        .build();
  }

  /**
   * Order matters: initData sets the range that getUri reads. A null or empty map, including the
   * empty map from a null cursor or from a range with no kept slots, is shown as a connection
   * error, as is any exception, which is also logged.
   */
  private void loadData(Map<String, String> invitees, long accountID, long startTime,
      long endTime) {

    postToView(view -> view.setLoadingIndicator(true));
    mAvailabilityManager.initData(startTime, endTime, invitees);
    mDisposable.add(mAvailabilityManager.loadData(getUri(invitees, accountID))
        .compose(RxUtils.ioToMainTransformerMaybe())
        .subscribe(details -> postToView(view -> {
          view.setLoadingIndicator(false);

          if (details == null || details.size() == 0) {
            view.showConnectionError();
          } else {
            mDetails = details;

            view.updateData(details, mAvailabilityManager.getOriginalTimeSlotPosition(),
                    mAvailabilityManager.hasPrivateCalendar());
          }
        }), e -> {
          L.e(e);
          postToView(view -> {
            view.setLoadingIndicator(false);
            view.showConnectionError();
          });
        }));
  }

  /**
   * Last non-empty result, or null before any successful load.
   */
  public LinkedHashMap<String, List<TimeSlot>> getDetails() {
    return mDetails;
  }

  @Override
  public void loadData(String invitees, long accountID, long startTime, long endTime) {
    Map<String, String> inviteesMap = CalendarUtils.getInviteesMapFromListWithOutDuplicates
        (invitees);

    postToView(view -> view.updateAdapter(inviteesMap));

    loadData(inviteesMap, accountID, startTime, endTime);
  }
}
