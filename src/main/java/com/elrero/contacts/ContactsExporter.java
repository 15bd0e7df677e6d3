/*
 * Copies contacts held in the app's own contacts provider into the device's Android contacts store
 * under the Android account matching each mail account, and removes or unlinks those copies again.
 * export and cleanup only start ExportContactsService, which then calls exportToNativeContacts, or
 * removeContactsFromNative and unlinkContactsFromNative, once per mail account. An export run
 * makes sure a visible device group exists, deletes device copies of contacts that were deleted in
 * the app, clears the deleted flag on this account's device rows, and then recreates every app
 * contact marked native-dirty. The two stores are linked only through the NATIVE_ID and
 * NATIVE_DIRTY columns of the app's raw contacts, which each run writes back in one batch.
 */
package com.elrero.contacts;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.email.Preferences;
import com.elrero.androidcommon.provider.ContactsContract;
import com.elrero.androidcommon.provider.ContactsContract.RawContacts;
import com.elrero.core.account.AccountUtils;
import com.elrero.logger.Logger;
import com.elrero.permissions.PermissionsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Class responsible for exporting contacts to native android contacts
 */
@Singleton
public class ContactsExporter {
	private static final Logger L = Logger.create(ContactsExporter.class);

	/**
	 * Named application context; every resolver call and each service start goes through it.
	 */
	private final Context mContext;
	private final Preferences mPreferences;
	private final PermissionsManager mPermissionsManager;

	@Inject
	ContactsExporter(@Named("application") Context context, Preferences preferences,
	                 PermissionsManager permissionsManager) {
		mContext = context;
		mPreferences = preferences;
		mPermissionsManager = permissionsManager;
	}

	/**
	 * Both contacts permission checks must pass, or nothing happens and no error is reported; the
	 * export preferences are checked later, inside the service.
	 */
	public void export() {
		if (mPermissionsManager.hasContactsWritePermissions() && mPermissionsManager.hasContactsPermissions()) {
			ExportContactsService.startExport(mContext);
		}
	}

	/**
	 * No permission check here: the service runs removal and unlinking for each account, and only
	 * removeContactsFromNative checks permissions itself.
	 */
	public void cleanup() {
		ExportContactsService.startCleanup(mContext);
	}

