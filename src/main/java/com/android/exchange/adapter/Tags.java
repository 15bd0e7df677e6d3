/*
 * Tag numbers of the ActiveSync WBXML code pages, grouped by page, each packing the page number
 * above the low six bits and the token into them, so value / 64 is the page and value % 64 the
 * token. The Serializer splits a value this way: it writes SWITCH_PAGE and the page when the page
 * differs from the current one, then the token, with 0x40 added when the element has content. The
 * operations in this package pass these constants to the Serializer and compare parsed tags
 * against them, so a value must keep both halves right for requests and responses to match.
 */
package com.android.exchange.adapter;

/**
 * WBXML tag numbers of the ActiveSync code pages: each value is page << 6 | token, the form the
 * Parser returns and the Serializer takes.
 */
public class Tags {
    // Page 0: AirSync
    public static final int SYNC_SYNC = 5;
    /**
     * Page 0 starts at 0 << 6 = 0, so these values are the tokens themselves; they begin at 5
     * because the WBXML global tokens 0x00 to 0x04 take the low codes, and the Serializer itself
     * writes 0x00 (SWITCH_PAGE), 0x01 (END) and 0x03 (STR_I).
     */
    public static final int SYNC_RESPONSES = 6;
    public static final int SYNC_ADD = 7;
    public static final int SYNC_CHANGE = 8;
    public static final int SYNC_DELETE = 9;
    public static final int SYNC_FETCH = 10;
    public static final int SYNC_SYNC_KEY = 11;
    public static final int SYNC_CLIENT_ID = 12;
    public static final int SYNC_SERVER_ID = 13;
    public static final int SYNC_STATUS = 14;
    public static final int SYNC_COLLECTION = 15;
    public static final int SYNC_CLASS = 16;
    public static final int SYNC_COLLECTION_ID = 18;
    public static final int SYNC_GET_CHANGES = 19;
    public static final int SYNC_MORE_AVAILABLE = 20;
    public static final int SYNC_WINDOW_SIZE = 21;
    public static final int SYNC_COMMANDS = 22;
    public static final int SYNC_OPTIONS = 23;
    public static final int SYNC_FILTER_TYPE = 24;
    /**
     * Page 0 tokens need not run without gaps; only each value's page and token count, e.g. 28 is
     * token 0x1C.
     */
    public static final int SYNC_COLLECTIONS = 28;
    public static final int SYNC_APPLICATION_DATA = 29;
    public static final int SYNC_DELETES_AS_MOVES = 30;
    public static final int SYNC_SOFT_DELETE = 33;

    // Page 1: Contacts
    public static final int CONTACTS_BUSINESS_PHONE = 83;
    /**
     * Contacts is page 1, so values start at 1 << 6 = 64; 89 is token 25 (0x19), written as 0x59
     * when the element holds data.
     */
    public static final int CONTACTS_COMPANY_NAME = 89;
    public static final int CONTACTS_EMAIL1_ADDRESS = 91;
    public static final int CONTACTS_EMAIL2_ADDRESS = 92;
    public static final int CONTACTS_EMAIL3_ADDRESS = 93;
    public static final int CONTACTS_FIRST_NAME = 95;
    public static final int CONTACTS_HOME_PHONE = 103;
    public static final int CONTACTS_JOB_TITLE = 104;
    public static final int CONTACTS_LAST_NAME = 105;
    public static final int CONTACTS_MIDDLE_NAME = 106;
    public static final int CONTACTS_MOBILE_PHONE = 107;

    // Page 2: Email
    public static final int EMAIL_DATE_RECEIVED = 143;
    /**
     * Email is page 2, base 128; 148 is token 20.
     */
    public static final int EMAIL_SUBJECT = 148;
    public static final int EMAIL_READ = 149;
    public static final int EMAIL_TO = 150;
    /**
     * Declaration order does not matter, only the value: 146 is page 2, token 18.
     */
    public static final int EMAIL_IMPORTANCE = 146;
    public static final int EMAIL_MESSAGE_CLASS = 147;
    public static final int EMAIL_CC = 151;
    public static final int EMAIL_FROM = 152;
    public static final int EMAIL_REPLY_TO = 153;
    /**
     * Tokens must stay at most 63 (0x3F), since the Serializer masks with 0x3F and a larger token
     * would spill into the page; 186 is token 58 and 189 is token 61.
     */
    public static final int EMAIL_FLAG = 186;
    public static final int EMAIL_FLAG_STATUS = 187;
    public static final int EMAIL_FLAG_TYPE = 189;
    // the MeetingRequest block of an invitation
    public static final int EMAIL_ALL_DAY_EVENT = 154;
    /**
     * The MeetingRequest block shares page 2 with the other mail fields, so writing it inside an
     * Email element needs no SWITCH_PAGE.
     */
    public static final int EMAIL_DTSTAMP = 157;
    public static final int EMAIL_END_TIME = 158;
    public static final int EMAIL_LOCATION = 161;
    public static final int EMAIL_MEETING_REQUEST = 162;
    public static final int EMAIL_ORGANIZER = 163;
    public static final int EMAIL_RECURRENCE_ID = 164;
    public static final int EMAIL_RESPONSE_REQUESTED = 166;
    public static final int EMAIL_START_TIME = 177;
    public static final int EMAIL_GLOBAL_OBJID = 180;

