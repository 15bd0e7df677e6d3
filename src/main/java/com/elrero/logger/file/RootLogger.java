/*
 * Sets up logback once per process so the root logger writes to a size-triggered rolling file
 * under the app's files directory, and exposes the root level and the log files on disk.
 * configLogger must run before getCurrentLogFile or getAllLogFiles, which find the file through
 * the root logger's single FileAppender.
 */
package com.elrero.logger.file;

import android.content.Context;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.FileAppender;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.util.FileSize;
import ch.qos.logback.core.util.StatusPrinter;

import com.elrero.logger.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;

import org.slf4j.LoggerFactory;

public final class RootLogger {
	private static final String TAG = "RootLogger";

	private static final String MAX_FILE_SIZE = "1MB";
	private static final String LOG_FILE_NAME = "/log/milog.txt";
	/**
	 * %i becomes the window index, giving milog1.zip to milog3.zip next to milog.txt; the .zip
	 * suffix makes logback compress rolled files.
	 */
	private static final String ROLLOVER_FILE_NAME_PATTERN = "/log/milog%i.zip";
	private static final int MIN_INDEX = 1;
	private static final int MAX_INDEX = 3;

	private static final String LOGCAT_TAG_PERSONAL = "MI";
	private static final String RF_APPENDER_NAME = "FILE";

	/**
	 * setConfigured(false) allows configLogger to run again, which attaches a second FileAppender,
	 * after which getCurrentLogFile throws.
	 */
	private static boolean sConfigured = false;
	private static String tag;
	private static final org.slf4j.Logger LOG = LoggerFactory.getLogger(TAG);
	private static Logger L = Logger.getDefault();

	private RootLogger() {
	}

	public static boolean isConfigured() {
		return sConfigured;
	}

	public static void setConfigured(boolean sConfigured) {
		RootLogger.sConfigured = sConfigured;
	}

	public static org.slf4j.Logger configLogger(final Context context) {
		if (!isConfigured()) {
			// Marked configured before the setup steps, so a failure partway is not retried by
			// later calls.
			setConfigured(true);
			tag = LOGCAT_TAG_PERSONAL;
			L = Logger.create(tag);
			LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
			final String pathname = context.getFilesDir().getAbsolutePath();

			// Set default log level
			setLogLevel(LogLevel.DEBUG);

			// config log file
			configLogFiles(loggerContext, context, pathname);

			L.i("-------- Begin logback StatusPrinter from config");
			StatusPrinter.print(loggerContext);
			L.i("-------- End logback StatusPrinter");
		}
		return LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
	}

	private static void configLogFiles(LoggerContext loggerContext, Context context, String pathname) {
		L.i("-------- Begin logback FILE appender config");
		L.i("Creating RollingFileAppender");
		String currFileName = pathname + LOG_FILE_NAME;
		final RollingFileAppender<ILoggingEvent> rfAppender = new RollingFileAppender<ILoggingEvent>();
		rfAppender.setContext(loggerContext);
		rfAppender.setName(RF_APPENDER_NAME);
		rfAppender.setFile(currFileName);

		// Cycle through 3 files.
		L.i("Creating FixedWindowRollingPolicy:");
		FixedWindowRollingPolicy rollingPolicy = new FixedWindowRollingPolicy();
		rollingPolicy.setContext(loggerContext);
		rollingPolicy.setParent(rfAppender);
		String zipFileName = pathname + ROLLOVER_FILE_NAME_PATTERN;
		rollingPolicy.setFileNamePattern(zipFileName);
		rollingPolicy.setMinIndex(MIN_INDEX);
		rollingPolicy.setMaxIndex(MAX_INDEX);
		rollingPolicy.start();
		String output = rollingPolicy.getFileNamePattern();
		int out1 = rollingPolicy.getMinIndex();
		int out2 = rollingPolicy.getMaxIndex();
		L.i("  - fileNamePattern = " + output + ", minIndex = " + out1 + ", maxIndex = " + out2);

		L.i("Creating ClientTriggeringPolicy:");
		ClientTriggeringPolicy<ILoggingEvent> triggeringPolicy = new ClientTriggeringPolicy<ILoggingEvent>();
		FileSize fileSize = FileSize.valueOf(MAX_FILE_SIZE);
		triggeringPolicy.setMaxFileSize(fileSize);
		triggeringPolicy.start();
		String fs = String.valueOf(triggeringPolicy.getMaxFileSize());
		L.i("  - maxFileSize = " + fs);

		L.i("Creating PatternLayoutEncoder");
		// Must be registered before encoder.start(), which parses the pattern; otherwise %tid
		// would not be recognised.
		PatternLayout.defaultConverterMap.put("tid", ThreadIdConverter.class.getName());
		PatternLayoutEncoder encoder = new PatternLayoutEncoder();
		encoder.setContext(loggerContext);
		// Example line: "03-14 09:05:07 DEBUG [12] message", with the level left-aligned and
		// padded to five characters.
		encoder.setPattern("%date{MM-dd HH:mm:ss} %-5level [%tid] %msg%n");
		encoder.start();
		output = encoder.getPattern();
		L.i("  - pattern = " + output);

		// Sub-components are started first, then wired in; the appender is started only
		// afterwards, since it needs its policies and encoder.
		rfAppender.setRollingPolicy(rollingPolicy);
		rfAppender.setTriggeringPolicy(triggeringPolicy);
		rfAppender.setEncoder(encoder);

		L.i("Starting RollingFileAppender:");
		output = rfAppender.getName();
		String output2 = rfAppender.getFile();
		L.i("  - name = " + output + ", file = " + output2);
		rfAppender.start();


		// attach the rolling file appender to the logger
		L.i("Attaching RollingFileAppender[" + rfAppender.getName() + "] to the root logger");
		ch.qos.logback.classic.Logger rootLogger = loggerContext.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
		rootLogger.addAppender(rfAppender);
		L.i("Done");
	}

