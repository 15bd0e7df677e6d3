/*
 * Collects the app's client logs, a system log written by SystemLogCopier and an optional
 * caller-supplied info file into one zip, then either builds an email intent shown through a
 * chooser (SEND) or passes the zip to EmailUtils.downloadLogs with a FileSaver (SAVE). A LogSender
 * holds at most one SendLogsTask at a time. sendLogs and saveLogs start it. cancel(), or
 * cancelling the progress dialog, asks it to stop. The task clears the field again in its
 * main-thread callbacks. Progress and error dialogs are shown on the activity given to the
 * constructor.
 */
package com.elrero.logger.file;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.elrero.calendar.logger.R;
import com.elrero.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Drive it from the main thread: the mSendLogsTask check and the AsyncTask callbacks that reset
 * the field both run there, which is what keeps requests from starting parallel tasks.
 */
public class LogSender {
	private static final Logger L = Logger.create(LogSender.class);

	public static final String TEMP_DIRECTORY = "tmp";
	/**
	 * Request code used when the chooser is launched; the activity receives it back in
	 * onActivityResult.
	 */
	private static final int ACTIVITY_DELEGATE_SEND_LOGS = 31;
	private static final String SYSTEM_LOG_FILENAME = "systemLog.txt";
	private static final String SEND_LOGS_ZIP_FILENAME = "clientFiles.zip";

	private final Activity mActivity;
	private final FileSaver mFileSaver;
	private SendLogsTask mSendLogsTask;
	/**
	 * Assigned before the running-task check and read by the task only when it builds the email,
	 * so a SEND call made while a task runs still replaces the address that task will use.
	 */
	private String mFeedbackEmail;

	private enum LogsAction {
		SEND, SAVE
	}

	public LogSender(Activity activity) {
		mActivity = activity;
		mFileSaver = new FileSaver(activity);
	}

	public void sendLogs(String feedbackEmail, File infoFile) {
		mFeedbackEmail = feedbackEmail;
		sendLogs(LogsAction.SEND, infoFile);
	}

	public void saveLogs(File infoFile) {
		sendLogs(LogsAction.SAVE, infoFile);
	}

	/**
	 * A request made while a task exists is dropped, not queued, even if it asks for the other
	 * action.
	 */
	private void sendLogs(LogsAction action, File infoFile) {
		if (mSendLogsTask == null) {
			L.i("Creating sendLogsTask with action: " + action);
			mSendLogsTask = new SendLogsTask(mActivity, action, infoFile);
			mSendLogsTask.execute();
		} else {
			L.i("sendLogsTask already exists, ignoring new request");
		}
	}

	public void cancel() {
		if (mSendLogsTask == null) {
			L.i("No sendLogsTask, ignoring cancel");
		} else {
			L.i("Cancelling sendLogsTask");
			// cancel(false) does not interrupt the worker; doInBackground notices only at its
			// cancelled() checks, so the step in progress (copy, zip) finishes first.
			mSendLogsTask.cancel(false);
		}
	}

	private class SendLogsTask extends AsyncTask<Void, Void, LogSenderResult> {
		private final Activity currentActivity;
		private final Application application;
		private final LogsAction action;
		/**
		 * The fields below are filled during doInBackground and read by cleanupCopiedFiles on the
		 * main thread afterwards; any that the run never reached stay null.
		 */
		private File mInfoFile;
		private List<File> filesToZip;
		private List<Uri> urisToZip;
		private File zipFile;
		private File encZipFile;

		SendLogsTask(Activity activity, LogsAction action, File infoFile) {
			currentActivity = activity;
			application = currentActivity.getApplication();
			this.action = action;
			mInfoFile = infoFile;
		}

