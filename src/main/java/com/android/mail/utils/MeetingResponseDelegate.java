/*
 * Handles the user's reply to a meeting invitation. respondToInvitation builds a response
 * intention and either stores it at once or asks the user how to reply. Each choice stores a
 * response comment for the event through the calendar content provider in a WeakAsyncTask and then
 * tells the listener the update finished, or tells it that the dialog was cancelled. Resources and
 * the content resolver come from the injected application context, while dialogs use the activity
 * from the listener's getUi.
 */
package com.android.mail.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.emailcommon.mail.MeetingInfo;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.androidcommon.provider.CalendarContract;
import com.elrero.androidcommon.utils.WeakAsyncTask;
import com.elrero.core.R;
import com.elrero.logger.Logger;
import com.elrero.util.ResponseDialog;

import javax.inject.Inject;
import javax.inject.Named;

@LibraryScope
public class MeetingResponseDelegate {

  private static final Logger L = Logger.create(MeetingResponseDelegate.class);

  public static final String EXTRA_RESPOND_KEY = "respond";
  public static final String EXTRA_MESSAGE_MEETING_INFO = "EXTRA_MEETING_INFO";
  public static final String EXTRA_EVENT_SERVER_ID = "EXTRA_EVENT_SERVER_ID";
  public static final String EXTRA_MAILBOX_SERVER_ID = "EXTRA_MAILBOX_SERVER_ID";
  public static final String EXTRA_ACCOUNT_ID = "EXTRA_ACCOUNT_ID";
  public static final String ACTION_SEND_MEETING_RESPONSE = "com.android.mail.SEND_MEETING_RESPONSE";

  private Context mContext;

  @Inject
  public MeetingResponseDelegate(@Named("application") Context context) {
    this.mContext = context;
  }

  /**
   * getUi supplies the activity for dialogs, and the tasks check it for null or finishing before
   * use. onResponseUpdateFinish fires once the reply is settled; onCancelDialog fires when the
   * options dialog's Cancel button is pressed.
   */
  public interface OnCalendarResponseUpdateListener {

    FragmentActivity getUi();

    void onResponseUpdateFinish(InviteResponseIntention intention);

    void onCancelDialog();
  }

  /**
   * An empty comment is stored for the event before the dialog appears, so the first option
   * finishes with that empty comment in place.
   */
  public void showRespondOptionsDialog(
      InviteResponseIntention responseIntention, OnCalendarResponseUpdateListener listener) {
    new AskForResponseMessageTask(responseIntention, listener).execute();
  }

  /**
   * Opens a text input dialog. On confirm, the typed text (bundle key "input") is stored as the
   * comment, and the listener is notified only after that.
   */
  private void editResponseMessage(
      final InviteResponseIntention responseIntention,
      final OnCalendarResponseUpdateListener listener) {
    FragmentActivity activity = listener.getUi();
    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    ResponseDialog responseMessageDialog = new ResponseDialog();
    responseMessageDialog.setConfirmListener(
        result -> {
          final String newResponseText = result.getString("input");
          new EditResponseMessageTask(newResponseText, responseIntention, listener).execute();
        });
    responseMessageDialog.show(fragmentManager, ResponseDialog.class.getName());
  }

  /**
   * Stores a null comment and then notifies the listener; it is used when no response is requested
   * and for the do-not-send option.
   */
  public void applyEventWithoutResponseMessage(
      InviteResponseIntention responseIntention, OnCalendarResponseUpdateListener listener) {
    new EditResponseMessageTask(null, responseIntention, listener).execute();
  }

  private class EditResponseMessageTask
      extends WeakAsyncTask<Void, Void, Void, OnCalendarResponseUpdateListener> {

    private final String mInputText;
    private final InviteResponseIntention responseIntention;

    private EditResponseMessageTask(
        String inputText,
        InviteResponseIntention intention,
        OnCalendarResponseUpdateListener listener) {
      super(listener);
      mInputText = inputText;
      responseIntention = intention;
    }

    @Override
    protected Void doInBackground(
        OnCalendarResponseUpdateListener listener, Void... params) {
      // mInputText is null on the send-without-message path and holds the typed text otherwise.
      updateResponseMessageToDb(mInputText, responseIntention.getEventUid());
      return null;
    }

    @Override
    protected void onPostExecute(
        OnCalendarResponseUpdateListener listener, Void aVoid) {
      // The callback is skipped when the activity is gone or finishing, so no UI callback follows
      // a closed screen.
      FragmentActivity activity = listener.getUi();
      if (activity != null && !activity.isFinishing()) {
        listener.onResponseUpdateFinish(responseIntention);
      }
    }
  }