	public static void setLogLevel(LogLevel logLevel) {
		ch.qos.logback.classic.Logger rootLogger = (ch.qos.logback.classic.Logger) LoggerFactory
				.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
		rootLogger.setLevel(logLevel.toLogbackLevel());
		LOG.info("Log level changed to {}", logLevel);
	}

	public static LogLevel getLogLevel() {
		ch.qos.logback.classic.Logger rootLogger = (ch.qos.logback.classic.Logger) LoggerFactory
				.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
		return LogLevel.fromLogbackLevel(rootLogger.getLevel());
	}

	/**
	 * Expects at most one FileAppender on the root; RollingFileAppender counts as one. Returns
	 * null and logs an error when none exists.
	 */
	public static File getCurrentLogFile() {
		File file = null;
		boolean found = false;
		ch.qos.logback.classic.Logger rootLogger = (ch.qos.logback.classic.Logger) LoggerFactory
				.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
		Iterator<Appender<ILoggingEvent>> i = rootLogger.iteratorForAppenders();
		while (i.hasNext()) {
			Appender<ILoggingEvent> appender = i.next();
			if (appender instanceof FileAppender) {
				if (!found) {
					FileAppender<ILoggingEvent> fileAppender = (FileAppender<ILoggingEvent>) appender;
					file = new File(fileAppender.getFile());
					found = true;
				} else {
					throw new IllegalStateException("Expecting only one file appender");
				}
			}
		}

		if (!found) {
			LOG.error("Unable to get log file name - null file appender");
		}
		return file;
	}

	/**
	 * Derives the prefix from the current file. For ".../files/log/milog.txt", dir is
	 * ".../files/log" and prefix is "milog", which matches milog.txt and milog1.zip to milog3.zip.
	 * The name needs a dot after the last slash, and getCurrentLogFile must not return null.
	 */
	public static File[] getAllLogFiles() {
		final String currentLogFile = getCurrentLogFile().getAbsolutePath();
		int slashInd = currentLogFile.lastIndexOf('/');
		File dir = new File(currentLogFile.substring(0, slashInd));
		int firstdotInd = currentLogFile.indexOf('.', slashInd + 1);

		final String prefix = currentLogFile.substring(slashInd + 1, firstdotInd);

		// listFiles returns null if the directory cannot be read.
		return dir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.startsWith(prefix);
			}
		});
	}

	public enum LogLevel {
		TRACE(Level.TRACE), DEBUG(Level.DEBUG), INFO(Level.INFO), WARN(Level.WARN), ERROR(Level.ERROR), OFF(Level.OFF);

		private Level level;

		LogLevel(Level level) {
			this.level = level;
		}

		/**
		 * Null, and any level not listed here, such as ALL, map to OFF.
		 */
		public static LogLevel fromLogbackLevel(Level logbackLevel) {
			if (logbackLevel != null) {
				if (logbackLevel == Level.TRACE) {
					return TRACE;
				} else if (logbackLevel == Level.DEBUG) {
					return DEBUG;
				} else if (logbackLevel == Level.INFO) {
					return INFO;
				} else if (logbackLevel == Level.WARN) {
					return WARN;
				} else if (logbackLevel == Level.ERROR) {
					return ERROR;
				}
			}
			return OFF;
		}

		public Level toLogbackLevel() {
			return level;
		}

	}
}
