/*
 * Shared constants for the command exchange: command names, intent action and extra names, key
 * names and configuration modes. Interface fields are implicitly public, static and final, so the
 * entries without public are just as visible to every user.
 */
package com.android.email.aidl;

public interface EmailIPCConstants {
	
	/**
	 * Each command is a distinct string, so a receiver can tell them apart by plain equality.
	 */
	static final String COMMAND_ADD = "EXCHANGE_ADD";
	static final String COMMAND_UPDATE = "EXCHANGE_UPDATE";
	static final String COMMAND_WIPE = "EXCHANGE_WIPE";
	static final String COMMAND_GET_EXISTING_CONFIG = "EXCHANGE_GET_EXISTING_CONFIG";
	static final String COMMAND_WIPE_ALL = "EXCHANGE_WIPE_ALL";
	static final String COMMAND_GET_LASTAPPLIED_CONFIG = "EXCHANGE_GET_LASTAPPLIED_CONFIG";
	static final String COMMAND_ACTIVATION_RESULT = "ACTIVATION_RESULT";

	static final String ACTIVATE_MANUAL_ACCOUNT_ACTION="ACTIVATE_ACCOUNT";
	static final String ACTIVATE_MANUAL_ACCOUNT_EMAIL="ACTIVATE_EMAIL";
	static final String NO_JUMP_TO_INBOX_INTENT = "DO_NOT_JUMP_TO_INBOX";
	
	// TAGS for KeyValueSet
	static final String TAG_COMMAND = "command";
	static final String TAG_RESPONSE = "response";
	static final String TAG_LOG = "log";
	static final String TAG_ERROR = "error";
	static final String TAG_CHECK_FREQUENCY_IN_MINUTES = "checkFrequency";
	static final String TAG_HOST = "host";
	static final String TAG_USER = "user";

	static final String TAG_PASSWORD = "password";
	static final String TAG_EMAIL = "email";
	static final String TAG_DOMAIN = "domain";
	static final String TAG_TYPE = "type";
	static final String TAG_PORT = "port";
	static final String TAG_CONFIGURATION_MODE = "configurationMode";
	/**
	 * Modes for the configurationMode key. When stored through KeyValueSet.set(key, int) they
	 * become the text "0", "1" or "2", which getInt reads back, and any other number matches none
	 * of them.
	 */
	public static final int CONFIGURATION_DEFAULT = 0;
	public static final int CONFIGURATION_CONCISE = 1;
	public static final int CONFIGURATION_SILENT = 2;
	
	static final String TAG_DEVICEID = "deviceId";
	
	/**
	 * KeyValueSet holds only strings, so a certificate or its password stored under these keys
	 * travels as text.
	 */
	static final String TAG_CERT = "certPkcs12";
	static final String TAG_CERT_PASSWORD = "certPassword";
	
	/**
	 * Flag keys: when read through KeyValueSet.getBoolean, only the text "true" in any case gives
	 * true, any other present value gives false, and only an absent key gives the default.
	 */
	static final String TAG_ACCEPT_ALL_CERTS = "acceptAllCerts";
	static final String TAG_USESSL = "useSSL";
	static final String TAG_PASTDAYSTOSYNC = "pastDaysToSync";
	static final String TAG_DISABLECOPYPASTE = "disableCopyPaste";
	static final String TAG_SHARECONTACTS = "shareContacts";
	static final String TAG_SHARECALENDAR = "shareCalendar";
	static final String TAG_SYNCEMAIL = "syncEmail";
	static final String TAG_SYNCCALENDAR = "syncCalendar";
	static final String TAG_SYNCCONTACTS = "syncContacts";
	static final String TAG_NAME = "name";
	static final String TAG_ACTIVATION_STATUS="activationStatus";
	static final String TAG_ACTIVATION_SUCCESS="activationSuccess";
	static final String TAG_ACTIVATION_FAILED_NO_MICLIENT="activationFailedNoMiClient";
	static final String TAG_ACTIVATION_FAILED_NOT_REGISTERED="activationFailedNotRegistered";
	static final String TAG_ACTIVATION_FAILED_CONN_PROBLEM="activationFailedConnProblem";
}
