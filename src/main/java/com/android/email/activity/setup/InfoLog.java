/*
 * Writes a plain-text diagnostics file named info.txt into a "tmp" folder under the activity's
 * private files directory. getAppInfoFile writes one labelled line each for the app version name,
 * the fixed label ANDROID_ENTERPRISE, the device model, the OS release and the account's protocol
 * version. It ends with the configuration text from getConfiguration, which reads the general and
 * per-account configs from the injected ConfigStore. Lines are separated with getEnterSymbol.
 */
package com.android.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.android.activation.ConfigStore;
import com.android.email.Preferences;
import com.android.emailcommon.provider.Account;
import com.elrero.core.preferences.AppPreferences;
import com.elrero.logger.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Named;

public class InfoLog {

	private static final Logger L = Logger.create(InfoLog.class);
	private static final String INFO_LOG_FILENAME = "info.txt";
	private static final String ANDROID_ENTERPRISE = "ANDROID_ENTERPRISE";
	private static final String TAG_VERSION_NAME = "Version Name: ";
	private static final String TAG_SECURE_TYPE = "Secure Type: ";
	private static final String TAG_DEVICE_MODEL = "Device Model: ";
	private static final String TAG_OS_VERSION = "OS VERSION: ";
	private static final String TAG_EXCHANGE_VERSION = "Exchange version: ";
	private static final String TAG_CONFIGURATION = "Configuration: ";

	private ConfigStore mConfigStore;
	private Preferences mPreferences;

	@Inject
	public InfoLog(@Named("application") Context aContext, Preferences aPreferences, ConfigStore aConfigStore) {
		mConfigStore = aConfigStore;
		this.mPreferences = aPreferences;
	}

	/**
	 * Returns the written file, or null when either argument is null or writing fails; FileWriter
	 * truncates, so each call replaces the previous info.txt.
	 */
	public File getAppInfoFile(final Activity aActivity, final Account aAccount) {
		if (aActivity == null || aAccount == null) {
			return null;
		}
		final File file = new File(aActivity.getFilesDir(), "tmp");
		if (!file.exists()) {
			// The mkdirs result is ignored; if the folder is still missing, opening the FileWriter
			// throws an IOException, which ends in the null return.
			file.mkdirs();
		}
		File infoLog = new File(file, INFO_LOG_FILENAME);

		try (FileWriter out = new FileWriter(infoLog)) {
			out.append(TAG_VERSION_NAME);
			out.append(AppPreferences.getVersionName());
			out.append(getEnterSymbol());
			out.append(TAG_SECURE_TYPE);
			out.append(ANDROID_ENTERPRISE);
			out.append(getEnterSymbol());
			out.append(TAG_DEVICE_MODEL);
			out.append(Build.MODEL);
			out.append(getEnterSymbol());
			out.append(TAG_OS_VERSION);
			out.append(Build.VERSION.RELEASE);
			out.append(getEnterSymbol());
			out.append(TAG_EXCHANGE_VERSION);
			out.append(aAccount.mProtocolVersion);
			out.append(getEnterSymbol());
			out.append(TAG_CONFIGURATION);
			out.append(getConfiguration(aAccount));
			out.flush();
			out.close();
			return infoLog;
		} catch (IOException ex) {
			L.e("IOS Exception while writing to file application info " + ex.getMessage());
		}
		return null;
	}

	/**
	 * "%n" formats to the platform line separator, for example "\n" on Android.
	 */
	private String getEnterSymbol() {
		return String.format("%n");
	}

	/**
	 * The labels run straight into each toString text; the block starts on a new line and has a
	 * blank line between the general and account configs.
	 */
	private String getConfiguration(Account aAccount) {
		return getEnterSymbol() +
				"generalConfig" +
				mConfigStore.getGeneralConfig().toString() +
				getEnterSymbol() +
				getEnterSymbol() +
				"accountConfig" + 
				mConfigStore.getAccountConfig(aAccount.getId()).toString();
	}
}