		@Override
		protected void onPreExecute() {
			// Cancelling the spinner (for example with back) routes to LogSender.cancel, the same
			// path as a programmatic cancel.
			ProgressSpinnerDialog.show(mActivity, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					LogSender.this.cancel();
				}
			}, mActivity.getString(R.string.msg_log_collecting));
		}

		@Override
		protected LogSenderResult doInBackground(Void... params) {
			L.i("Creating tmp dir");
			File filesDir = currentActivity.getFilesDir();
			// Staging directory filesDir/tmp, holding the copied logs and the first zip.
			File outputDir = new File(filesDir, TEMP_DIRECTORY);
			if (!outputDir.exists()) {
				if (!outputDir.mkdir()) {
					L.e("Failed to create destination directory: " + outputDir.getAbsolutePath());
					return new LogSenderResult(getCollectLogsFailedMessage(mActivity, SendLogsErrorCode.CREATE_TMP_DIR_FAILED));
				}
			}
			// The final copy goes to filesDir itself, so encZipFile has the same name as zipFile
			// one directory higher.
			File zipOutputDir = currentActivity.getFilesDir();
			filesToZip = new ArrayList<File>();
			urisToZip = new ArrayList<Uri>();

			// Error codes are bit flags OR-ed together. For example, if the client copy returned
			// 16 and the system copy 256, and there is no info file, state becomes 16|256|1024 =
			// 0x510, shown to the user as "510".
			int state = SendLogsErrorCode.SUCCESS;
			L.i("Copying client log files");
			int errorCode = ClientLogCopier.copyLogs(application, outputDir, filesToZip);
			state |= errorCode;
			// A failed client copy is not fatal by itself; collection goes on with whatever else
			// can be gathered.
			if (filesToZip.isEmpty()) {
				L.i("Client logs not copied: errorCode " + Integer.toHexString(errorCode));
			}
			if (cancelled()) {
				return null;
			}

			L.i("Copying system log file");
			List<File> systemLogFiles = new ArrayList<File>();
			errorCode = SystemLogCopier.copyLog(outputDir, SYSTEM_LOG_FILENAME, systemLogFiles);
			state |= errorCode;
			if (!systemLogFiles.isEmpty()) {
				File systemLogFile = systemLogFiles.get(0);
				filesToZip.add(systemLogFile);
			} else {
				L.i("System log not copied: errorCode " + Integer.toHexString(state));
			}
			if (mInfoFile != null) {
				filesToZip.add(mInfoFile);
			}
			if (cancelled()) {
				return null;
			}
			if (cancelled()) {
				return null;
			}
			// Fails only when client logs, the system log and the info file are all missing.
			if (filesToZip.isEmpty()) {
				L.e("No files collected to zip");
				state |= SendLogsErrorCode.NO_FILES_TO_ZIP;
				return new LogSenderResult(getCollectLogsFailedMessage(mActivity, state));
			}

			L.i("Zipping files");
			zipFile = new File(outputDir, SEND_LOGS_ZIP_FILENAME);
			// Removes a zip left over from an earlier run so the new archive is written to an
			// empty path.
			FileUtils.delete(zipFile);
			if (!ZipUtils.zip(mActivity, filesToZip, urisToZip, zipFile)) {
				L.e("Zip failed");
				state |= SendLogsErrorCode.ZIP_FAILED;
				return new LogSenderResult(getCollectLogsFailedMessage(mActivity, state));
			}

			L.i("Encrypting zip file to " + zipOutputDir.getAbsolutePath());
			try {
				encZipFile = new File(zipOutputDir, SEND_LOGS_ZIP_FILENAME);
				// An IOException leaves encZipFile null, which is reported below as
				// ENCRYPT_ZIP_FILE_FAILED.
				FileUtils.copyFile(application, zipFile, encZipFile);
			} catch (IOException e) {
				L.e("Copy failed");
				encZipFile = null;
			}
			if (cancelled()) {
				return null;
			}
			if (encZipFile == null) {
				L.e("Failed to encrypt zip file");
				state |= SendLogsErrorCode.ENCRYPT_ZIP_FILE_FAILED;
				return new LogSenderResult(getCollectLogsFailedMessage(mActivity, state));
			}

			if (action == LogsAction.SEND) {
				final EmailUtils.EmailUtilsResult result = EmailUtils.prepareIntentToEmailZippedLogs(mActivity, encZipFile, mFeedbackEmail);
				if (result.intent != null) {
					return new LogSenderResult(result.intent);
				} else {
					return new LogSenderResult(result.errorMessage);
				}
			} else {
				boolean success = EmailUtils.downloadLogs(mActivity, encZipFile, mFileSaver);
				final String errorMessage = mActivity.getString(R.string.error_logs_not_saved);
				// The message is always attached but is shown only when success is false.
				return new LogSenderResult(success, errorMessage);
			}
		}

		@Override
		protected void onCancelled(LogSenderResult logSenderResult) {
			ProgressSpinnerDialog.hide(mActivity);
			cleanupCopiedFiles();
			mSendLogsTask = null;
			L.i("onCancel done");
		}

		@Override
		protected void onPostExecute(LogSenderResult logSenderResult) {
			if (isCancelled()) {
				return;
			}
			ProgressSpinnerDialog.hide(mActivity);
			cleanupCopiedFiles();
			if (logSenderResult == null) {
				L.i("onPostExecute: result is null");
				mSendLogsTask = null;
				return;
			}
			// A successful SAVE result has no intent, so neither branch runs and only cleanup and
			// the reset happen.
			if (!logSenderResult.mSuccess) {
				L.e("Success is false, showing error dialog");
				showErrorDialog(logSenderResult.mErrorMessage);
			} else if (logSenderResult.mIntent != null) {
				L.i("Starting chooser");
				Intent chooserIntent = Intent.createChooser(logSenderResult.mIntent, currentActivity.getString(R.string.msg_log_chooser_title));
				currentActivity.startActivityForResult(chooserIntent, ACTIVITY_DELEGATE_SEND_LOGS);
			}
			mSendLogsTask = null;
			L.i("SendLogsTask done");

		}

		private boolean cancelled() {
			if (isCancelled()) {
				L.i("SendLogsTask has been cancelled");
				return true;
			}
			return false;
		}

		/**
		 * Deletes every collected input, including the info file supplied by the caller, plus the
		 * staging zip; encZipFile is not in this list.
		 */
		private void cleanupCopiedFiles() {
			L.i("Cleaning up files");
			if (filesToZip != null) {
				for (File file : filesToZip) {
					FileUtils.deleteAndLogIfError(file);
				}
			}
			FileUtils.deleteAndLogIfError(zipFile);
		}

		private String getCollectLogsFailedMessage(Context context, int errorCode) {
			return context.getString(R.string.msg_log_collect_failed, Integer.toHexString(errorCode));
		}

		private void showErrorDialog(String logSenderResultErrorMessage) {
			SendLogMessageDialog.show(mActivity, logSenderResultErrorMessage);
		}
	}

	/**
	 * Three shapes: success with an intent (SEND), failure with a message, or a SAVE outcome whose
	 * message matters only when mSuccess is false.
	 */
	private static final class LogSenderResult {
		final Intent mIntent;
		final String mErrorMessage;
		final boolean mSuccess;

		LogSenderResult(Intent intent) { // Success result with intent
			mIntent = intent;
			mErrorMessage = null;
			mSuccess = true;
		}

		LogSenderResult(String errorMessage) { // Failure result with error message
			mIntent = null;
			mErrorMessage = errorMessage;
			mSuccess = false;
		}

		LogSenderResult(boolean success, String errorMessage) { // Success or failure result with error message
			mIntent = null;
			mErrorMessage = errorMessage;
			mSuccess = success;
		}
	}
}
