/*
 * Shows fired reminders from AlertHelper as a plain list and offers two bulk actions. onResume
 * reloads mAlerts and rebuilds the rows each time the screen returns. The two buttons act on that
 * same list, snoozing or dismissing each alert and then closing the screen.
 */
package com.elrero.calendar.alerts;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.elrero.calendar.CalendarPreferencesManager;
import com.elrero.calendar.R;
import com.elrero.core.account.AccountManager;

import dagger.android.AndroidInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/** Lists the reminders that went off, to snooze or dismiss them all. */
public class AlertActivity extends AppCompatActivity {
    @Inject
    AlertHelper mAlertHelper;

    @Inject
    AccountManager mAccountManager;

    private List<AlertHelper.Alert> mAlerts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before super.onCreate, so mAlertHelper is set before any listener or
        // onResume uses it.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_activity);
        findViewById(R.id.snooze_all).setOnClickListener(v -> {
            // mAlerts is set in onResume, which comes before any click, so it holds what the list
            // shows.
            for (AlertHelper.Alert alert : mAlerts) {
                mAlertHelper.snooze(alert.eventId, alert.begin, alert.end);
            }
            finish();
        });
        findViewById(R.id.dismiss_all).setOnClickListener(v -> {
            for (AlertHelper.Alert alert : mAlerts) {
                mAlertHelper.dismiss(alert.eventId, alert.begin);
            }
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAlerts = mAlertHelper.getFiredAlerts();
        List<String> rows = new ArrayList<>();
        for (AlertHelper.Alert alert : mAlerts) {
            // Each row has the title on one line and the date and time range on the next.
            rows.add(alert.title + "\n" + CalendarPreferencesManager.formatDateRange(this,
                    alert.begin, alert.end, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE));
        }
        ListView list = findViewById(R.id.alert_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
