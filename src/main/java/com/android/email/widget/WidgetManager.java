/*
 * Keeps one EmailWidget per home-screen widget id in a single shared instance, creating each
 * lazily the first time its id is asked for. updateWidgets creates or reuses the widget for each
 * id and starts it. deleteWidgets destroys each widget and drops its id. dump prints the count and
 * each widget. Every access to the map locks the instance.
 */
package com.android.email.widget;

import android.content.Context;
import android.util.SparseArray;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Keeps the live EmailWidget of each home-screen widget id.
 */
public class WidgetManager {

    private static final WidgetManager sInstance = new WidgetManager();

    private final SparseArray<EmailWidget> mWidgets = new SparseArray<>();

    public static WidgetManager getInstance() {
        return sInstance;
    }

    /**
     * Repeated calls for an id return the same widget until deleteWidgets drops it; context is
     * used only when a widget is created.
     */
    public synchronized EmailWidget getOrCreateWidget(Context context, int widgetId) {
        EmailWidget widget = mWidgets.get(widgetId);
        if (widget == null) {
            widget = new EmailWidget(context, widgetId);
            mWidgets.put(widgetId, widget);
        }
        return widget;
    }

    public void updateWidgets(Context context, int[] widgetIds) {
        // Not synchronized itself: the lookup locks per id, but start() runs outside the lock.
        for (int id : widgetIds) getOrCreateWidget(context, id).start();
    }

    public synchronized void deleteWidgets(Context context, int[] widgetIds) {
        for (int id : widgetIds) {
            EmailWidget widget = mWidgets.get(id);
            if (widget != null) widget.onDestroy();
            // Removing an id with no stored widget does nothing.
            mWidgets.remove(id);
        }
    }

    public synchronized void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println("WidgetManager: " + mWidgets.size() + " widgets");
        for (int i = 0; i < mWidgets.size(); i++) writer.println("  " + mWidgets.valueAt(i));
    }
}
