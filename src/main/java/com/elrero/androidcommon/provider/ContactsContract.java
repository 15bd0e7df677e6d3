/*
 * Names everything the app needs to talk to its contacts provider: an authority, uris for
 * contacts, raw contacts and data, their column names, and a helper that signals directory
 * changes. Data rows are generic: MIMETYPE says what a row holds, and data1, data2 and so on hold
 * its fields. Each CommonDataKinds class gives those generic columns kind-specific names. For an
 * email row, MIMETYPE is Email.CONTENT_ITEM_TYPE, data1 holds the address, data2 a type such as
 * TYPE_WORK (2) and data3 a custom label.
 */
package com.elrero.androidcommon.provider;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract of the app's own contacts provider: its authority, uris and the columns the app uses.
 * Column names and data kinds follow the platform's contacts contract.
 */
public final class ContactsContract {

    public static final String AUTHORITY = "com.elrero.contacts";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
    /**
     * This is a flag name, not a column. In the platform's contacts contract it is a uri query
     * parameter that marks the caller as a sync adapter.
     */
    public static final String CALLER_IS_SYNCADAPTER = "caller_is_syncadapter";

    private ContactsContract() {
    }

    public static final class Contacts implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "contacts");
        public static final String DISPLAY_NAME = "display_name";

        private Contacts() {
        }
    }

    /**
     * The account, dirty and deleted column strings are the same ones the calendar contract uses.
     */
    public static final class RawContacts implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "raw_contacts");
        public static final String CONTACT_ID = "contact_id";
        public static final String ACCOUNT_NAME = "account_name";
        public static final String ACCOUNT_TYPE = "account_type";
        public static final String DIRTY = "dirty";
        public static final String DELETED = "deleted";
        public static final String SYNC2 = "sync2";
        /** Id of the copy in the device's contacts, and whether that copy is out of date. */
        public static final String NATIVE_ID = "native_id";
        public static final String NATIVE_DIRTY = "native_dirty";

        private RawContacts() {
        }
    }

    /**
     * Only the generic columns used by name are defined here: DATA1 to DATA3 and DATA15. Kinds
     * that use data4 to data10 spell those names out as literals.
     */
    public static final class Data implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "data");
        public static final String RAW_CONTACT_ID = "raw_contact_id";
        public static final String CONTACT_ID = "contact_id";
        public static final String MIMETYPE = "mimetype";
        public static final String DATA1 = "data1";
        public static final String DATA2 = "data2";
        public static final String DATA3 = "data3";
        public static final String DATA15 = "data15";

        private Data() {
        }
    }

    public static final class Directory {

        private Directory() {
        }

        /** Tells observers that the list of contact directories changed. */
        public static void notifyDirectoryChange(ContentResolver resolver) {
            // The null observer means no observer is excluded, and false means no network sync is
            // requested. The uri is the authority plus "directories", which has no constant of its
            // own.
            resolver.notifyChange(Uri.withAppendedPath(AUTHORITY_URI, "directories"), null, false);
        }
    }

    public static final class CommonDataKinds {

        private CommonDataKinds() {
        }

        /**
         * Every kind that implements this puts TYPE in data2 and LABEL in data3, and keeps its
         * main value in data1.
         */
        public interface BaseTypes {
            String TYPE = Data.DATA2;
            String LABEL = Data.DATA3;
        }

        public static final class Email implements BaseTypes {
            public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/email_v2";
            public static final String ADDRESS = Data.DATA1;
            /**
             * This is not a data column: it is the contact's "display_name".
             * StructuredName.DISPLAY_NAME, by contrast, is data1.
             */
            public static final String DISPLAY_NAME = Contacts.DISPLAY_NAME;
            public static final int TYPE_HOME = 1;
            public static final int TYPE_WORK = 2;
            public static final int TYPE_OTHER = 3;

            private Email() {
            }
        }

        public static final class Phone implements BaseTypes {
            public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/phone_v2";
            /**
             * The dir form names a list of phone rows, while CONTENT_ITEM_TYPE names a single row.
             */
            public static final String CONTENT_TYPE = "vnd.android.cursor.dir/phone_v2";
            public static final String NUMBER = Data.DATA1;
            public static final String DISPLAY_NAME = Contacts.DISPLAY_NAME;
            /**
             * Type codes differ per kind. Phone's TYPE_WORK is 3 and TYPE_OTHER is 7, while
             * Email's are 2 and 3, so a TYPE value reads correctly only next to its MIMETYPE.
             */
            public static final int TYPE_HOME = 1;
            public static final int TYPE_MOBILE = 2;
            public static final int TYPE_WORK = 3;
            public static final int TYPE_OTHER = 7;

            private Phone() {
            }
        }

        /**
         * StructuredName does not implement BaseTypes, so here data2 and data3 hold the given and
         * family name, not a type and label.
         */
        public static final class StructuredName {
            public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/name";
            public static final String DISPLAY_NAME = Data.DATA1;
            public static final String GIVEN_NAME = Data.DATA2;
            public static final String FAMILY_NAME = Data.DATA3;
            public static final String PREFIX = "data4";
            public static final String MIDDLE_NAME = "data5";
            public static final String SUFFIX = "data6";
            public static final String PHONETIC_GIVEN_NAME = "data7";
            public static final String PHONETIC_MIDDLE_NAME = "data8";
            public static final String PHONETIC_FAMILY_NAME = "data9";

            private StructuredName() {
            }
        }

        public static final class Photo {
            public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/photo";
            public static final String PHOTO = Data.DATA15;

            private Photo() {
            }
        }

        public static final class Organization implements BaseTypes {
            public static final String COMPANY = Data.DATA1;
            public static final String TITLE = "data4";
            public static final String DEPARTMENT = "data5";
            public static final String JOB_DESCRIPTION = "data6";
            public static final String SYMBOL = "data7";
            public static final String PHONETIC_NAME = "data8";
            public static final String OFFICE_LOCATION = "data9";
            public static final String PHONETIC_NAME_STYLE = "data10";

            private Organization() {
            }
        }

        public static final class Im implements BaseTypes {
            public static final String DATA = Data.DATA1;
            public static final String PROTOCOL = "data5";
            public static final String CUSTOM_PROTOCOL = "data6";

            private Im() {
            }
        }

        public static final class Nickname implements BaseTypes {
            public static final String NAME = Data.DATA1;

            private Nickname() {
            }
        }

        /**
         * Note does not implement BaseTypes either, so a note row has only data1.
         */
        public static final class Note {
            public static final String NOTE = Data.DATA1;

            private Note() {
            }
        }

        public static final class Relation implements BaseTypes {
            public static final String NAME = Data.DATA1;

            private Relation() {
            }
        }

        /**
         * After the type and label, the postal fields fill data4 through data10.
         */
        public static final class StructuredPostal implements BaseTypes {
            public static final String FORMATTED_ADDRESS = Data.DATA1;
            public static final String STREET = "data4";
            public static final String POBOX = "data5";
            public static final String NEIGHBORHOOD = "data6";
            public static final String CITY = "data7";
            public static final String REGION = "data8";
            public static final String POSTCODE = "data9";
            public static final String COUNTRY = "data10";

            private StructuredPostal() {
            }
        }

        public static final class Website implements BaseTypes {
            public static final String URL = Data.DATA1;

            private Website() {
            }
        }

        public static final class GroupMembership {
            public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/group_membership";
            /**
             * This is the data row's own raw_contact_id column, not a kind field. The group
             * reference sits in data1.
             */
            public static final String RAW_CONTACT_ID = Data.RAW_CONTACT_ID;
            public static final String GROUP_ROW_ID = Data.DATA1;

            private GroupMembership() {
            }
        }
    }
}