	/**
	 * Exports contacts from provider to native android contacts
	 */
	void exportToNativeContacts(String accountName) {
		L.d("Start exporting");
		// If the account's device group is flagged deleted, this call first removes and unlinks
		// all of the account's contacts, which marks every app row dirty so the loop below
		// recopies them all. A null group cursor yields 0 as the group id.
		long groupId = createGroupInNativeIfNotExist(accountName);

		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		ContentResolver contentResolver = mContext.getContentResolver();
		// Each returned id is a device row that was just deleted; an update is queued to clear the
		// dirty flag on the app row linked to it by NATIVE_ID. Nothing is written until the batch
		// at the end of the method.
		for (String id : removeDeletedContactsFromNative(accountName)) {
			L.d("Clean native dirty flag for id: " + id);
			operations.add(ContentProviderOperation.newUpdate(
					addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
					.withValue(RawContacts.NATIVE_DIRTY, 0)
					.withSelection(RawContacts.NATIVE_ID + "=?", new String[]{id})
					.withYieldAllowed(true)
					.build());
		}
		// Runs after the sync-adapter deletes above, which remove rows outright. Only device rows
		// of this account still flagged DELETED=1 are reset to 0.
		restoreDeletedNativeContacts(accountName);

		// Column 0 is the app contact id and column 1 the linked device id. Only dirty rows of
		// this account with a positive contact id are read.
		try (Cursor cursor = contentResolver.query(RawContacts.CONTENT_URI,
				new String[]{RawContacts.CONTACT_ID, RawContacts.NATIVE_ID},
				RawContacts.NATIVE_DIRTY + "=1 AND " + RawContacts.CONTACT_ID + " > 0 AND "
						+ RawContacts.ACCOUNT_NAME + "=?", new String[]{accountName}, null)) {
			if (cursor == null) {
				return;
			}
			while (cursor.moveToNext()) {
				try {
					String id = String.valueOf(cursor.getLong(0));
					String nativeId = null;
					// A device id of 0 or less means no device copy exists yet, so nativeId stays
					// null and nothing is deleted before copying.
					if (cursor.getLong(1) > 0L) {
						nativeId = String.valueOf(cursor.getLong(1));
					}
					L.d("Contact id: " + id + " native contact id:" + nativeId);
					// A changed contact is never updated in place: its old device copy is deleted
					// and a new one inserted, so its device id changes on every export.
					if (nativeId != null) {
						deleteFromNative(nativeId);
					}
					// A null result still clears the dirty flag and stores a null NATIVE_ID below.
					nativeId = copyContact(accountName, id, groupId);
					// The selection uses CONTACT_ID, so every app row with this contact id gets
					// the new device id and a cleared flag.
					operations.add(ContentProviderOperation.newUpdate(
							addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
							.withValue(RawContacts.NATIVE_DIRTY, 0)
							.withValue(RawContacts.NATIVE_ID, nativeId)
							.withSelection(RawContacts.CONTACT_ID + "=?", new String[]{id})
							.withYieldAllowed(true)
							.build());
					L.d("Email+ contact with id: " + id + " is copied to native with id: " + nativeId);
				} catch (Exception e) {
					L.e("Failed to copy contact", e);
				}
			}
			// All flag and link updates go to the app's authority in a single batch.
			// withYieldAllowed lets the provider yield between operations.
			mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
		} catch (Exception e) {
			// If the query or the batch fails, no queued update is applied and the affected rows
			// stay dirty for the next run.
			L.e("Failed to export any changes to native", e);
		}
	}

	/**
	 * Adds caller_is_syncadapter=true to the URI. For the device contacts provider, a delete made
	 * this way removes the row instead of only flagging it DELETED. The same helper is also
	 * applied to the app provider's URIs.
	 */
	private static Uri addCallerIsSyncAdapterParameter(Uri uri) {
		return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER,
				"true").build();
	}

	private void restoreDeletedNativeContacts(String accountName) {
		// The name and type returned here scope the update to this one Android account.
		Account androidAccount = AccountUtils.getAndroidAccount(accountName);

		ContentValues values = new ContentValues();
		values.put(RawContacts.DELETED, 0);
		mContext.getContentResolver().update(android.provider.ContactsContract.RawContacts.CONTENT_URI, values,
				RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND " +
						RawContacts.DELETED + "=1",
				new String[]{androidAccount.name, androidAccount.type});
	}

	/**
	 * Removes all contacts in M+ account from android native contacts
	 *
	 * @param accountName if null or empty will remove contacts from all M+ accounts, otherwise from specific one
	 */
	public synchronized void removeContactsFromNative(String accountName) {
		// A null or empty name widens both deletes to every account of the fixed account type
		// below.
		boolean hasAccountName = !TextUtils.isEmpty(accountName);
		// Returns silently without both contacts permissions, so the deletes below never run
		// without them.
		if (!mPermissionsManager.hasContactsWritePermissions() || !mPermissionsManager.hasContactsPermissions()) {
			return;
		}

		// This method is also reached from inside the service, both from cleanup and from an
		// export whose group was deleted, so it can stop the service that is calling it.
		mContext.stopService(new Intent(mContext, ExportContactsService.class));
		final String selection =
				(hasAccountName ? (RawContacts.ACCOUNT_NAME + "=? AND ") : "") +
						RawContacts.ACCOUNT_TYPE + "=?";
		final String[] selectionArgs = hasAccountName ?
				new String[]{accountName, "com.mi.exchange"} : new String[]{"com.mi.exchange"};

		// Raw contacts are deleted before the groups with the same selection. The next export then
		// finds no group and creates a fresh one.
		mContext.getContentResolver().delete(
				addCallerIsSyncAdapterParameter(android.provider.ContactsContract.RawContacts.CONTENT_URI),
				selection,
				selectionArgs);

		mContext.getContentResolver().delete(
				addCallerIsSyncAdapterParameter(android.provider.ContactsContract.Groups.CONTENT_URI),
				selection,
				selectionArgs);
	}

	/**
	 * Unlink exported contacts in M+ from these ones in native android provider by resetting
	 * native_id to 0 and marking them as native dirty.
	 * @param accountName if null or empty will unlink contacts for all accounts. Otherwise only for specific one.
	 */
	public synchronized void unlinkContactsFromNative(String accountName) {
		// A null or empty name updates every row in the app provider, because both selection and
		// args are null.
		boolean hasAccountName = !TextUtils.isEmpty(accountName);

		ContentValues values = new ContentValues();
		// Storing a device id of 0 means the next export skips the delete step and inserts a
		// brand-new device copy of each row, leaving any old device rows alone.
		values.put(RawContacts.NATIVE_DIRTY, true);
		values.put(RawContacts.NATIVE_ID, 0);

		String selection = hasAccountName ? (RawContacts.ACCOUNT_NAME + "=?") : null;
		String[] selectionArgs = hasAccountName ? new String[]{accountName} : null;

		mContext.getContentResolver().update(
				addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI),
				values,
				selection,
				selectionArgs);
	}

