package com.android.emailcommon.utility;

import android.content.Context;

import com.android.emailcommon.provider.Mailbox;
import com.elrero.core.R;

/**
 * Utilities for and knowledge about systems mailboxes.
 */
public class Mailboxes {

	/**
	 * Given a system mailbox type, return the proper string for its name.
	 * @param context A Context to grab string resources from
	 * @param mailboxType A numeric mailbox type
	 * @return The appropriate string for the mailbox, as defined in resources
	 */
	public static String getSystemMailboxName(Context context, int mailboxType) {
	    final int id;
		// Only types 0 and 3 to 7 have names here; any other type, including 9, throws, whereas
		// getMailboxServerName returns an empty string for unknown types.
		switch (mailboxType) {
			case 0: // inbox
			    id = R.string.mailbox_name_server_inbox;
				break;
			case 4: // outbox
                id = R.string.mailbox_name_server_outbox;
				break;
			case 3: // drafts
                id = R.string.mailbox_name_server_drafts;
				break;
			case 5: // sent
                id = R.string.mailbox_name_server_sent;
				break;
			case 6: // trash
                id = R.string.mailbox_name_server_trash;
				break;
			case 7: // junk
                id = R.string.mailbox_name_server_junk;
				break;
			default:
				throw new IllegalArgumentException("Illegal mailbox type");
		}
		return context.getString(id);
	}

	/**
	 * Creates unpersisted mailbox for given account and given type.
	 * @param accountId Account ID the mailbox will belong to
	 * @param mailboxType Numeric mailbox type (cannot be the plain mail type, 1).
	 * @return The mailbox
	 */
	public static Mailbox newSystemMailbox(long accountId, int mailboxType, String mailboxName) {
		// Only type 1 is refused; any other value, known or not, is accepted.
		if (mailboxType == 1) {
			throw new IllegalArgumentException("Cannot specify TYPE_MAIL for a system mailbox");
		}
		// The returned mailbox is not saved here; the caller must persist it.
		Mailbox box = new Mailbox();
		box.mAccountKey = accountId;
		box.mType = mailboxType;
		box.mSyncInterval = -1;
		box.mFlagVisible = true;
		box.mDisplayName = mailboxName;
		box.mServerId = mailboxName;
		box.setParentKey(-1L);
		box.mFlags = 8;
		if (mailboxType == 0) {
		    // Set new mail notification status true when creating inbox
		    box.mNewEmailNotification = 1;
		}
		return box;
	}
	/**
     * Given a numeric mailbox type, return the server name string for such boxes,
     * or an empty string for types without one.
     * @param context A Context to grab string resources from
     * @param mailboxType A numeric mailbox type
     * @return The appropriate string for the mailbox, as defined in resources
     */
	 public static String getMailboxServerName(Context context, int mailboxType) {
		 final int id;
	 // Unlike getSystemMailboxName, this also covers type 9 and never throws for an unknown type.
	 switch (mailboxType) {
		case 0: // inbox
			id = R.string.mailbox_name_server_inbox;
			break;
		case 4: // outbox
			id = R.string.mailbox_name_server_outbox;
			break;
		case 3: // drafts
			id = R.string.mailbox_name_server_drafts;
			break;
		case 5: // sent
			id = R.string.mailbox_name_server_sent;
			break;
		case 6: // trash
			id = R.string.mailbox_name_server_trash;
			break;
		case 7: // junk
			id = R.string.mailbox_name_server_junk;
			break;
		case 9: // delegated drafts
			id = R.string.mailbox_name_local_delegated_drafts;
			break;
		default:
			// -1 marks "no name" and is checked below, so getString is never called with it.
			id = -1;
			break;
	    }
		return id != -1 ? context.getString(id) : "";
	}
	 
}
