package com.elrero.logger.file;

/**
 * Error codes which will be shown in the UI in support of a sendLogs action.
 */
final class SendLogsErrorCode {
	/**
	 * Each failure code is its own bit so codes can be OR-ed together. For example, 0x900 is
	 * ZIP_FAILED plus SYSTEM_LOG_IO_EXCEPTION. A new code needs an unused bit.
	 */
	public static final int SUCCESS = 0;
	public static final int CREATE_TMP_DIR_FAILED = 1;
	public static final int CLIENT_LOG_IO_EXCEPTION = 16;
	public static final int SYSTEM_LOG_INTERRUPTED_EXCEPTION = 128;
	public static final int SYSTEM_LOG_IO_EXCEPTION = 256;
	public static final int NO_FILES_TO_ZIP = 1024;
	public static final int ZIP_FAILED = 2048;
	public static final int ENCRYPT_ZIP_FILE_FAILED = 4096;

	private SendLogsErrorCode() {
	}
}