	/**
	 * Collects the native ids of our contacts that are deleted, still dirty and linked, and
	 * deletes those device raw contacts in one statement. Ids 12 and 15 give "_ID IN (12,15)". The
	 * ids come from getLong, so the list holds only digits and commas. Both the query and the
	 * delete are limited to this account.
	 */
	private List<String> removeDeletedContactsFromNative(String accountName) {
		// The ids go back to the caller as strings, so it can clear the dirty flag on the app rows
		// that match each NATIVE_ID.
		final List<String> result = new ArrayList<>();
		boolean isFirst = true;
		StringBuilder str = new StringBuilder();
		try (Cursor cursor = mContext.getContentResolver().query(RawContacts.CONTENT_URI,
				new String[]{RawContacts.NATIVE_ID},
				RawContacts.DELETED + " = 1 AND " + RawContacts.NATIVE_DIRTY + " = 1 AND " + RawContacts.NATIVE_ID + "> 0 AND "
						+ RawContacts.ACCOUNT_NAME + "=?",
				new String[]{accountName},
				null)) {
			// With a null cursor, an empty list is returned and nothing is deleted.
			if (cursor == null) {
				return result;
			}
			while (cursor.moveToNext()) {
				if (!isFirst) {
					str.append(",");
				}
				str.append(cursor.getLong(0));
				result.add(String.valueOf(cursor.getLong(0)));
				isFirst = false;
			}
		}
		// With no ids, the delete is skipped, so a selection ending in "IN ()" is never sent.
		if(str.length() > 0) {
			Account androidAccount = AccountUtils.getAndroidAccount(accountName);
			mContext.getContentResolver().delete(
					addCallerIsSyncAdapterParameter(android.provider.ContactsContract.RawContacts.CONTENT_URI),
					RawContacts.ACCOUNT_NAME + "=? AND " + RawContacts.ACCOUNT_TYPE + "=? AND " + RawContacts._ID + " IN " +
							"(" + str.toString() + ")",
					new String[]{androidAccount.name, androidAccount.type});
		}
		return result;
	}

	/**
	 * Delete contact in native by its native id
	 */
	private void deleteFromNative(String id) {
		// The delete matches on the device row id alone, with no account filter.
		mContext.getContentResolver().delete(
				addCallerIsSyncAdapterParameter(android.provider.ContactsContract.RawContacts.CONTENT_URI),
				RawContacts._ID + "=?",
				new String[]{id});
	}

