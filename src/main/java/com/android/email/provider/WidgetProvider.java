/*
 * Handles app-widget lifecycle broadcasts for the message list widget by passing the work to the
 * WidgetManager singleton, which creates, updates, deletes and dumps widget instances. The nested
 * RemoteViewsService asks the same manager for each widget's list factory. When the custom
 * dataset-changed broadcast arrives, the provider tells every one of its widgets to reload its
 * list.
 */
package com.android.email.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViewsService;

import com.android.email.widget.EmailWidget;
import com.android.email.widget.WidgetManager;
import com.android.mi.email.R;
import com.elrero.logger.Logger;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class WidgetProvider extends AppWidgetProvider {

  private static final Logger L = Logger.create(WidgetProvider.class);

  @Override
  public void onEnabled(Context context) {
    L.d("onEnabled");
    super.onEnabled(context);
  }

  @Override
  public void onDisabled(Context context) {
    L.d("onDisabled");
    // onDisabled follows removal of the last widget instance, so the RemoteViewsService that backs
    // the lists is stopped here.
    context.stopService(new Intent(context, WidgetService.class));
    super.onDisabled(context);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    L.d("onUpdate");
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    WidgetManager.getInstance().updateWidgets(context, appWidgetIds);
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    L.d("onDeleted");
    WidgetManager.getInstance().deleteWidgets(context, appWidgetIds);
    super.onDeleted(context, appWidgetIds);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    L.d("onReceive");
    super.onReceive(context, intent);

    // For this action, every widget id bound to this provider is told that its R.id.message_list
    // data changed, so each list reloads from its RemoteViewsFactory.
    if ("com.android.email.MESSAGE_LIST_DATASET_CHANGED".equals(intent.getAction())) {
      AppWidgetManager mgr = AppWidgetManager.getInstance(context);
      ComponentName cn = new ComponentName(context, WidgetProvider.class);
      mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.message_list);
    }
  }



  /** The service required to populate the message list widget */
  public static class WidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
      // A -1 means the widget id extra is missing; returning null then gives the request no
      // factory.
      int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
      if (appWidgetId == -1) {
        return null;
      }
      return WidgetManager.getInstance()
          .getOrCreateWidget(this, appWidgetId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
      // Only start intents that carry a data URI go to EmailWidget. START_NOT_STICKY means the
      // system does not recreate the service after killing it unless new start requests are
      // pending.
      if (intent.getData() != null) {
        EmailWidget.processIntent(this, intent);
      }
      return START_NOT_STICKY;
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
      WidgetManager.getInstance().dump(fd, writer, args);
    }
  }

}
