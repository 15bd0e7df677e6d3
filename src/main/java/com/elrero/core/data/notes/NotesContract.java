package com.elrero.core.data.notes;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract for the notes content provider: authority, URIs and column names.
 */
public class NotesContract {
    public static final String AUTHORITY = "com.elrero.notes";

    public static final String CALLER_IS_SYNCADAPTER = "caller_is_syncadapter";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final int VERSION = 1;

    private NotesContract() { }  // No constructor accessible for this class

    public interface NoteColumns {

        /* Server ID for email notes */
        public static final String SERVER_ID = "serverId";

        /* email / notes */
        public static final String CATEGORY = "category";

        /* email / notes */
        public static final String SUBJECT = "subject";

        /* email / notes */
        public static final String BODY = "body";

        /* email / notes */
        public static final String BODY_TEXT = "bodyText";

        /* type of body email/notes */
        public static final String BODY_TYPE = "bodyType";


        /* Accounts table account id */
        public static final String ACCOUNT_ID = "accountId";

        /* Mailbox table folderId ID */
        public static final String FOLDER_ID = "folderId";

        /* Last modified date */
        public static final String LAST_MODIFIED_DATE = "lastModifiedDate";

        /* Marked for deletion */
        public static final String DELETED = "deleted";

        /**
         * Sync bookkeeping columns. NotesRepo treats _sync_dirty=1 as a note that has not been
         * synced yet.
         */
        public static final String _SYNC_LOCAL_ID = "_sync_local_id";

        public static final String _SYNC_DIRTY = "_sync_dirty";

        public static final String _SYNC_VERSION = "_sync_version";
    }

    public static final class Note implements BaseColumns, NoteColumns {

        /**
         * TABLE_NAME is a compile-time constant and is inlined here, so declaring it below this
         * field does not leave it null.
         */
        public static final Uri CONTENT_URI  = Uri.withAppendedPath(NotesContract.CONTENT_URI,
                Note.TABLE_NAME);

        public static final String TABLE_NAME = "notes";

        /**
         * Body type codes. NotesRepo.save stores TYPE_TEXT bodies as TYPE_HTML.
         */
        public static final int TYPE_TEXT = 0;

        public static final int TYPE_HTML = 1;

        public static final int TYPE_RTF = 2;

    }

}