    // Page 4: Calendar
    public static final int CALENDAR_TIME_ZONE = 261;
    /**
     * Calendar is page 4, base 4 << 6 = 256; 262 is token 6.
     */
    public static final int CALENDAR_ALL_DAY_EVENT = 262;
    public static final int CALENDAR_ATTENDEES = 263;
    public static final int CALENDAR_ATTENDEE = 264;
    public static final int CALENDAR_ATTENDEE_EMAIL = 265;
    public static final int CALENDAR_ATTENDEE_NAME = 266;
    public static final int CALENDAR_BODY = 267;
    public static final int CALENDAR_BUSY_STATUS = 269;
    public static final int CALENDAR_END_TIME = 274;
    public static final int CALENDAR_LOCATION = 279;
    public static final int CALENDAR_ORGANIZER_EMAIL = 281;
    public static final int CALENDAR_ORGANIZER_NAME = 282;
    public static final int CALENDAR_SUBJECT = 294;
    public static final int CALENDAR_START_TIME = 295;
    public static final int CALENDAR_UID = 296;
    public static final int CALENDAR_ATTENDEE_STATUS = 297;
    public static final int CALENDAR_ATTENDEE_TYPE = 298;
    public static final int CALENDAR_RESPONSE_TYPE = 310;
    public static final int CALENDAR_CLIENT_UID = 316;

    // Page 5: Move
    public static final int MOVE_MOVE_ITEMS = 325;
    /**
     * Move is page 5, base 320; 326 is token 6. EasMoveItems nests MOVE_MOVE inside
     * MOVE_MOVE_ITEMS and reads MOVE_RESPONSE blocks back.
     */
    public static final int MOVE_MOVE = 326;
    public static final int MOVE_SRCMSGID = 327;
    public static final int MOVE_SRCFLDID = 328;
    public static final int MOVE_DSTFLDID = 329;
    public static final int MOVE_RESPONSE = 330;
    public static final int MOVE_STATUS = 331;
    public static final int MOVE_DSTMSGID = 332;

    // Page 7: FolderHierarchy
    public static final int FOLDER_DISPLAY_NAME = 455;
    /**
     * FolderHierarchy is page 7, base 448; EasFolderSync writes FOLDER_FOLDER_SYNC (470, token 22)
     * around FOLDER_SYNC_KEY (466, token 18).
     */
    public static final int FOLDER_SERVER_ID = 456;
    public static final int FOLDER_PARENT_ID = 457;
    public static final int FOLDER_TYPE = 458;
    public static final int FOLDER_STATUS = 460;
    public static final int FOLDER_CHANGES = 462;
    public static final int FOLDER_ADD = 463;
    public static final int FOLDER_DELETE = 464;
    public static final int FOLDER_UPDATE = 465;
    public static final int FOLDER_SYNC_KEY = 466;
    public static final int FOLDER_FOLDER_SYNC = 470;

    // Page 8: MeetingResponse
    public static final int MEETING_COLLECTION_ID = 518;
    /**
     * MeetingResponse is page 8, base 512; 519 is token 7 and MEETING_REQUEST 521 is token 9.
     */
    public static final int MEETING_MEETING_RESPONSE = 519;
    public static final int MEETING_REQUEST_ID = 520;
    public static final int MEETING_REQUEST = 521;
    public static final int MEETING_USER_RESPONSE = 524;

    // Page 10: ResolveRecipients
    public static final int RECIPIENTS_RESOLVE_RECIPIENTS = 645;
    /**
     * ResolveRecipients is page 10, base 640; 646 is token 6.
     */
    public static final int RECIPIENTS_RESPONSE = 646;
    public static final int RECIPIENTS_STATUS = 647;
    public static final int RECIPIENTS_RECIPIENT = 649;
    public static final int RECIPIENTS_EMAIL = 651;
    public static final int RECIPIENTS_CERTIFICATES = 652;
    public static final int RECIPIENTS_CERTIFICATE = 653;