	/**
	 * Delete contact in native by ID of imported by us contact
	 */
	public void deleteFromNativeByOurId(long ourId) {
		// Both export preferences must be on, the same gate the service applies before exporting.
		if (!mPreferences.isExportContactsAllowed() || !mPreferences.shouldExportContactsToNative()) {
			return;
		}

		// Finds the app raw contact by its own _ID and deletes whatever device row its NATIVE_ID
		// names. If there is no such row, nothing is deleted.
		try (Cursor cursor = mContext.getContentResolver().query(RawContacts.CONTENT_URI,
				new String[]{RawContacts.NATIVE_ID},
				RawContacts._ID + " = ?",
				new String[]{String.valueOf(ourId)},
				null)) {
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					deleteFromNative(cursor.getString(0));
				}
			}
		}
	}

	/**
	 * Only the first device group of the account is inspected. Column 0 is its id and column 1 its
	 * DELETED flag.
	 */
	private long createGroupInNativeIfNotExist(String accountName) {
		Account androidAccount = AccountUtils.getAndroidAccount(accountName);
		ContentResolver contentResolver = mContext.getContentResolver();
		try (Cursor cursor = contentResolver.query(
				android.provider.ContactsContract.Groups.CONTENT_URI,
				new String[]{android.provider.ContactsContract.Groups._ID, android.provider
						.ContactsContract.Groups
						.DELETED},
				android.provider.ContactsContract.Groups.ACCOUNT_TYPE + "=? AND " +
						android.provider.ContactsContract.Groups
								.ACCOUNT_NAME + "=?",
				new String[]{androidAccount.type, androidAccount.name},
				null)) {
			if (cursor == null) {
				return 0;
			}
			if (cursor.moveToFirst()) {
				long id = cursor.getLong(0);
				// A group still present but flagged deleted is treated as gone: the account's
				// device contacts are cleared and unlinked, and a new group is made.
				boolean needToCreateNewOne = cursor.getInt(1) == 1;
				if (needToCreateNewOne) {
					// This also queues a cleanup run in the service, which later removes and
					// unlinks again for every mail account, not just this one.
					ExportContactsService.startCleanup(mContext);
					removeContactsFromNative(androidAccount.name);
					unlinkContactsFromNative(androidAccount.name);
					return createGroupInNative(androidAccount);
				} else {
					return id;
				}
			} else {
				return createGroupInNative(androidAccount);
			}
		}
	}

	/**
	 * The returned id is the second path segment of the inserted group URI; for ".../groups/42"
	 * the segments are ["groups", "42"], giving 42. A null insert result makes requireNonNull
	 * throw, and this happens outside the export method's try block.
	 */
	private long createGroupInNative(Account account) {
		ContentValues values = new ContentValues();
		values.put(android.provider.ContactsContract.Groups.ACCOUNT_NAME, account.name);
		values.put(android.provider.ContactsContract.Groups.ACCOUNT_TYPE, account.type);
		values.put(android.provider.ContactsContract.Groups.TITLE,
				mContext.getString(com.elrero.core.R.string.elrero_group));
		values.put(android.provider.ContactsContract.Groups.GROUP_VISIBLE, 1);
		return Long.parseLong(
				Objects.requireNonNull(mContext.getContentResolver().insert(
						android.provider.ContactsContract.Groups.CONTENT_URI,
						values)).getPathSegments().get(1));
	}

	/**
	 * Copy specific contact from provider to native
	 */
	private String copyContact(String accountName, String contactId, long groupId) throws Exception {
		// One batch builds the whole device contact: operation 0 inserts the raw contact,
		// operation 1 adds group membership, and each exportable data row adds one more insert.
		// Back reference 0 fills RAW_CONTACT_ID with the id produced by operation 0.
		ContentResolver contentResolver = mContext.getContentResolver();
		Account androidAccount = AccountUtils.getAndroidAccount(accountName);

		ArrayList<ContentProviderOperation> operations = new ArrayList<>();
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(android.provider.ContactsContract.RawContacts.CONTENT_URI);
		builder.withValue(android.provider.ContactsContract.RawContacts.ACCOUNT_NAME, androidAccount.name);
		builder.withValue(android.provider.ContactsContract.RawContacts.ACCOUNT_TYPE, androidAccount.type);
		operations.add(builder.build());
		// A null projection reads every column, because each copy helper looks up its own columns
		// by name.
		try (Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
				null, ContactsContract.Data.CONTACT_ID +
						" = ?", new String[]{contactId}, null)) {
			// A null cursor returns before anything is inserted, even though operation 0 is
			// already queued.
			if (cursor == null) {
				return null;
			}
			// The membership row is added even when no data row passes the filters below, so a
			// contact with no exportable data still gets an empty device contact in the group.
			operations.add(ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.CommonDataKinds.GroupMembership.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.GroupMembership
							.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, groupId)
					.build());

			while (cursor.moveToNext()) {
				// A fresh builder is started for each row; when a row is filtered out, that
				// builder is simply discarded.
				builder = ContentProviderOperation.newInsert(android.provider.ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0);
				String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
				if(!isExportable(mimeType)) {
					continue;
				}
				builder.withValue(ContactsContract.Data.MIMETYPE, mimeType);
				if (!copyMimeData(builder, cursor, mimeType)) {
					L.w("Failed to copy contact's data");
					continue;
				}
				operations.add(builder.build());
			}
		}

		if (operations.size() > 0) {
			ContentProviderResult[] results = contentResolver.applyBatch(
					android.provider.ContactsContract.AUTHORITY, operations);
			// results[0] belongs to the raw contact insert, and its URI's second path segment is
			// the new device id; ".../raw_contacts/57" gives "57".
			if (results[0].uri != null) {
				return results[0].uri.getPathSegments().get(1);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}
	// With "name_number" only name and phone data are exported, otherwise everything
	private boolean isExportable(String mimeType) {
		// With the setting "name_number", a mime type ending in "/phone_v2" or "/name" passes and
		// one ending in "/email_v2" does not. A type ending in "/nickname" does not match "/name",
		// since the character before "name" is 'k'. Any other setting value lets every type
		// through.
		return !"name_number".equals(mPreferences.getContactsExportableFields()) ||
				mimeType.endsWith(PHONE_MIME_TYPE) || mimeType.endsWith(NAME_MIME_TYPE);
	}

	/**
	 * These are suffixes compared with endsWith against full mime types. No suffix is the end of
	 * another, so the order of the checks below does not change the result.
	 */
	private static final String EMAIL_MIME_TYPE = "/email_v2";
	private static final String PHONE_MIME_TYPE = "/phone_v2";
	private static final String NAME_MIME_TYPE = "/name";
	private static final String IM_MIME_TYPE = "/im";
	private static final String NICKNAME_MIME_TYPE = "/nickname";
	private static final String NOTE_MIME_TYPE = "/note";
	private static final String ORGANIZATION_MIME_TYPE = "/organization";
	private static final String PHOTO_MIME_TYPE = "/photo";
	private static final String RELATION_MIME_TYPE = "/relation";
	private static final String POSTAL_ADDRESS_MIME_TYPE = "/postal-address_v2";
	private static final String WEBSITE_MIME_TYPE = "/website";

	/**
	 * Returns false only for a suffix not listed. The caller then logs and skips that row, leaving
	 * the builder unused.
	 */
	private static boolean copyMimeData(ContentProviderOperation.Builder builder, Cursor cursor,
			String mimeType) {
		if (mimeType.endsWith(EMAIL_MIME_TYPE)) {
			copyEmailData(builder, cursor);
		} else if (mimeType.endsWith(PHONE_MIME_TYPE)){
			copyPhoneData(builder, cursor);
		} else if (mimeType.endsWith(NAME_MIME_TYPE)){
			copyStructuredNameData(builder, cursor);
		} else if (mimeType.endsWith(IM_MIME_TYPE)){
			copyImData(builder, cursor);
		} else if (mimeType.endsWith(NICKNAME_MIME_TYPE)){
			copyNicknameData(builder, cursor);
		} else if (mimeType.endsWith(NOTE_MIME_TYPE)){
			copyNoteData(builder, cursor);
		} else if (mimeType.endsWith(ORGANIZATION_MIME_TYPE)){
			copyOrganizationData(builder, cursor);
		} else if (mimeType.endsWith(PHOTO_MIME_TYPE)){
			copyPhotoData(builder, cursor);
		} else if (mimeType.endsWith(RELATION_MIME_TYPE)){
			copyRelationData(builder, cursor);
		} else if (mimeType.endsWith(POSTAL_ADDRESS_MIME_TYPE)){
			copyStructuredPostalData(builder, cursor);
		} else if (mimeType.endsWith(WEBSITE_MIME_TYPE)){
			copyWebsiteData(builder, cursor);
		} else {
			L.w("Unknown type " + mimeType);
			return false;
		}
		return true;
	}

	/**
	 * Each kind copies its main value, the shared TYPE column and a LABEL, so custom labels
	 * survive.
	 */
	private static void copyPhoneData(ContentProviderOperation.Builder builder, Cursor fromCursor) {
		copyString(builder, fromCursor, ContactsContract.CommonDataKinds.Phone.NUMBER);
		copyType(builder, fromCursor);
		copyString(builder, fromCursor, ContactsContract.CommonDataKinds.Phone.LABEL);
	}

	private static void copyStructuredNameData(ContentProviderOperation.Builder builder, Cursor cursor) {
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredName.PREFIX);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredName.SUFFIX);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME);
	}

	private static void copyEmailData(ContentProviderOperation.Builder builder, Cursor fromCursor) {
		copyString(builder, fromCursor, ContactsContract.CommonDataKinds.Email.ADDRESS);
		copyType(builder, fromCursor);
		copyString(builder, fromCursor, ContactsContract.CommonDataKinds.Email.LABEL);
	}

	private static void copyImData(ContentProviderOperation.Builder builder, Cursor cursor) {
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Im.DATA);
		copyType(builder, cursor);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Im.LABEL);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Im.PROTOCOL);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL);
	}

	private static void copyNicknameData(ContentProviderOperation.Builder builder, Cursor cursor) {
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Nickname.NAME);
		copyType(builder, cursor);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Nickname.LABEL);
	}

	private static void copyNoteData(ContentProviderOperation.Builder builder, Cursor cursor) {
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Note.NOTE);
	}

	private static void copyOrganizationData(ContentProviderOperation.Builder builder, Cursor cursor) {
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Organization.COMPANY);
		copyType(builder, cursor);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Organization.LABEL);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Organization.TITLE);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Organization.DEPARTMENT);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Organization.JOB_DESCRIPTION);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Organization.SYMBOL);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Organization.PHONETIC_NAME);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Organization.OFFICE_LOCATION);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Organization.PHONETIC_NAME_STYLE);
	}

	/**
	 * A photo copies only the DATA15 blob, read as raw bytes rather than as a string.
	 */
	private static void copyPhotoData(ContentProviderOperation.Builder builder, Cursor cursor) {
		builder.withValue(ContactsContract.Data.DATA15, cursor.getBlob(cursor.getColumnIndex(ContactsContract.Data
				.DATA15)));
	}

	private static void copyRelationData(ContentProviderOperation.Builder builder, Cursor cursor) {
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Relation.NAME);
		copyType(builder, cursor);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Relation.LABEL);
	}

	private static void copyStructuredPostalData(ContentProviderOperation.Builder builder, Cursor cursor) {
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS);
		copyType(builder, cursor);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredPostal.LABEL);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredPostal.STREET);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredPostal.POBOX);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredPostal.CITY);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredPostal.REGION);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY);
	}

	private static void copyWebsiteData(ContentProviderOperation.Builder builder, Cursor cursor) {
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Website.URL);
		copyType(builder, cursor);
		copyString(builder, cursor, ContactsContract.CommonDataKinds.Website.LABEL);
	}

	/**
	 * TYPE has the same column name in every data kind, so one helper serves them all. It is read
	 * and written as an int.
	 */
	private static void copyType(ContentProviderOperation.Builder builder, Cursor cursor) {
		builder.withValue(ContactsContract.CommonDataKinds.BaseTypes.TYPE,
				cursor.getInt(cursor
						.getColumnIndex
								(ContactsContract.CommonDataKinds
										.BaseTypes.TYPE)));
	}

	/**
	 * The same column name is used both to read the app's data row and as the key in the device
	 * insert, so the app's Data columns must carry the same names as the device columns.
	 */
	private static void copyString(ContentProviderOperation.Builder builder, Cursor cursor, String stringToCopy) {

		builder.withValue(stringToCopy, cursor.getString(cursor.getColumnIndex
				(stringToCopy)));
	}
}
