/*
 * A background IntentService that runs the exporter's long provider work while showing a
 * foreground notification. Static helpers start it with one of two actions. onCreate injects the
 * exporter, preferences and notification helper before any intent is handled, and onHandleIntent
 * then enters foreground and runs export or cleanup for each mail account. Intents are handled one
 * at a time on the IntentService worker thread, so an export and a cleanup never overlap within
 * this service.
 */
package com.elrero.contacts;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.elrero.core.util.NotificationHelper;
import com.elrero.util.CompatServiceUtils;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

public class ExportContactsService extends IntentService {
	private static final String ACTION_START_EXPORT = "startExport";
	private static final String ACTION_START_CLEANUP = "startCleanup";

	/**
	 * The hash of the class's simple name gives a fixed id for the foreground notification.
	 */
	private static final int SERVICE_ID =
			ExportContactsService.class.getSimpleName().hashCode();

	public ExportContactsService() {
		super(ExportContactsService.class.getSimpleName());
	}

	@Inject ContactsExporter mContactsExporter;
	@Inject Preferences mPreferences;
	@Inject NotificationHelper mNotificationHelper;

	@Override
	public void onCreate() {
		// Injection runs before super.onCreate, so the fields are set before the worker thread
		// handles any intent.
		AndroidInjection.inject(this);
		super.onCreate();
	}

	static void startExport(Context context) {
		start(context, ACTION_START_EXPORT);
	}

	static void startCleanup(Context context) {
		start(context, ACTION_START_CLEANUP);
	}

	private static void start(Context context, String action) {
		// The service is started through the foreground start helper, and onHandleIntent calls
		// startForeground before doing any other work.
		CompatServiceUtils.startForegroundService(context, new Intent(context, ExportContactsService.class)
				.setAction(action));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A silent-channel notification is shown first, before any provider work starts.
		mNotificationHelper.startForegroundServiceNotification(this,
				new NotificationCompat.Builder(this, "NOTIFICATION_SILENT_CHANNEL")
						.setContentTitle(getString(com.elrero.core.R.string.email_plus))
						.setContentText(getString(com.elrero.core.R.string.notification_channel_import_export_messages))
						.setSmallIcon(com.elrero.core.R.drawable.contacts_navigation)
						.build(), SERVICE_ID);
		String action = intent.getAction();
		if (ACTION_START_EXPORT.equals(action)) {
			// The preferences are read when the intent is handled, not when it was queued, so
			// turning export off in between cancels the run.
			if (mPreferences.isExportContactsAllowed() && mPreferences.shouldExportContactsToNative()) {
				for (Account account : Account.getAllAccounts(getContentResolver())) {
					mContactsExporter.exportToNativeContacts(account.mEmailAddress);
				}
			}
		} else if (ACTION_START_CLEANUP.equals(action)) {
			// Cleanup is not gated by preferences. removeContactsFromNative still returns early
			// without permissions, while unlinking always runs.
			for (Account account : Account.getAllAccounts(getContentResolver())) {
				mContactsExporter.removeContactsFromNative(account.mEmailAddress);
				mContactsExporter.unlinkContactsFromNative(account.mEmailAddress);
			}
		}
		// Removes the notification. The IntentService stops itself once its queue is empty.
		stopForeground(true);
	}
}