    // Page 13: Ping
    public static final int PING_PING = 837;
    /**
     * Ping is page 13, base 832; 839 is token 7.
     */
    public static final int PING_STATUS = 839;
    public static final int PING_HEARTBEAT_INTERVAL = 840;
    public static final int PING_FOLDERS = 841;
    public static final int PING_FOLDER = 842;
    public static final int PING_ID = 843;
    public static final int PING_CLASS = 844;

    // Page 14: Provision
    public static final int PROVISION_PROVISION = 901;
    /**
     * Provision is page 14, base 896; 902 is token 6.
     */
    public static final int PROVISION_POLICIES = 902;
    public static final int PROVISION_POLICY = 903;
    public static final int PROVISION_POLICY_TYPE = 904;
    public static final int PROVISION_POLICY_KEY = 905;
    public static final int PROVISION_STATUS = 907;

    // Page 15: Search
    public static final int SEARCH_SEARCH = 965;
    /**
     * Search is page 15, base 960; 967 is token 7, and SEARCH_MAX_PICTURES 995 is token 35.
     */
    public static final int SEARCH_STORE = 967;
    public static final int SEARCH_NAME = 968;
    public static final int SEARCH_QUERY = 969;
    public static final int SEARCH_OPTIONS = 970;
    public static final int SEARCH_RANGE = 971;
    public static final int SEARCH_STATUS = 972;
    public static final int SEARCH_RESPONSE = 973;
    public static final int SEARCH_RESULT = 974;
    public static final int SEARCH_PROPERTIES = 975;
    public static final int SEARCH_TOTAL = 976;
    public static final int SEARCH_AND = 979;
    public static final int SEARCH_FREE_TEXT = 981;
    public static final int SEARCH_LONG_ID = 984;
    public static final int SEARCH_PICTURE = 993;
    public static final int SEARCH_MAX_PICTURES = 995;

    // Page 16: GAL
    public static final int GAL_DISPLAY_NAME = 1029;
    /**
     * GAL is page 16, base 1024; 1030 is token 6.
     */
    public static final int GAL_PHONE = 1030;
    public static final int GAL_OFFICE = 1031;
    public static final int GAL_TITLE = 1032;
    public static final int GAL_COMPANY = 1033;
    public static final int GAL_ALIAS = 1034;
    public static final int GAL_FIRST_NAME = 1035;
    public static final int GAL_LAST_NAME = 1036;
    public static final int GAL_HOME_PHONE = 1037;
    public static final int GAL_MOBILE_PHONE = 1038;
    public static final int GAL_EMAIL_ADDRESS = 1039;

    // Page 17: AirSyncBase
    public static final int BASE_BODY_PREFERENCE = 1093;
    /**
     * AirSyncBase is page 17, base 1088; BASE_FILE_REFERENCE 1105 is token 17 and is written
     * inside an ItemOperations (page 20) request, so the Serializer switches pages in the middle
     * of that element.
     */
    public static final int BASE_TYPE = 1094;
    public static final int BASE_TRUNCATION_SIZE = 1095;
    public static final int BASE_BODY = 1098;
    public static final int BASE_DATA = 1099;
    public static final int BASE_ESTIMATED_DATA_SIZE = 1100;
    public static final int BASE_ATTACHMENTS = 1102;
    public static final int BASE_ATTACHMENT = 1103;
    public static final int BASE_DISPLAY_NAME = 1104;
    public static final int BASE_FILE_REFERENCE = 1105;
    public static final int BASE_CONTENT_ID = 1107;
    public static final int BASE_CONTENT_TYPE = 1111;
    public static final int BASE_LOCATION = 1120;

    // Page 22: Email2
    public static final int EMAIL2_BCC = 1430;

    // Page 20: ItemOperations
    public static final int ITEMS_ITEMS = 1285;
    /**
     * ItemOperations is page 20, base 1280; it comes after page 22 here, but only the values
     * matter. EMAIL2_BCC above is 1430 = 22 << 6 + 22.
     */
    public static final int ITEMS_FETCH = 1286;
    public static final int ITEMS_STORE = 1287;
    public static final int ITEMS_DATA = 1292;
    public static final int ITEMS_STATUS = 1293;

    // Page 21: ComposeMail
    public static final int COMPOSE_SEND_MAIL = 1349;
    /**
     * ComposeMail is page 21, base 1344; 1352 is token 8.
     */
    public static final int COMPOSE_SAVE_IN_SENT_ITEMS = 1352;
    public static final int COMPOSE_MIME = 1360;
    public static final int COMPOSE_CLIENT_ID = 1361;
}