  private class AskForResponseMessageTask
      extends WeakAsyncTask<Void, Void, Void, OnCalendarResponseUpdateListener> {

    private final InviteResponseIntention responseIntention;

    private AskForResponseMessageTask(
        InviteResponseIntention intention, OnCalendarResponseUpdateListener listener) {
      super(listener);
      responseIntention = intention;
    }

    @Override
    protected Void doInBackground(OnCalendarResponseUpdateListener listener, Void... params) {
      updateResponseMessageToDb("", responseIntention.getEventUid());
      return null;
    }

    @Override
    protected void onPostExecute(OnCalendarResponseUpdateListener listener, Void aVoid) {
      Activity activity = listener.getUi();
      if (activity == null || activity.isFinishing()) {
        return;
      }

      Resources resources = mContext.getResources();
      String title;
      // Only Accepted, Tentative and Declined get a dialog; for any other response the method
      // returns and the listener gets no callback.
      switch (responseIntention.getResponse()) {
        case Accepted:
          title = resources.getString(R.string.calendar_response_accept);
          break;
        case Tentative:
          title = resources.getString(R.string.calendar_response_maybe);
          break;
        case Declined:
          title = resources.getString(R.string.calendar_response_decline);
          break;
        default:
          return;
      }

      CharSequence[] items = {
        resources.getString(R.string.calendar_response_no_message),
        resources.getString(R.string.calendar_response_message),
        resources.getString(R.string.calendar_response_do_not_send)
      };

      // Not cancelable, so the dialog closes only when an item or Cancel is chosen.
      new AlertDialog.Builder(activity)
          .setTitle(title)
          .setCancelable(false)
          .setItems(
              items,
              (dialog, which) -> {
                // 0 keeps the empty comment already stored, 1 asks for text, and 2 stores a null
                // comment.
                switch (which) {
                  case 0:
                    listener.onResponseUpdateFinish(responseIntention);
                    break;
                  case 1:
                    editResponseMessage(responseIntention, listener);
                    break;
                  case 2:
                    applyEventWithoutResponseMessage(responseIntention, listener);
                    break;
                }
              })
          .setNegativeButton(
              resources.getString(R.string.cancel),
              (dialog, which) -> {
                listener.onCancelDialog();
              })
          .show();
    }
  }

  /**
   * Inserts a row with respondComment at RESPONSES_URI/eventUid; a null responseMessage is put as
   * an explicit null value. It runs on the caller's thread, so the tasks here call it from
   * doInBackground.
   */
  void updateResponseMessageToDb(String responseMessage, String eventUid) {

    ContentResolver contentResolver = mContext.getContentResolver();
    Uri updatedUri =
        CalendarContract.Events.RESPONSES_URI.buildUpon().appendPath(eventUid).build();
    ContentValues updatedValues = new ContentValues();
    updatedValues.put("respondComment", responseMessage);
    contentResolver.insert(updatedUri, updatedValues);
  }

  /**
   * True when getRespondComment finds a non-null comment; an empty string counts as responded.
   */
  public boolean isResponded(String calendarEventUid) {
    return getRespondComment(calendarEventUid) != null;
  }

  /**
   * Matches sync_data2 against the uid and returns respondComment from the first row only. It
   * returns null when no row matches, the cursor is null or the stored value is null.
   */
  public String getRespondComment(String calendarEventUid) {

    L.d("Getting response comment for uid: " + calendarEventUid);
    ContentResolver contentResolver = mContext.getContentResolver();
    try (Cursor cursor = contentResolver
        .query(CalendarContract.Events.RESPONSES_URI,
            new String[]{"respondComment"},
            "sync_data2=?", new String[]{calendarEventUid}, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        return cursor.getString(0);
      }
    }
    return null;
  }

  /**
   * When meetingInfo is null nothing happens, not even a listener callback. With calendar
   * delegation enabled the intention also carries delegatedTo and delegatedFrom. If the invite
   * requests no response, a null comment is stored and the listener is notified without any
   * dialog.
   */
  public void respondToInvitation(String meetingInfo, String delegatedTo,
      String delegatedFrom, boolean calendarDelegationEnabled,
      InviteResponseIntention.Response response,
      MeetingResponseDelegate.OnCalendarResponseUpdateListener listener) {
    if (meetingInfo == null) {
      L.w("Meeting info is null, don't show the response options dialog.");
      return;
    }

    MeetingInfo info = MeetingInfo.fromPackedString(meetingInfo);
    String eventUid = info.getUid();
    InviteResponseIntention intention;
    if (calendarDelegationEnabled) {
      intention = new DelegatedInviteResponseIntention(eventUid, response, delegatedTo, delegatedFrom);
    } else {
      intention = new SimpleInviteResponseIntention(eventUid, response);
    }
    if (!info.isResponseRequested()) {
      applyEventWithoutResponseMessage(intention, listener);
    } else {
      showRespondOptionsDialog(intention, listener);
    }
  }
}
