/*
 * Acts as the RemoteViews factory of one widget. start() binds the list and registers an observer
 * on message changes, and each change tells AppWidgetManager the list data changed, which leads to
 * onDataSetChanged re-querying the cursor. getCount, getViewAt and getItemId read that cursor
 * under the same lock. Each row's fill-in intent carries account, mailbox and message ids in a URI
 * that processIntent parses back, and onDestroy unregisters the observer and closes the cursor.
 */
package com.android.email.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.android.email.activity.EmailActivity;
import com.android.email.provider.WidgetProvider;
import com.android.emailcommon.provider.EmailContent;
import com.android.mi.email.R;

import java.util.List;

/**
 * One home-screen widget: the list of the messages in the inboxes, newest first. Tapping a
 * message sends WidgetService a "widget://view/account/mailbox/message" intent, which opens it.
 */
public class EmailWidget implements RemoteViewsService.RemoteViewsFactory {

    private static final String[] PROJECTION = {"_id", "displayName", "subject", "accountKey",
            "mailboxKey"};
    private static final String INBOX_SELECTION =
            "mailboxKey IN (SELECT _id FROM Mailbox WHERE type=0)";
    private static final String VIEW_URI = "widget://view/";

    private final Context mContext;
    private final int mWidgetId;
    private Cursor mCursor;

    /**
     * The observer only marks the list stale, on the main looper; the re-query itself happens in
     * onDataSetChanged.
     */
    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            AppWidgetManager.getInstance(mContext)
                    .notifyAppWidgetViewDataChanged(mWidgetId, R.id.message_list);
        }
    };

    EmailWidget(Context context, int widgetId) {
        // Holds the application context, which the observer, queries and views use for the
        // factory's whole life.
        mContext = context.getApplicationContext();
        mWidgetId = widgetId;
    }

    /** Binds the widget's list to WidgetService and starts following message changes. */
    void start() {
        Intent adapter = new Intent(mContext, WidgetProvider.WidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mWidgetId);
        // Setting the intent's own URI as its data makes each widget's adapter intent distinct,
        // since extras alone do not tell intents apart when they are matched.
        adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
        RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.widget_mail);
        views.setRemoteAdapter(R.id.message_list, adapter);
        // The widget id is the request code, so each widget gets its own PendingIntent.
        // FLAG_MUTABLE lets each row's fill-in data merge into this template.
        views.setPendingIntentTemplate(R.id.message_list, PendingIntent.getService(mContext,
                mWidgetId, new Intent(mContext, WidgetProvider.WidgetService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE));
        AppWidgetManager.getInstance(mContext).updateAppWidget(mWidgetId, views);
        // Unregistering first keeps a repeated start() from registering the observer twice; the
        // true argument also covers row URIs under Message.CONTENT_URI.
        mContext.getContentResolver().unregisterContentObserver(mObserver);
        mContext.getContentResolver().registerContentObserver(
                EmailContent.Message.CONTENT_URI, true, mObserver);
    }

    /** Opens the message a tap on the widget names. */
    public static void processIntent(Context context, Intent intent) {
        List<String> ids = intent.getData().getPathSegments();
        if (!intent.getData().toString().startsWith(VIEW_URI) || ids.size() != 3) return;
        context.startActivity(EmailActivity.createOpenMailboxIntent(context,
                Long.parseLong(ids.get(0)), Long.parseLong(ids.get(1)))
                .putExtra(EmailActivity.EXTRA_MESSAGE_ID, Long.parseLong(ids.get(2)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCreate() {
    }

    @Override
    public synchronized void onDataSetChanged() {
        // The old cursor is closed before it is replaced, and the lock keeps getViewAt from
        // reading it meanwhile.
        if (mCursor != null) mCursor.close();
        // Only messages whose mailbox has type 0 are kept, newest timestamp first; the column
        // indexes read below follow PROJECTION.
        mCursor = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI, PROJECTION,
                INBOX_SELECTION, null, "timeStamp DESC");
    }

    @Override
    public synchronized void onDestroy() {
        mContext.getContentResolver().unregisterContentObserver(mObserver);
        if (mCursor != null) mCursor.close();
        mCursor = null;
    }

    @Override
    public synchronized int getCount() {
        return mCursor == null ? 0 : mCursor.getCount();
    }

    @Override
    public synchronized RemoteViews getViewAt(int position) {
        RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.widget_mail_item);
        // A missing cursor or an out-of-range position yields an empty row instead of failing.
        if (mCursor == null || !mCursor.moveToPosition(position)) return views;
        views.setTextViewText(R.id.widget_sender, mCursor.getString(1));
        views.setTextViewText(R.id.widget_subject, mCursor.getString(2));
        // The fill-in data merges into the template set in start(), in the account, mailbox,
        // message order that processIntent reads.
        views.setOnClickFillInIntent(R.id.widget_message, new Intent().setData(Uri.parse(VIEW_URI
                + mCursor.getLong(3) + "/" + mCursor.getLong(4) + "/" + mCursor.getLong(0))));
        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading row.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public synchronized long getItemId(int position) {
        // A row that cannot be read falls back to its position; otherwise the message _id serves
        // as the stable id.
        return mCursor != null && mCursor.moveToPosition(position) ? mCursor.getLong(0) : position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public String toString() {
        return "EmailWidget " + mWidgetId;
    }
}
