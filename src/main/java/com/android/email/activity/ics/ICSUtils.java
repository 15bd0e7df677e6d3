/*
 * Groups static helpers for iCalendar handling in the email client, plus one large lookup table.
 * isICSFileAttachment decides by file extension alone whether an attachment is a calendar file.
 * The two toCursor overloads copy ContentValues into an in-memory MatrixCursor whose columns come
 * from the caller's projection. getPackedStringFromIcsData parses raw iCalendar bytes, reads a
 * fixed set of properties from the first VEVENT, and packs them into a PackedString. The methods
 * share no state; the only shared data is the TIMEZONES map, which is filled once during class
 * initialization and only read by the code shown.
 */
package com.android.email.activity.ics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import com.android.emailcommon.mail.PackedString;
import com.elrero.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.Property;

/**
 * An util class.
 */
public final class ICSUtils {

    /** The one and only instance of the class logger. */
    private static final Logger L = Logger.create(ICSUtils.class);

    /**
     * The registered MIME type for iCalendar content, kept beside the file extension so callers
     * can recognise calendar parts by either.
     */
    public static final String ICS_MIME_TYPE = "text/calendar";
    /**
     * Includes the leading dot because isICSFileAttachment compares it against the substring that
     * starts at the last dot. Without the dot, a name such as "invite.ics" would give ".ics" and
     * never match.
     */
    public static final String ICS_FILE_EXTESION = ".ics";
    public static final String ICS_EVENT_DATA = "ics_event_data";
    /**
     * The activity is named by a fully qualified string rather than a class literal, so this class
     * has no compile-time link to it. A misspelt name only fails when something tries to resolve
     * it at run time.
     */
    public static final String EVENT_INFO_ACTIVITY_CLASS = "com.elrero.calendar.EventInfoActivity";
    /**
     * Equals the value String.lastIndexOf returns when the character is absent, which is why
     * isICSFileAttachment can test a dot search against it directly.
     */
    public static final int INVALID_INDEX = -1;

    /** Supported timezone names, mapped to the timezone id to use. */
    static final Map<String, String> TIMEZONES = new HashMap<>();
    static {
        // Entries come in two kinds: identity entries whose key already is the id, and alias
        // entries that map another spelling onto an id. Because HashMap matching is exact and
        // case-sensitive, "etc/gmt+12" or a name with a trailing space finds nothing. All puts run
        // in this static block during class initialization, which the language finishes before any
        // other thread sees the class as initialized. Readers therefore see the complete table.
        TIMEZONES.put("Etc/GMT+12", "Etc/GMT+12");
        // Offset text maps to the Etc id with the opposite sign, following the tz database's POSIX
        // convention for Etc zones. The key GMT-12:00 (twelve hours behind) therefore yields
        // Etc/GMT+12. The same flip recurs for every GMT±hh:mm key below.
        TIMEZONES.put("GMT-12:00", "Etc/GMT+12");
        TIMEZONES.put("Etc/GMT+11", "Etc/GMT+11");
        TIMEZONES.put("GMT-11:00", "Etc/GMT+11");
        TIMEZONES.put("Pacific/Midway", "Pacific/Midway");
        // Display names get no id of their own. Each one is bound to one concrete id, here the
        // entry listed just above it, so a lookup of "Samoa Standard Time" returns
        // "Pacific/Midway".
        TIMEZONES.put("Samoa Standard Time", "Pacific/Midway");
        TIMEZONES.put("Pacific/Niue", "Pacific/Niue");
        TIMEZONES.put("Niue Time", "Pacific/Niue");
        TIMEZONES.put("Pacific/Pago_Pago", "Pacific/Pago_Pago");
        TIMEZONES.put("Pacific/Samoa", "Pacific/Samoa");
        TIMEZONES.put("US/Samoa", "US/Samoa");
        TIMEZONES.put("America/Adak", "America/Adak");
        TIMEZONES.put("Hawaii-Aleutian Standard Time", "America/Adak");
        TIMEZONES.put("America/Atka", "America/Atka");
        TIMEZONES.put("Etc/GMT+10", "Etc/GMT+10");
        TIMEZONES.put("GMT-10:00", "Etc/GMT+10");
        // Three-letter keys such as HST, AST, PST and IST are the legacy short ids that
        // java.util.TimeZone still accepts. They are stored as identity entries, so the lookup
        // hands them back unchanged rather than resolving them to a region.
        TIMEZONES.put("HST", "HST");
        TIMEZONES.put("Hawaii Standard Time", "HST");
        TIMEZONES.put("Pacific/Fakaofo", "Pacific/Fakaofo");
        TIMEZONES.put("Tokelau Time", "Pacific/Fakaofo");
        TIMEZONES.put("Pacific/Honolulu", "Pacific/Honolulu");
        TIMEZONES.put("Pacific/Johnston", "Pacific/Johnston");
        TIMEZONES.put("Pacific/Rarotonga", "Pacific/Rarotonga");
        TIMEZONES.put("Cook Is. Time", "Pacific/Rarotonga");
        TIMEZONES.put("Pacific/Tahiti", "Pacific/Tahiti");
        TIMEZONES.put("Tahiti Time", "Pacific/Tahiti");
        TIMEZONES.put("SystemV/HST10", "SystemV/HST10");
        TIMEZONES.put("US/Aleutian", "US/Aleutian");
        TIMEZONES.put("US/Hawaii", "US/Hawaii");
        TIMEZONES.put("Pacific/Marquesas", "Pacific/Marquesas");
        TIMEZONES.put("Marquesas Time", "Pacific/Marquesas");
        TIMEZONES.put("AST", "AST");
        TIMEZONES.put("Alaska Standard Time", "AST");
        TIMEZONES.put("America/Anchorage", "America/Anchorage");
        TIMEZONES.put("America/Juneau", "America/Juneau");
        TIMEZONES.put("America/Nome", "America/Nome");
        TIMEZONES.put("America/Sitka", "America/Sitka");
        TIMEZONES.put("America/Yakutat", "America/Yakutat");
        TIMEZONES.put("Etc/GMT+9", "Etc/GMT+9");
        TIMEZONES.put("GMT-09:00", "Etc/GMT+9");
        TIMEZONES.put("Pacific/Gambier", "Pacific/Gambier");
        TIMEZONES.put("Gambier Time", "Pacific/Gambier");
        TIMEZONES.put("SystemV/YST9", "SystemV/YST9");
        TIMEZONES.put("SystemV/YST9YDT", "SystemV/YST9YDT");
        TIMEZONES.put("US/Alaska", "US/Alaska");
        TIMEZONES.put("America/Dawson", "America/Dawson");
        // A display name can be shared by many regions, but a map key holds a single value. Here
        // the name is bound to America/Dawson, the id just above it, so every lookup of "Pacific
        // Standard Time" returns that id and not any other Pacific-time region.
        TIMEZONES.put("Pacific Standard Time", "America/Dawson");
        TIMEZONES.put("America/Ensenada", "America/Ensenada");
        TIMEZONES.put("America/Los_Angeles", "America/Los_Angeles");
        TIMEZONES.put("America/Metlakatla", "America/Metlakatla");
        TIMEZONES.put("Metlakatla Standard Time", "America/Metlakatla");
        TIMEZONES.put("America/Santa_Isabel", "America/Santa_Isabel");
        TIMEZONES.put("America/Tijuana", "America/Tijuana");
        TIMEZONES.put("America/Vancouver", "America/Vancouver");
        TIMEZONES.put("America/Whitehorse", "America/Whitehorse");
        TIMEZONES.put("Canada/Pacific", "Canada/Pacific");
        TIMEZONES.put("Canada/Yukon", "Canada/Yukon");
        TIMEZONES.put("Etc/GMT+8", "Etc/GMT+8");
        // Worked example of the sign rule: "GMT-08:00" means eight hours behind UTC, and the entry
        // returns "Etc/GMT+8". A caller passing "Etc/GMT+8" directly gets the same id back from
        // the identity entry one line above.
        TIMEZONES.put("GMT-08:00", "Etc/GMT+8");
        TIMEZONES.put("Mexico/BajaNorte", "Mexico/BajaNorte");
        TIMEZONES.put("PST", "PST");
        TIMEZONES.put("PST8PDT", "PST8PDT");
        TIMEZONES.put("Pacific/Pitcairn", "Pacific/Pitcairn");
        TIMEZONES.put("Pitcairn Standard Time", "Pacific/Pitcairn");
        TIMEZONES.put("SystemV/PST8", "SystemV/PST8");
        TIMEZONES.put("SystemV/PST8PDT", "SystemV/PST8PDT");
        TIMEZONES.put("US/Pacific", "US/Pacific");
        TIMEZONES.put("US/Pacific-New", "US/Pacific-New");
        TIMEZONES.put("America/Boise", "America/Boise");
        TIMEZONES.put("Mountain Standard Time", "America/Boise");
        TIMEZONES.put("America/Cambridge_Bay", "America/Cambridge_Bay");
        TIMEZONES.put("America/Chihuahua", "America/Chihuahua");
        TIMEZONES.put("America/Dawson_Creek", "America/Dawson_Creek");
        TIMEZONES.put("America/Denver", "America/Denver");
        TIMEZONES.put("America/Edmonton", "America/Edmonton");
        TIMEZONES.put("America/Hermosillo", "America/Hermosillo");
        TIMEZONES.put("America/Inuvik", "America/Inuvik");
        TIMEZONES.put("America/Mazatlan", "America/Mazatlan");
        TIMEZONES.put("America/Ojinaga", "America/Ojinaga");
        TIMEZONES.put("America/Phoenix", "America/Phoenix");
        TIMEZONES.put("America/Shiprock", "America/Shiprock");
        TIMEZONES.put("America/Yellowknife", "America/Yellowknife");
        TIMEZONES.put("Canada/Mountain", "Canada/Mountain");
        TIMEZONES.put("Etc/GMT+7", "Etc/GMT+7");
        TIMEZONES.put("GMT-07:00", "Etc/GMT+7");
        TIMEZONES.put("MST", "MST");
        TIMEZONES.put("MST7MDT", "MST7MDT");
        TIMEZONES.put("Mexico/BajaSur", "Mexico/BajaSur");
        TIMEZONES.put("Navajo", "Navajo");
        TIMEZONES.put("PNT", "PNT");
        TIMEZONES.put("SystemV/MST7", "SystemV/MST7");
        TIMEZONES.put("SystemV/MST7MDT", "SystemV/MST7MDT");
        TIMEZONES.put("US/Arizona", "US/Arizona");
        TIMEZONES.put("US/Mountain", "US/Mountain");
        TIMEZONES.put("America/Bahia_Banderas", "America/Bahia_Banderas");
        // As with the other shared display names, "Central Standard Time" resolves to the id
        // placed just before it. The match is on the whole string, so the Australian variants in
        // parentheses further down are separate keys with their own values.
        TIMEZONES.put("Central Standard Time", "America/Bahia_Banderas");
        TIMEZONES.put("America/Belize", "America/Belize");
        TIMEZONES.put("America/Cancun", "America/Cancun");
        TIMEZONES.put("America/Chicago", "America/Chicago");
        TIMEZONES.put("America/Costa_Rica", "America/Costa_Rica");
        TIMEZONES.put("America/El_Salvador", "America/El_Salvador");
        TIMEZONES.put("America/Guatemala", "America/Guatemala");
        TIMEZONES.put("America/Indiana/Knox", "America/Indiana/Knox");
        TIMEZONES.put("America/Indiana/Tell_City", "America/Indiana/Tell_City");
        TIMEZONES.put("America/Knox_IN", "America/Knox_IN");
        TIMEZONES.put("America/Managua", "America/Managua");
        TIMEZONES.put("America/Matamoros", "America/Matamoros");
        TIMEZONES.put("America/Menominee", "America/Menominee");
        TIMEZONES.put("America/Merida", "America/Merida");
        TIMEZONES.put("America/Mexico_City", "America/Mexico_City");
        TIMEZONES.put("America/Monterrey", "America/Monterrey");
        TIMEZONES.put("America/North_Dakota/Beulah", "America/North_Dakota/Beulah");
        TIMEZONES.put("America/North_Dakota/Center", "America/North_Dakota/Center");
        TIMEZONES.put("America/North_Dakota/New_Salem", "America/North_Dakota/New_Salem");
        TIMEZONES.put("America/Rainy_River", "America/Rainy_River");
        TIMEZONES.put("America/Rankin_Inlet", "America/Rankin_Inlet");
        TIMEZONES.put("America/Regina", "America/Regina");
        TIMEZONES.put("America/Resolute", "America/Resolute");
        // This key sits inside the group of central-time ids and is bound to America/Resolute, the
        // entry above it. "Eastern Standard Time (New South Wales)" and the other parenthesised
        // forms are distinct keys and do not collide with it.
        TIMEZONES.put("Eastern Standard Time", "America/Resolute");
        TIMEZONES.put("America/Swift_Current", "America/Swift_Current");
        TIMEZONES.put("America/Tegucigalpa", "America/Tegucigalpa");
        TIMEZONES.put("America/Winnipeg", "America/Winnipeg");
        TIMEZONES.put("CST", "CST");
        TIMEZONES.put("CST6CDT", "CST6CDT");
        TIMEZONES.put("Canada/Central", "Canada/Central");
        TIMEZONES.put("Canada/East-Saskatchewan", "Canada/East-Saskatchewan");
        TIMEZONES.put("Canada/Saskatchewan", "Canada/Saskatchewan");
        TIMEZONES.put("Chile/EasterIsland", "Chile/EasterIsland");
        TIMEZONES.put("Easter Is. Time", "Chile/EasterIsland");
        TIMEZONES.put("Etc/GMT+6", "Etc/GMT+6");
        // Same inversion as the other offset keys: "GMT-06:00" yields "Etc/GMT+6".
        TIMEZONES.put("GMT-06:00", "Etc/GMT+6");
        TIMEZONES.put("Mexico/General", "Mexico/General");
        TIMEZONES.put("Pacific/Easter", "Pacific/Easter");
        TIMEZONES.put("Pacific/Galapagos", "Pacific/Galapagos");
        TIMEZONES.put("Galapagos Time", "Pacific/Galapagos");
        TIMEZONES.put("SystemV/CST6", "SystemV/CST6");
        TIMEZONES.put("SystemV/CST6CDT", "SystemV/CST6CDT");
        TIMEZONES.put("US/Central", "US/Central");
        TIMEZONES.put("US/Indiana-Starke", "US/Indiana-Starke");
        TIMEZONES.put("America/Atikokan", "America/Atikokan");
        TIMEZONES.put("America/Bogota", "America/Bogota");
        TIMEZONES.put("Colombia Time", "America/Bogota");
        TIMEZONES.put("America/Cayman", "America/Cayman");
        TIMEZONES.put("America/Coral_Harbour", "America/Coral_Harbour");
        TIMEZONES.put("America/Detroit", "America/Detroit");
        TIMEZONES.put("America/Fort_Wayne", "America/Fort_Wayne");
        TIMEZONES.put("America/Grand_Turk", "America/Grand_Turk");
        TIMEZONES.put("America/Guayaquil", "America/Guayaquil");
        TIMEZONES.put("Ecuador Time", "America/Guayaquil");
        TIMEZONES.put("America/Havana", "America/Havana");
        TIMEZONES.put("Cuba Standard Time", "America/Havana");
        TIMEZONES.put("America/Indiana/Indianapolis", "America/Indiana/Indianapolis");
        TIMEZONES.put("America/Indiana/Marengo", "America/Indiana/Marengo");
        TIMEZONES.put("America/Indiana/Petersburg", "America/Indiana/Petersburg");
        TIMEZONES.put("America/Indiana/Vevay", "America/Indiana/Vevay");
        TIMEZONES.put("America/Indiana/Vincennes", "America/Indiana/Vincennes");
        TIMEZONES.put("America/Indiana/Winamac", "America/Indiana/Winamac");
        TIMEZONES.put("America/Indianapolis", "America/Indianapolis");
        TIMEZONES.put("America/Iqaluit", "America/Iqaluit");
        TIMEZONES.put("America/Jamaica", "America/Jamaica");
        TIMEZONES.put("America/Kentucky/Louisville", "America/Kentucky/Louisville");
        TIMEZONES.put("America/Kentucky/Monticello", "America/Kentucky/Monticello");
        TIMEZONES.put("America/Lima", "America/Lima");
        TIMEZONES.put("Peru Time", "America/Lima");
        TIMEZONES.put("America/Louisville", "America/Louisville");
        TIMEZONES.put("America/Montreal", "America/Montreal");
        TIMEZONES.put("America/Nassau", "America/Nassau");
        TIMEZONES.put("America/New_York", "America/New_York");
        TIMEZONES.put("America/Nipigon", "America/Nipigon");
        TIMEZONES.put("America/Panama", "America/Panama");
        TIMEZONES.put("America/Pangnirtung", "America/Pangnirtung");
        TIMEZONES.put("America/Port-au-Prince", "America/Port-au-Prince");
        TIMEZONES.put("America/Thunder_Bay", "America/Thunder_Bay");
        TIMEZONES.put("America/Toronto", "America/Toronto");
        TIMEZONES.put("Canada/Eastern", "Canada/Eastern");
        TIMEZONES.put("Cuba", "Cuba");
        TIMEZONES.put("EST", "EST");
        TIMEZONES.put("EST5EDT", "EST5EDT");
        TIMEZONES.put("Etc/GMT+5", "Etc/GMT+5");
        TIMEZONES.put("GMT-05:00", "Etc/GMT+5");
        TIMEZONES.put("IET", "IET");
        TIMEZONES.put("Jamaica", "Jamaica");
        TIMEZONES.put("SystemV/EST5", "SystemV/EST5");
        TIMEZONES.put("SystemV/EST5EDT", "SystemV/EST5EDT");
        TIMEZONES.put("US/East-Indiana", "US/East-Indiana");
        TIMEZONES.put("US/Eastern", "US/Eastern");
        TIMEZONES.put("US/Michigan", "US/Michigan");
        TIMEZONES.put("America/Caracas", "America/Caracas");
        TIMEZONES.put("Venezuela Time", "America/Caracas");
        TIMEZONES.put("America/Anguilla", "America/Anguilla");
        TIMEZONES.put("Atlantic Standard Time", "America/Anguilla");
        TIMEZONES.put("America/Antigua", "America/Antigua");
        TIMEZONES.put("America/Argentina/San_Luis", "America/Argentina/San_Luis");
        TIMEZONES.put("Western Argentine Time", "America/Argentina/San_Luis");
        TIMEZONES.put("America/Aruba", "America/Aruba");
        TIMEZONES.put("America/Asuncion", "America/Asuncion");
        TIMEZONES.put("Paraguay Time", "America/Asuncion");
        TIMEZONES.put("America/Barbados", "America/Barbados");
        TIMEZONES.put("America/Blanc-Sablon", "America/Blanc-Sablon");
        TIMEZONES.put("America/Boa_Vista", "America/Boa_Vista");
        TIMEZONES.put("Amazon Time", "America/Boa_Vista");
        TIMEZONES.put("America/Campo_Grande", "America/Campo_Grande");
        TIMEZONES.put("America/Cuiaba", "America/Cuiaba");
        TIMEZONES.put("America/Curacao", "America/Curacao");
        TIMEZONES.put("America/Dominica", "America/Dominica");
        TIMEZONES.put("America/Eirunepe", "America/Eirunepe");
        TIMEZONES.put("America/Glace_Bay", "America/Glace_Bay");
        TIMEZONES.put("America/Goose_Bay", "America/Goose_Bay");
        TIMEZONES.put("America/Grenada", "America/Grenada");
        TIMEZONES.put("America/Guadeloupe", "America/Guadeloupe");
        TIMEZONES.put("America/Guyana", "America/Guyana");
        TIMEZONES.put("Guyana Time", "America/Guyana");
        TIMEZONES.put("America/Halifax", "America/Halifax");
        TIMEZONES.put("America/Kralendijk", "America/Kralendijk");
        TIMEZONES.put("America/La_Paz", "America/La_Paz");
        TIMEZONES.put("Bolivia Time", "America/La_Paz");
        TIMEZONES.put("America/Lower_Princes", "America/Lower_Princes");
        TIMEZONES.put("America/Manaus", "America/Manaus");
        TIMEZONES.put("America/Marigot", "America/Marigot");
        TIMEZONES.put("America/Martinique", "America/Martinique");
        TIMEZONES.put("America/Moncton", "America/Moncton");
        TIMEZONES.put("America/Montserrat", "America/Montserrat");
        TIMEZONES.put("America/Port_of_Spain", "America/Port_of_Spain");
        TIMEZONES.put("America/Porto_Acre", "America/Porto_Acre");
        TIMEZONES.put("America/Porto_Velho", "America/Porto_Velho");
        TIMEZONES.put("America/Puerto_Rico", "America/Puerto_Rico");
        TIMEZONES.put("America/Rio_Branco", "America/Rio_Branco");
        TIMEZONES.put("America/Santiago", "America/Santiago");
        TIMEZONES.put("Chile Time", "America/Santiago");
        TIMEZONES.put("America/Santo_Domingo", "America/Santo_Domingo");
        TIMEZONES.put("America/St_Barthelemy", "America/St_Barthelemy");
        TIMEZONES.put("America/St_Kitts", "America/St_Kitts");
        TIMEZONES.put("America/St_Lucia", "America/St_Lucia");
        TIMEZONES.put("America/St_Thomas", "America/St_Thomas");
        TIMEZONES.put("America/St_Vincent", "America/St_Vincent");
        TIMEZONES.put("America/Thule", "America/Thule");
        TIMEZONES.put("America/Tortola", "America/Tortola");
        TIMEZONES.put("America/Virgin", "America/Virgin");
        TIMEZONES.put("Antarctica/Palmer", "Antarctica/Palmer");
        TIMEZONES.put("Atlantic/Bermuda", "Atlantic/Bermuda");
        TIMEZONES.put("Atlantic/Stanley", "Atlantic/Stanley");
        TIMEZONES.put("Falkland Is. Time", "Atlantic/Stanley");
        TIMEZONES.put("Brazil/Acre", "Brazil/Acre");
        TIMEZONES.put("Brazil/West", "Brazil/West");
        TIMEZONES.put("Canada/Atlantic", "Canada/Atlantic");
        TIMEZONES.put("Chile/Continental", "Chile/Continental");
        TIMEZONES.put("Etc/GMT+4", "Etc/GMT+4");
        TIMEZONES.put("GMT-04:00", "Etc/GMT+4");
        TIMEZONES.put("PRT", "PRT");
        TIMEZONES.put("SystemV/AST4", "SystemV/AST4");
        TIMEZONES.put("SystemV/AST4ADT", "SystemV/AST4ADT");
        TIMEZONES.put("America/St_Johns", "America/St_Johns");
        TIMEZONES.put("Newfoundland Standard Time", "America/St_Johns");
        TIMEZONES.put("CNT", "CNT");
        TIMEZONES.put("Canada/Newfoundland", "Canada/Newfoundland");
        TIMEZONES.put("AGT", "AGT");
        // Not every value is a region-style id; "Argentine Time" resolves to the short id AGT,
        // which is itself an identity key. A caller must accept short ids as results as well as
        // Area/City ids.
        TIMEZONES.put("Argentine Time", "AGT");
        TIMEZONES.put("America/Araguaina", "America/Araguaina");
        TIMEZONES.put("Brasilia Time", "America/Araguaina");
        TIMEZONES.put("America/Argentina/Buenos_Aires", "America/Argentina/Buenos_Aires");
        TIMEZONES.put("America/Argentina/Catamarca", "America/Argentina/Catamarca");
        TIMEZONES.put("America/Argentina/ComodRivadavia", "America/Argentina/ComodRivadavia");
        TIMEZONES.put("America/Argentina/Cordoba", "America/Argentina/Cordoba");
        TIMEZONES.put("America/Argentina/Jujuy", "America/Argentina/Jujuy");
        TIMEZONES.put("America/Argentina/La_Rioja", "America/Argentina/La_Rioja");
        TIMEZONES.put("America/Argentina/Mendoza", "America/Argentina/Mendoza");
        TIMEZONES.put("America/Argentina/Rio_Gallegos", "America/Argentina/Rio_Gallegos");
        TIMEZONES.put("America/Argentina/Salta", "America/Argentina/Salta");
        TIMEZONES.put("America/Argentina/San_Juan", "America/Argentina/San_Juan");
        TIMEZONES.put("America/Argentina/Tucuman", "America/Argentina/Tucuman");
        TIMEZONES.put("America/Argentina/Ushuaia", "America/Argentina/Ushuaia");
        TIMEZONES.put("America/Bahia", "America/Bahia");
        TIMEZONES.put("America/Belem", "America/Belem");
        TIMEZONES.put("America/Buenos_Aires", "America/Buenos_Aires");
        TIMEZONES.put("America/Catamarca", "America/Catamarca");
        TIMEZONES.put("America/Cayenne", "America/Cayenne");
        TIMEZONES.put("French Guiana Time", "America/Cayenne");
        TIMEZONES.put("America/Cordoba", "America/Cordoba");
        TIMEZONES.put("America/Fortaleza", "America/Fortaleza");
        TIMEZONES.put("America/Godthab", "America/Godthab");
        TIMEZONES.put("Western Greenland Time", "America/Godthab");
        TIMEZONES.put("America/Jujuy", "America/Jujuy");
        TIMEZONES.put("America/Maceio", "America/Maceio");
        TIMEZONES.put("America/Mendoza", "America/Mendoza");
        TIMEZONES.put("America/Miquelon", "America/Miquelon");
        TIMEZONES.put("Pierre & Miquelon Standard Time", "America/Miquelon");
        TIMEZONES.put("America/Montevideo", "America/Montevideo");
        TIMEZONES.put("Uruguay Time", "America/Montevideo");
        TIMEZONES.put("America/Paramaribo", "America/Paramaribo");
        TIMEZONES.put("Suriname Time", "America/Paramaribo");
        TIMEZONES.put("America/Recife", "America/Recife");
        TIMEZONES.put("America/Rosario", "America/Rosario");
        TIMEZONES.put("America/Santarem", "America/Santarem");
        TIMEZONES.put("America/Sao_Paulo", "America/Sao_Paulo");
        TIMEZONES.put("Antarctica/Rothera", "Antarctica/Rothera");
        TIMEZONES.put("Rothera Time", "Antarctica/Rothera");
        TIMEZONES.put("BET", "BET");
        TIMEZONES.put("Brazil/East", "Brazil/East");
        TIMEZONES.put("Etc/GMT+3", "Etc/GMT+3");
        TIMEZONES.put("GMT-03:00", "Etc/GMT+3");
        TIMEZONES.put("America/Noronha", "America/Noronha");
        TIMEZONES.put("Fernando de Noronha Time", "America/Noronha");
        TIMEZONES.put("Atlantic/South_Georgia", "Atlantic/South_Georgia");
        TIMEZONES.put("South Georgia Standard Time", "Atlantic/South_Georgia");
        TIMEZONES.put("Brazil/DeNoronha", "Brazil/DeNoronha");
        TIMEZONES.put("Etc/GMT+2", "Etc/GMT+2");
        TIMEZONES.put("GMT-02:00", "Etc/GMT+2");
        TIMEZONES.put("America/Scoresbysund", "America/Scoresbysund");
        TIMEZONES.put("Eastern Greenland Time", "America/Scoresbysund");
        TIMEZONES.put("Atlantic/Azores", "Atlantic/Azores");
        TIMEZONES.put("Azores Time", "Atlantic/Azores");
        TIMEZONES.put("Atlantic/Cape_Verde", "Atlantic/Cape_Verde");
        TIMEZONES.put("Cape Verde Time", "Atlantic/Cape_Verde");
        TIMEZONES.put("Etc/GMT+1", "Etc/GMT+1");
        TIMEZONES.put("GMT-01:00", "Etc/GMT+1");
        TIMEZONES.put("Africa/Abidjan", "Africa/Abidjan");
        TIMEZONES.put("Greenwich Mean Time", "Africa/Abidjan");
        TIMEZONES.put("Africa/Accra", "Africa/Accra");
        TIMEZONES.put("Ghana Mean Time", "Africa/Accra");
        TIMEZONES.put("Africa/Bamako", "Africa/Bamako");
        TIMEZONES.put("Africa/Banjul", "Africa/Banjul");
        TIMEZONES.put("Africa/Bissau", "Africa/Bissau");
        TIMEZONES.put("Africa/Casablanca", "Africa/Casablanca");
        TIMEZONES.put("Western European Time", "Africa/Casablanca");
        TIMEZONES.put("Africa/Conakry", "Africa/Conakry");
        TIMEZONES.put("Africa/Dakar", "Africa/Dakar");
        TIMEZONES.put("Africa/El_Aaiun", "Africa/El_Aaiun");
        TIMEZONES.put("Africa/Freetown", "Africa/Freetown");
        TIMEZONES.put("Africa/Lome", "Africa/Lome");
        TIMEZONES.put("Africa/Monrovia", "Africa/Monrovia");
        TIMEZONES.put("Africa/Nouakchott", "Africa/Nouakchott");
        TIMEZONES.put("Africa/Ouagadougou", "Africa/Ouagadougou");
        TIMEZONES.put("Africa/Sao_Tome", "Africa/Sao_Tome");
        TIMEZONES.put("Africa/Timbuktu", "Africa/Timbuktu");
        TIMEZONES.put("America/Danmarkshavn", "America/Danmarkshavn");
        TIMEZONES.put("Atlantic/Canary", "Atlantic/Canary");
        TIMEZONES.put("Atlantic/Faeroe", "Atlantic/Faeroe");
        TIMEZONES.put("Atlantic/Faroe", "Atlantic/Faroe");
        TIMEZONES.put("Atlantic/Madeira", "Atlantic/Madeira");
        TIMEZONES.put("Atlantic/Reykjavik", "Atlantic/Reykjavik");
        TIMEZONES.put("Atlantic/St_Helena", "Atlantic/St_Helena");
        TIMEZONES.put("Eire", "Eire");
        TIMEZONES.put("Etc/GMT", "Etc/GMT");
        // For a zero offset the sign rule has nothing to flip. "GMT+00:00" resolves to plain
        // "Etc/GMT", while "Etc/GMT+0", "Etc/GMT-0" and "Etc/GMT0" stay separate identity entries
        // that each return themselves.
        TIMEZONES.put("GMT+00:00", "Etc/GMT");
        TIMEZONES.put("Etc/GMT+0", "Etc/GMT+0");
        TIMEZONES.put("Etc/GMT-0", "Etc/GMT-0");
        TIMEZONES.put("Etc/GMT0", "Etc/GMT0");
        TIMEZONES.put("Etc/Greenwich", "Etc/Greenwich");
        TIMEZONES.put("Etc/UCT", "Etc/UCT");
        // The spelled-out name resolves to Etc/UCT, not Etc/UTC. Both ids remain identity keys, so
        // passing either one directly returns it unchanged.
        TIMEZONES.put("Coordinated Universal Time", "Etc/UCT");
        TIMEZONES.put("Etc/UTC", "Etc/UTC");
        TIMEZONES.put("Etc/Universal", "Etc/Universal");
        TIMEZONES.put("Etc/Zulu", "Etc/Zulu");
        TIMEZONES.put("Europe/Belfast", "Europe/Belfast");
        TIMEZONES.put("Europe/Dublin", "Europe/Dublin");
        TIMEZONES.put("Europe/Guernsey", "Europe/Guernsey");
        TIMEZONES.put("Europe/Isle_of_Man", "Europe/Isle_of_Man");
        TIMEZONES.put("Europe/Jersey", "Europe/Jersey");
        TIMEZONES.put("Europe/Lisbon", "Europe/Lisbon");
        TIMEZONES.put("Europe/London", "Europe/London");
        TIMEZONES.put("GB", "GB");
        TIMEZONES.put("GB-Eire", "GB-Eire");
        TIMEZONES.put("GMT", "GMT");
        TIMEZONES.put("GMT0", "GMT0");
        TIMEZONES.put("Greenwich", "Greenwich");
        TIMEZONES.put("Iceland", "Iceland");
        TIMEZONES.put("Portugal", "Portugal");
        TIMEZONES.put("UCT", "UCT");
        // Both "UTC" and "UCT" are identity keys. Because matching is case-sensitive, a lower-case
        // "utc" from a calendar file finds no entry.
        TIMEZONES.put("UTC", "UTC");
        TIMEZONES.put("Universal", "Universal");
        TIMEZONES.put("WET", "WET");
        TIMEZONES.put("Zulu", "Zulu");
        TIMEZONES.put("Africa/Algiers", "Africa/Algiers");
        TIMEZONES.put("Central European Time", "Africa/Algiers");
        TIMEZONES.put("Africa/Bangui", "Africa/Bangui");
        TIMEZONES.put("Western African Time", "Africa/Bangui");
        TIMEZONES.put("Africa/Brazzaville", "Africa/Brazzaville");
        TIMEZONES.put("Africa/Ceuta", "Africa/Ceuta");
        TIMEZONES.put("Africa/Douala", "Africa/Douala");
        TIMEZONES.put("Africa/Kinshasa", "Africa/Kinshasa");
        TIMEZONES.put("Africa/Lagos", "Africa/Lagos");
        TIMEZONES.put("Africa/Libreville", "Africa/Libreville");
        TIMEZONES.put("Africa/Luanda", "Africa/Luanda");
        TIMEZONES.put("Africa/Malabo", "Africa/Malabo");
        TIMEZONES.put("Africa/Ndjamena", "Africa/Ndjamena");
        TIMEZONES.put("Africa/Niamey", "Africa/Niamey");
        TIMEZONES.put("Africa/Porto-Novo", "Africa/Porto-Novo");
        TIMEZONES.put("Africa/Tunis", "Africa/Tunis");
        TIMEZONES.put("Africa/Windhoek", "Africa/Windhoek");
        TIMEZONES.put("Arctic/Longyearbyen", "Arctic/Longyearbyen");
        TIMEZONES.put("Atlantic/Jan_Mayen", "Atlantic/Jan_Mayen");
        TIMEZONES.put("CET", "CET");
        TIMEZONES.put("ECT", "ECT");
        TIMEZONES.put("Etc/GMT-1", "Etc/GMT-1");
        // First offset key east of Greenwich. "GMT+01:00" (one hour ahead) yields "Etc/GMT-1", the
        // mirror image of the western entries. The Windows section below sends several names to
        // this same key.
        TIMEZONES.put("GMT+01:00", "Etc/GMT-1");
        TIMEZONES.put("Europe/Amsterdam", "Europe/Amsterdam");
        TIMEZONES.put("Europe/Andorra", "Europe/Andorra");
        TIMEZONES.put("Europe/Belgrade", "Europe/Belgrade");
        TIMEZONES.put("Europe/Berlin", "Europe/Berlin");
        TIMEZONES.put("Europe/Bratislava", "Europe/Bratislava");
        TIMEZONES.put("Europe/Brussels", "Europe/Brussels");
        TIMEZONES.put("Europe/Budapest", "Europe/Budapest");
        TIMEZONES.put("Europe/Copenhagen", "Europe/Copenhagen");
        TIMEZONES.put("Europe/Gibraltar", "Europe/Gibraltar");
        TIMEZONES.put("Europe/Ljubljana", "Europe/Ljubljana");
        TIMEZONES.put("Europe/Luxembourg", "Europe/Luxembourg");
        TIMEZONES.put("Europe/Madrid", "Europe/Madrid");
        TIMEZONES.put("Europe/Malta", "Europe/Malta");
        TIMEZONES.put("Europe/Monaco", "Europe/Monaco");
        TIMEZONES.put("Europe/Oslo", "Europe/Oslo");
        TIMEZONES.put("Europe/Paris", "Europe/Paris");
        TIMEZONES.put("Europe/Podgorica", "Europe/Podgorica");
        TIMEZONES.put("Europe/Prague", "Europe/Prague");
        TIMEZONES.put("Europe/Rome", "Europe/Rome");
        TIMEZONES.put("Europe/San_Marino", "Europe/San_Marino");
        TIMEZONES.put("Europe/Sarajevo", "Europe/Sarajevo");
        TIMEZONES.put("Europe/Skopje", "Europe/Skopje");
        TIMEZONES.put("Europe/Stockholm", "Europe/Stockholm");
        TIMEZONES.put("Europe/Tirane", "Europe/Tirane");
        TIMEZONES.put("Europe/Vaduz", "Europe/Vaduz");
        TIMEZONES.put("Europe/Vatican", "Europe/Vatican");
        TIMEZONES.put("Europe/Vienna", "Europe/Vienna");
        TIMEZONES.put("Europe/Warsaw", "Europe/Warsaw");
        TIMEZONES.put("Europe/Zagreb", "Europe/Zagreb");
        TIMEZONES.put("Europe/Zurich", "Europe/Zurich");
        TIMEZONES.put("MET", "MET");
        // The long display name resolves to the short id MET, which is also an identity key two
        // lines up.
        TIMEZONES.put("Middle Europe Time", "MET");
        TIMEZONES.put("Poland", "Poland");
        TIMEZONES.put("ART", "ART");
        // Bound to the short id ART, the entry listed just above, in keeping with the rule that a
        // display name takes the id before it.
        TIMEZONES.put("Eastern European Time", "ART");
        TIMEZONES.put("Africa/Blantyre", "Africa/Blantyre");
        TIMEZONES.put("Central African Time", "Africa/Blantyre");
        TIMEZONES.put("Africa/Bujumbura", "Africa/Bujumbura");
        TIMEZONES.put("Africa/Cairo", "Africa/Cairo");
        TIMEZONES.put("Africa/Gaborone", "Africa/Gaborone");
        TIMEZONES.put("Africa/Harare", "Africa/Harare");
        TIMEZONES.put("Africa/Johannesburg", "Africa/Johannesburg");
        TIMEZONES.put("South Africa Standard Time", "Africa/Johannesburg");
        TIMEZONES.put("Africa/Kigali", "Africa/Kigali");
        TIMEZONES.put("Africa/Lubumbashi", "Africa/Lubumbashi");
        TIMEZONES.put("Africa/Lusaka", "Africa/Lusaka");
        TIMEZONES.put("Africa/Maputo", "Africa/Maputo");
        TIMEZONES.put("Africa/Maseru", "Africa/Maseru");
        TIMEZONES.put("Africa/Mbabane", "Africa/Mbabane");
        TIMEZONES.put("Africa/Tripoli", "Africa/Tripoli");
        TIMEZONES.put("Asia/Amman", "Asia/Amman");
        TIMEZONES.put("Asia/Beirut", "Asia/Beirut");
        TIMEZONES.put("Asia/Damascus", "Asia/Damascus");
        TIMEZONES.put("Asia/Gaza", "Asia/Gaza");
        TIMEZONES.put("Asia/Hebron", "Asia/Hebron");
        TIMEZONES.put("Asia/Istanbul", "Asia/Istanbul");
        TIMEZONES.put("Asia/Jerusalem", "Asia/Jerusalem");
        TIMEZONES.put("Israel Standard Time", "Asia/Jerusalem");
        TIMEZONES.put("Asia/Nicosia", "Asia/Nicosia");
        TIMEZONES.put("Asia/Tel_Aviv", "Asia/Tel_Aviv");
        TIMEZONES.put("CAT", "CAT");
        TIMEZONES.put("EET", "EET");
        TIMEZONES.put("Egypt", "Egypt");
        TIMEZONES.put("Etc/GMT-2", "Etc/GMT-2");
        TIMEZONES.put("GMT+02:00", "Etc/GMT-2");
        TIMEZONES.put("Europe/Athens", "Europe/Athens");
        TIMEZONES.put("Europe/Bucharest", "Europe/Bucharest");
        TIMEZONES.put("Europe/Chisinau", "Europe/Chisinau");
        TIMEZONES.put("Europe/Helsinki", "Europe/Helsinki");
        TIMEZONES.put("Europe/Istanbul", "Europe/Istanbul");
        TIMEZONES.put("Europe/Mariehamn", "Europe/Mariehamn");
        TIMEZONES.put("Europe/Nicosia", "Europe/Nicosia");
        TIMEZONES.put("Europe/Riga", "Europe/Riga");
        TIMEZONES.put("Europe/Sofia", "Europe/Sofia");
        TIMEZONES.put("Europe/Tallinn", "Europe/Tallinn");
        TIMEZONES.put("Europe/Tiraspol", "Europe/Tiraspol");
        TIMEZONES.put("Europe/Vilnius", "Europe/Vilnius");
        TIMEZONES.put("Israel", "Israel");
        TIMEZONES.put("Libya", "Libya");
        TIMEZONES.put("Turkey", "Turkey");
        TIMEZONES.put("Africa/Addis_Ababa", "Africa/Addis_Ababa");
        TIMEZONES.put("Eastern African Time", "Africa/Addis_Ababa");
        TIMEZONES.put("Africa/Asmara", "Africa/Asmara");
        TIMEZONES.put("Africa/Asmera", "Africa/Asmera");
        TIMEZONES.put("Africa/Dar_es_Salaam", "Africa/Dar_es_Salaam");
        TIMEZONES.put("Africa/Djibouti", "Africa/Djibouti");
        TIMEZONES.put("Africa/Juba", "Africa/Juba");
        TIMEZONES.put("Africa/Kampala", "Africa/Kampala");
        TIMEZONES.put("Africa/Khartoum", "Africa/Khartoum");
        TIMEZONES.put("Africa/Mogadishu", "Africa/Mogadishu");
        TIMEZONES.put("Africa/Nairobi", "Africa/Nairobi");
        TIMEZONES.put("Antarctica/Syowa", "Antarctica/Syowa");
        TIMEZONES.put("Syowa Time", "Antarctica/Syowa");
        TIMEZONES.put("Asia/Aden", "Asia/Aden");
        TIMEZONES.put("Arabia Standard Time", "Asia/Aden");
        TIMEZONES.put("Asia/Baghdad", "Asia/Baghdad");
        TIMEZONES.put("Asia/Bahrain", "Asia/Bahrain");
        TIMEZONES.put("Asia/Kuwait", "Asia/Kuwait");
        TIMEZONES.put("Asia/Qatar", "Asia/Qatar");
        TIMEZONES.put("Asia/Riyadh", "Asia/Riyadh");
        TIMEZONES.put("EAT", "EAT");
        TIMEZONES.put("Etc/GMT-3", "Etc/GMT-3");
        // "GMT+03:00" yields "Etc/GMT-3". It is also the value for four Windows names below, so a
        // single get on those returns this offset text, not the Etc id.
        TIMEZONES.put("GMT+03:00", "Etc/GMT-3");
        TIMEZONES.put("Europe/Kaliningrad", "Europe/Kaliningrad");
        TIMEZONES.put("Further-Eastern European Time", "Europe/Kaliningrad");
        TIMEZONES.put("Europe/Kiev", "Europe/Kiev");
        TIMEZONES.put("Europe/Minsk", "Europe/Minsk");
        TIMEZONES.put("Europe/Simferopol", "Europe/Simferopol");
        TIMEZONES.put("Europe/Uzhgorod", "Europe/Uzhgorod");
        TIMEZONES.put("Europe/Zaporozhye", "Europe/Zaporozhye");
        TIMEZONES.put("Indian/Antananarivo", "Indian/Antananarivo");
        TIMEZONES.put("Indian/Comoro", "Indian/Comoro");
        TIMEZONES.put("Indian/Mayotte", "Indian/Mayotte");
        TIMEZONES.put("Asia/Riyadh87", "Asia/Riyadh87");
        TIMEZONES.put("GMT+03:07", "Asia/Riyadh87");
        TIMEZONES.put("Asia/Riyadh88", "Asia/Riyadh88");
        TIMEZONES.put("Asia/Riyadh89", "Asia/Riyadh89");
        TIMEZONES.put("Mideast/Riyadh87", "Mideast/Riyadh87");
        TIMEZONES.put("Mideast/Riyadh88", "Mideast/Riyadh88");
        TIMEZONES.put("Mideast/Riyadh89", "Mideast/Riyadh89");
        TIMEZONES.put("Asia/Tehran", "Asia/Tehran");
        TIMEZONES.put("Iran Standard Time", "Asia/Tehran");
        TIMEZONES.put("Iran", "Iran");
        TIMEZONES.put("Asia/Baku", "Asia/Baku");
        TIMEZONES.put("Azerbaijan Time", "Asia/Baku");
        TIMEZONES.put("Asia/Dubai", "Asia/Dubai");
        TIMEZONES.put("Gulf Standard Time", "Asia/Dubai");
        TIMEZONES.put("Asia/Muscat", "Asia/Muscat");
        TIMEZONES.put("Asia/Tbilisi", "Asia/Tbilisi");
        TIMEZONES.put("Georgia Time", "Asia/Tbilisi");
        TIMEZONES.put("Asia/Yerevan", "Asia/Yerevan");
        TIMEZONES.put("Armenia Time", "Asia/Yerevan");
        TIMEZONES.put("Etc/GMT-4", "Etc/GMT-4");
        TIMEZONES.put("GMT+04:00", "Etc/GMT-4");
        TIMEZONES.put("Europe/Moscow", "Europe/Moscow");
        TIMEZONES.put("Moscow Standard Time", "Europe/Moscow");
        TIMEZONES.put("Europe/Samara", "Europe/Samara");
        TIMEZONES.put("Samara Time", "Europe/Samara");
        TIMEZONES.put("Europe/Volgograd", "Europe/Volgograd");
        TIMEZONES.put("Volgograd Time", "Europe/Volgograd");
        TIMEZONES.put("Indian/Mahe", "Indian/Mahe");
        TIMEZONES.put("Seychelles Time", "Indian/Mahe");
        TIMEZONES.put("Indian/Mauritius", "Indian/Mauritius");
        TIMEZONES.put("Mauritius Time", "Indian/Mauritius");
        TIMEZONES.put("Indian/Reunion", "Indian/Reunion");
        TIMEZONES.put("Reunion Time", "Indian/Reunion");
        TIMEZONES.put("NET", "NET");
        TIMEZONES.put("W-SU", "W-SU");
        TIMEZONES.put("Asia/Kabul", "Asia/Kabul");
        TIMEZONES.put("Afghanistan Time", "Asia/Kabul");
        TIMEZONES.put("Antarctica/Mawson", "Antarctica/Mawson");
        TIMEZONES.put("Mawson Time", "Antarctica/Mawson");
        TIMEZONES.put("Asia/Aqtau", "Asia/Aqtau");
        TIMEZONES.put("Aqtau Time", "Asia/Aqtau");
        TIMEZONES.put("Asia/Aqtobe", "Asia/Aqtobe");
        TIMEZONES.put("Aqtobe Time", "Asia/Aqtobe");
        TIMEZONES.put("Asia/Ashgabat", "Asia/Ashgabat");
        TIMEZONES.put("Turkmenistan Time", "Asia/Ashgabat");
        TIMEZONES.put("Asia/Ashkhabad", "Asia/Ashkhabad");
        TIMEZONES.put("Asia/Dushanbe", "Asia/Dushanbe");
        TIMEZONES.put("Tajikistan Time", "Asia/Dushanbe");
        TIMEZONES.put("Asia/Karachi", "Asia/Karachi");
        TIMEZONES.put("Pakistan Time", "Asia/Karachi");
        TIMEZONES.put("Asia/Oral", "Asia/Oral");
        TIMEZONES.put("Oral Time", "Asia/Oral");
        TIMEZONES.put("Asia/Samarkand", "Asia/Samarkand");
        TIMEZONES.put("Uzbekistan Time", "Asia/Samarkand");
        TIMEZONES.put("Asia/Tashkent", "Asia/Tashkent");
        TIMEZONES.put("Etc/GMT-5", "Etc/GMT-5");
        TIMEZONES.put("GMT+05:00", "Etc/GMT-5");
        TIMEZONES.put("Indian/Kerguelen", "Indian/Kerguelen");
        TIMEZONES.put("French Southern & Antarctic Lands Time", "Indian/Kerguelen");
        TIMEZONES.put("Indian/Maldives", "Indian/Maldives");
        TIMEZONES.put("Maldives Time", "Indian/Maldives");
        TIMEZONES.put("PLT", "PLT");
        TIMEZONES.put("Asia/Calcutta", "Asia/Calcutta");
        TIMEZONES.put("India Standard Time", "Asia/Calcutta");
        TIMEZONES.put("Asia/Colombo", "Asia/Colombo");
        TIMEZONES.put("Asia/Kolkata", "Asia/Kolkata");
        TIMEZONES.put("IST", "IST");
        TIMEZONES.put("Asia/Kathmandu", "Asia/Kathmandu");
        TIMEZONES.put("Nepal Time", "Asia/Kathmandu");
        TIMEZONES.put("Asia/Katmandu", "Asia/Katmandu");
        TIMEZONES.put("Antarctica/Vostok", "Antarctica/Vostok");
        TIMEZONES.put("Vostok Time", "Antarctica/Vostok");
        TIMEZONES.put("Asia/Almaty", "Asia/Almaty");
        TIMEZONES.put("Alma-Ata Time", "Asia/Almaty");
        TIMEZONES.put("Asia/Bishkek", "Asia/Bishkek");
        TIMEZONES.put("Kirgizstan Time", "Asia/Bishkek");
        TIMEZONES.put("Asia/Dacca", "Asia/Dacca");
        TIMEZONES.put("Bangladesh Time", "Asia/Dacca");
        TIMEZONES.put("Asia/Dhaka", "Asia/Dhaka");
        TIMEZONES.put("Asia/Qyzylorda", "Asia/Qyzylorda");
        TIMEZONES.put("Qyzylorda Time", "Asia/Qyzylorda");
        TIMEZONES.put("Asia/Thimbu", "Asia/Thimbu");
        TIMEZONES.put("Bhutan Time", "Asia/Thimbu");
        TIMEZONES.put("Asia/Thimphu", "Asia/Thimphu");
        TIMEZONES.put("Asia/Yekaterinburg", "Asia/Yekaterinburg");
        TIMEZONES.put("Yekaterinburg Time", "Asia/Yekaterinburg");
        TIMEZONES.put("BST", "BST");
        TIMEZONES.put("Etc/GMT-6", "Etc/GMT-6");
        TIMEZONES.put("GMT+06:00", "Etc/GMT-6");
        TIMEZONES.put("Indian/Chagos", "Indian/Chagos");
        TIMEZONES.put("Indian Ocean Territory Time", "Indian/Chagos");
        TIMEZONES.put("Asia/Rangoon", "Asia/Rangoon");
        TIMEZONES.put("Myanmar Time", "Asia/Rangoon");
        TIMEZONES.put("Indian/Cocos", "Indian/Cocos");
        TIMEZONES.put("Cocos Islands Time", "Indian/Cocos");
        TIMEZONES.put("Antarctica/Davis", "Antarctica/Davis");
        TIMEZONES.put("Davis Time", "Antarctica/Davis");
        TIMEZONES.put("Asia/Bangkok", "Asia/Bangkok");
        TIMEZONES.put("Indochina Time", "Asia/Bangkok");
        TIMEZONES.put("Asia/Ho_Chi_Minh", "Asia/Ho_Chi_Minh");
        TIMEZONES.put("Asia/Hovd", "Asia/Hovd");
        TIMEZONES.put("Hovd Time", "Asia/Hovd");
        TIMEZONES.put("Asia/Jakarta", "Asia/Jakarta");
        TIMEZONES.put("West Indonesia Time", "Asia/Jakarta");
        TIMEZONES.put("Asia/Novokuznetsk", "Asia/Novokuznetsk");
        TIMEZONES.put("Novosibirsk Time", "Asia/Novokuznetsk");
        TIMEZONES.put("Asia/Novosibirsk", "Asia/Novosibirsk");
        TIMEZONES.put("Asia/Omsk", "Asia/Omsk");
        TIMEZONES.put("Omsk Time", "Asia/Omsk");
        TIMEZONES.put("Asia/Phnom_Penh", "Asia/Phnom_Penh");
        TIMEZONES.put("Asia/Pontianak", "Asia/Pontianak");
        TIMEZONES.put("Asia/Saigon", "Asia/Saigon");
        TIMEZONES.put("Asia/Vientiane", "Asia/Vientiane");
        TIMEZONES.put("Etc/GMT-7", "Etc/GMT-7");
        TIMEZONES.put("GMT+07:00", "Etc/GMT-7");
        TIMEZONES.put("Indian/Christmas", "Indian/Christmas");
        TIMEZONES.put("Christmas Island Time", "Indian/Christmas");
        TIMEZONES.put("VST", "VST");
        TIMEZONES.put("Antarctica/Casey", "Antarctica/Casey");
        // Parentheses and the text inside them are part of the key. Only the exact string "Western
        // Standard Time (Australia)" matches this entry.
        TIMEZONES.put("Western Standard Time (Australia)", "Antarctica/Casey");
        TIMEZONES.put("Asia/Brunei", "Asia/Brunei");
        TIMEZONES.put("Brunei Time", "Asia/Brunei");
        TIMEZONES.put("Asia/Choibalsan", "Asia/Choibalsan");
        TIMEZONES.put("Choibalsan Time", "Asia/Choibalsan");
        TIMEZONES.put("Asia/Chongqing", "Asia/Chongqing");
        TIMEZONES.put("China Standard Time", "Asia/Chongqing");
        TIMEZONES.put("Asia/Chungking", "Asia/Chungking");
        TIMEZONES.put("Asia/Harbin", "Asia/Harbin");
        TIMEZONES.put("Asia/Hong_Kong", "Asia/Hong_Kong");
        TIMEZONES.put("Hong Kong Time", "Asia/Hong_Kong");
        TIMEZONES.put("Asia/Kashgar", "Asia/Kashgar");
        TIMEZONES.put("Asia/Krasnoyarsk", "Asia/Krasnoyarsk");
        TIMEZONES.put("Krasnoyarsk Time", "Asia/Krasnoyarsk");
        TIMEZONES.put("Asia/Kuala_Lumpur", "Asia/Kuala_Lumpur");
        TIMEZONES.put("Malaysia Time", "Asia/Kuala_Lumpur");
        TIMEZONES.put("Asia/Kuching", "Asia/Kuching");
        TIMEZONES.put("Asia/Macao", "Asia/Macao");
        TIMEZONES.put("Asia/Macau", "Asia/Macau");
        TIMEZONES.put("Asia/Makassar", "Asia/Makassar");
        TIMEZONES.put("Central Indonesia Time", "Asia/Makassar");
        TIMEZONES.put("Asia/Manila", "Asia/Manila");
        TIMEZONES.put("Philippines Time", "Asia/Manila");
        TIMEZONES.put("Asia/Shanghai", "Asia/Shanghai");
        TIMEZONES.put("Asia/Singapore", "Asia/Singapore");
        TIMEZONES.put("Singapore Time", "Asia/Singapore");
        TIMEZONES.put("Asia/Taipei", "Asia/Taipei");
        TIMEZONES.put("Asia/Ujung_Pandang", "Asia/Ujung_Pandang");
        TIMEZONES.put("Asia/Ulaanbaatar", "Asia/Ulaanbaatar");
        TIMEZONES.put("Ulaanbaatar Time", "Asia/Ulaanbaatar");
        TIMEZONES.put("Asia/Ulan_Bator", "Asia/Ulan_Bator");
        TIMEZONES.put("Asia/Urumqi", "Asia/Urumqi");
        TIMEZONES.put("Australia/Perth", "Australia/Perth");
        TIMEZONES.put("Australia/West", "Australia/West");
        TIMEZONES.put("CTT", "CTT");
        TIMEZONES.put("Etc/GMT-8", "Etc/GMT-8");
        TIMEZONES.put("GMT+08:00", "Etc/GMT-8");
        TIMEZONES.put("Hongkong", "Hongkong");
        TIMEZONES.put("PRC", "PRC");
        TIMEZONES.put("Singapore", "Singapore");
        TIMEZONES.put("Australia/Eucla", "Australia/Eucla");
        TIMEZONES.put("Central Western Standard Time (Australia)", "Australia/Eucla");
        TIMEZONES.put("Asia/Dili", "Asia/Dili");
        TIMEZONES.put("Timor-Leste Time", "Asia/Dili");
        TIMEZONES.put("Asia/Irkutsk", "Asia/Irkutsk");
        TIMEZONES.put("Irkutsk Time", "Asia/Irkutsk");
        TIMEZONES.put("Asia/Jayapura", "Asia/Jayapura");
        TIMEZONES.put("East Indonesia Time", "Asia/Jayapura");
        TIMEZONES.put("Asia/Pyongyang", "Asia/Pyongyang");
        TIMEZONES.put("Korea Standard Time", "Asia/Pyongyang");
        TIMEZONES.put("Asia/Seoul", "Asia/Seoul");
        TIMEZONES.put("Asia/Tokyo", "Asia/Tokyo");
        TIMEZONES.put("Japan Standard Time", "Asia/Tokyo");
        TIMEZONES.put("Etc/GMT-9", "Etc/GMT-9");
        TIMEZONES.put("GMT+09:00", "Etc/GMT-9");
        TIMEZONES.put("JST", "JST");
        TIMEZONES.put("Japan", "Japan");
        TIMEZONES.put("Pacific/Palau", "Pacific/Palau");
        TIMEZONES.put("Palau Time", "Pacific/Palau");
        TIMEZONES.put("ROK", "ROK");
        TIMEZONES.put("ACT", "ACT");
        TIMEZONES.put("Central Standard Time (Northern Territory)", "ACT");
        TIMEZONES.put("Australia/Adelaide", "Australia/Adelaide");
        TIMEZONES.put("Central Standard Time (South Australia)", "Australia/Adelaide");
        TIMEZONES.put("Australia/Broken_Hill", "Australia/Broken_Hill");
        // Keys may contain slashes and parentheses together. The whole text must match character
        // for character to reach Australia/Broken_Hill.
        TIMEZONES.put("Central Standard Time (South Australia/New South Wales)", "Australia/Broken_Hill");
        TIMEZONES.put("Australia/Darwin", "Australia/Darwin");
        TIMEZONES.put("Australia/North", "Australia/North");
        TIMEZONES.put("Australia/South", "Australia/South");
        TIMEZONES.put("Australia/Yancowinna", "Australia/Yancowinna");
        TIMEZONES.put("AET", "AET");
        TIMEZONES.put("Eastern Standard Time (New South Wales)", "AET");
        TIMEZONES.put("Antarctica/DumontDUrville", "Antarctica/DumontDUrville");
        TIMEZONES.put("Dumont-d'Urville Time", "Antarctica/DumontDUrville");
        TIMEZONES.put("Asia/Yakutsk", "Asia/Yakutsk");
        TIMEZONES.put("Yakutsk Time", "Asia/Yakutsk");
        TIMEZONES.put("Australia/ACT", "Australia/ACT");
        TIMEZONES.put("Australia/Brisbane", "Australia/Brisbane");
        TIMEZONES.put("Eastern Standard Time (Queensland)", "Australia/Brisbane");
        TIMEZONES.put("Australia/Canberra", "Australia/Canberra");
        TIMEZONES.put("Australia/Currie", "Australia/Currie");
        TIMEZONES.put("Australia/Hobart", "Australia/Hobart");
        TIMEZONES.put("Eastern Standard Time (Tasmania)", "Australia/Hobart");
        TIMEZONES.put("Australia/Lindeman", "Australia/Lindeman");
        TIMEZONES.put("Australia/Melbourne", "Australia/Melbourne");
        TIMEZONES.put("Eastern Standard Time (Victoria)", "Australia/Melbourne");
        TIMEZONES.put("Australia/NSW", "Australia/NSW");
        TIMEZONES.put("Australia/Queensland", "Australia/Queensland");
        TIMEZONES.put("Australia/Sydney", "Australia/Sydney");
        TIMEZONES.put("Australia/Tasmania", "Australia/Tasmania");
        TIMEZONES.put("Australia/Victoria", "Australia/Victoria");
        TIMEZONES.put("Etc/GMT-10", "Etc/GMT-10");
        // "GMT+10:00" yields "Etc/GMT-10". Five Windows names below point at this offset text.
        TIMEZONES.put("GMT+10:00", "Etc/GMT-10");
        TIMEZONES.put("Pacific/Chuuk", "Pacific/Chuuk");
        TIMEZONES.put("Chuuk Time", "Pacific/Chuuk");
        TIMEZONES.put("Pacific/Guam", "Pacific/Guam");
        TIMEZONES.put("Chamorro Standard Time", "Pacific/Guam");
        TIMEZONES.put("Pacific/Port_Moresby", "Pacific/Port_Moresby");
        TIMEZONES.put("Papua New Guinea Time", "Pacific/Port_Moresby");
        TIMEZONES.put("Pacific/Saipan", "Pacific/Saipan");
        TIMEZONES.put("Pacific/Truk", "Pacific/Truk");
        TIMEZONES.put("Pacific/Yap", "Pacific/Yap");
        TIMEZONES.put("Australia/LHI", "Australia/LHI");
        TIMEZONES.put("Lord Howe Standard Time", "Australia/LHI");
        TIMEZONES.put("Australia/Lord_Howe", "Australia/Lord_Howe");
        TIMEZONES.put("Antarctica/Macquarie", "Antarctica/Macquarie");
        TIMEZONES.put("Macquarie Island Time", "Antarctica/Macquarie");
        TIMEZONES.put("Asia/Sakhalin", "Asia/Sakhalin");
        TIMEZONES.put("Sakhalin Time", "Asia/Sakhalin");
        TIMEZONES.put("Asia/Vladivostok", "Asia/Vladivostok");
        TIMEZONES.put("Vladivostok Time", "Asia/Vladivostok");
        TIMEZONES.put("Etc/GMT-11", "Etc/GMT-11");
        TIMEZONES.put("GMT+11:00", "Etc/GMT-11");
        TIMEZONES.put("Pacific/Efate", "Pacific/Efate");
        TIMEZONES.put("Vanuatu Time", "Pacific/Efate");
        TIMEZONES.put("Pacific/Guadalcanal", "Pacific/Guadalcanal");
        TIMEZONES.put("Solomon Is. Time", "Pacific/Guadalcanal");
        TIMEZONES.put("Pacific/Kosrae", "Pacific/Kosrae");
        TIMEZONES.put("Kosrae Time", "Pacific/Kosrae");
        TIMEZONES.put("Pacific/Noumea", "Pacific/Noumea");
        TIMEZONES.put("New Caledonia Time", "Pacific/Noumea");
        TIMEZONES.put("Pacific/Pohnpei", "Pacific/Pohnpei");
        TIMEZONES.put("Pohnpei Time", "Pacific/Pohnpei");
        TIMEZONES.put("Pacific/Ponape", "Pacific/Ponape");
        TIMEZONES.put("SST", "SST");
        TIMEZONES.put("Pacific/Norfolk", "Pacific/Norfolk");
        TIMEZONES.put("Norfolk Time", "Pacific/Norfolk");
        TIMEZONES.put("Antarctica/McMurdo", "Antarctica/McMurdo");
        // The shared display name is bound to Antarctica/McMurdo, the id listed just before it. A
        // lookup never returns Pacific/Auckland for this name, even though that id is an identity
        // key further down.
        TIMEZONES.put("New Zealand Standard Time", "Antarctica/McMurdo");
        TIMEZONES.put("Antarctica/South_Pole", "Antarctica/South_Pole");
        TIMEZONES.put("Asia/Anadyr", "Asia/Anadyr");
        TIMEZONES.put("Anadyr Time", "Asia/Anadyr");
        TIMEZONES.put("Asia/Kamchatka", "Asia/Kamchatka");
        TIMEZONES.put("Petropavlovsk-Kamchatski Time", "Asia/Kamchatka");
        TIMEZONES.put("Asia/Magadan", "Asia/Magadan");
        TIMEZONES.put("Magadan Time", "Asia/Magadan");
        TIMEZONES.put("Etc/GMT-12", "Etc/GMT-12");
        TIMEZONES.put("GMT+12:00", "Etc/GMT-12");
        TIMEZONES.put("Kwajalein", "Kwajalein");
        TIMEZONES.put("Marshall Islands Time", "Kwajalein");
        TIMEZONES.put("NST", "NST");
        TIMEZONES.put("NZ", "NZ");
        TIMEZONES.put("Pacific/Auckland", "Pacific/Auckland");
        TIMEZONES.put("Pacific/Fiji", "Pacific/Fiji");
        TIMEZONES.put("Fiji Time", "Pacific/Fiji");
        TIMEZONES.put("Pacific/Funafuti", "Pacific/Funafuti");
        TIMEZONES.put("Tuvalu Time", "Pacific/Funafuti");
        TIMEZONES.put("Pacific/Kwajalein", "Pacific/Kwajalein");
        TIMEZONES.put("Pacific/Majuro", "Pacific/Majuro");
        TIMEZONES.put("Pacific/Nauru", "Pacific/Nauru");
        TIMEZONES.put("Nauru Time", "Pacific/Nauru");
        TIMEZONES.put("Pacific/Tarawa", "Pacific/Tarawa");
        TIMEZONES.put("Gilbert Is. Time", "Pacific/Tarawa");
        TIMEZONES.put("Pacific/Wake", "Pacific/Wake");
        TIMEZONES.put("Wake Time", "Pacific/Wake");
        TIMEZONES.put("Pacific/Wallis", "Pacific/Wallis");
        TIMEZONES.put("Wallis & Futuna Time", "Pacific/Wallis");
        TIMEZONES.put("NZ-CHAT", "NZ-CHAT");
        TIMEZONES.put("Chatham Standard Time", "NZ-CHAT");
        TIMEZONES.put("Pacific/Chatham", "Pacific/Chatham");
        TIMEZONES.put("Etc/GMT-13", "Etc/GMT-13");
        TIMEZONES.put("GMT+13:00", "Etc/GMT-13");
        TIMEZONES.put("MIT", "MIT");
        TIMEZONES.put("West Samoa Time", "MIT");
        TIMEZONES.put("Pacific/Apia", "Pacific/Apia");
        TIMEZONES.put("Pacific/Enderbury", "Pacific/Enderbury");
        TIMEZONES.put("Phoenix Is. Time", "Pacific/Enderbury");
        TIMEZONES.put("Pacific/Tongatapu", "Pacific/Tongatapu");
        TIMEZONES.put("Tonga Time", "Pacific/Tongatapu");
        TIMEZONES.put("Etc/GMT-14", "Etc/GMT-14");
        // The farthest-east offset key in the table: "GMT+14:00" yields "Etc/GMT-14". Together
        // with GMT-12:00 at the top, it bounds the whole-hour offset keys from minus twelve to
        // plus fourteen hours.
        TIMEZONES.put("GMT+14:00", "Etc/GMT-14");
        TIMEZONES.put("Pacific/Kiritimati", "Pacific/Kiritimati");
        TIMEZONES.put("Line Is. Time", "Pacific/Kiritimati");
        // additional Windows names:
        TIMEZONES.put("UTC-12", "GMT-12:00");
        // Values in this section are offset text, not ids. A single get of "UTC-11" returns
        // "GMT-11:00". That text is itself a key earlier in the table, and a second get returns
        // "Etc/GMT+11".
        TIMEZONES.put("UTC-11", "GMT-11:00");
        TIMEZONES.put("UTC-10", "GMT-10:00");
        TIMEZONES.put("UTC-9", "GMT-09:00");
        TIMEZONES.put("UTC-8", "GMT-08:00");
        TIMEZONES.put("UTC-7", "GMT-07:00");
        TIMEZONES.put("UTC-6", "GMT-06:00");
        TIMEZONES.put("UTC-5", "GMT-05:00");
        TIMEZONES.put("UTC-4", "GMT-04:00");
        TIMEZONES.put("UTC-3", "GMT-03:00");
        TIMEZONES.put("UTC-2", "GMT-02:00");
        TIMEZONES.put("UTC-1", "GMT-01:00");
        // Traced through both steps: "UTC+1" gives "GMT+01:00", and "GMT+01:00" gives "Etc/GMT-1".
        // The sign flips only on the second step, where the Etc convention applies.
        TIMEZONES.put("UTC+1", "GMT+01:00");
        TIMEZONES.put("UTC+2", "GMT+02:00");
        TIMEZONES.put("UTC+3", "GMT+03:00");
        TIMEZONES.put("UTC+4", "GMT+04:00");
        TIMEZONES.put("UTC+5", "GMT+05:00");
        TIMEZONES.put("UTC+6", "GMT+06:00");
        TIMEZONES.put("UTC+7", "GMT+07:00");
        TIMEZONES.put("UTC+8", "GMT+08:00");
        TIMEZONES.put("UTC+9", "GMT+09:00");
        TIMEZONES.put("UTC+10", "GMT+10:00");
        TIMEZONES.put("UTC+11", "GMT+11:00");
        TIMEZONES.put("UTC+12", "GMT+12:00");
        // Windows-style display names map straight to offset text. "Dateline Standard Time" gives
        // "GMT-12:00", which a further get resolves to "Etc/GMT+12".
        TIMEZONES.put("Dateline Standard Time", "GMT-12:00");
        TIMEZONES.put("Hawaiian Standard Time", "GMT-10:00");
        TIMEZONES.put("Alaskan Standard Time", "GMT-09:00");
        TIMEZONES.put("Mexico Standard Time 2", "GMT-07:00");
        TIMEZONES.put("U.S. Mountain Standard Time", "GMT-07:00");
        TIMEZONES.put("Canada Central Standard Time", "GMT-06:00");
        TIMEZONES.put("Mexico Standard Time", "GMT-06:00");
        TIMEZONES.put("Central America Standard Time", "GMT-06:00");
        TIMEZONES.put("U.S. Eastern Standard Time", "GMT-05:00");
        TIMEZONES.put("S.A. Pacific Standard Time", "GMT-05:00");
        TIMEZONES.put("S.A. Western Standard Time", "GMT-04:00");
        TIMEZONES.put("Pacific S.A. Standard Time", "GMT-04:00");
        // Half-hour and quarter-hour offsets appear only in this section, as values such as
        // GMT-03:30. The keys above hold whole-hour offset text only, apart from GMT+03:07.
        TIMEZONES.put("Newfoundland and Labrador Standard Time", "GMT-03:30");
        TIMEZONES.put("E. South America Standard Time", "GMT-03:00");
        TIMEZONES.put("S.A. Eastern Standard Time", "GMT-03:00");
        TIMEZONES.put("Greenland Standard Time", "GMT-03:00");
        TIMEZONES.put("Mid-Atlantic Standard Time", "GMT-02:00");
        TIMEZONES.put("Azores Standard Time", "GMT-01:00");
        TIMEZONES.put("Cape Verde Standard Time", "GMT-01:00");
        // Both Greenwich names resolve to "GMT", which is an identity key. A second get therefore
        // returns "GMT" again rather than an Etc id.
        TIMEZONES.put("GMT Standard Time", "GMT");
        TIMEZONES.put("Greenwich Standard Time", "GMT");
        // Many keys may share one value. The five names from here down all yield "GMT+01:00", so a
        // reverse lookup from value to name is not unique.
        TIMEZONES.put("Central Europe Standard Time", "GMT+01:00");
        TIMEZONES.put("Central European Standard Time", "GMT+01:00");
        TIMEZONES.put("Romance Standard Time", "GMT+01:00");
        TIMEZONES.put("W. Europe Standard Time", "GMT+01:00");
        TIMEZONES.put("W. Central Africa Standard Time", "GMT+01:00");
        TIMEZONES.put("E. Europe Standard Time", "GMT+02:00");
        TIMEZONES.put("Egypt Standard Time", "GMT+02:00");
        TIMEZONES.put("FLE Standard Time", "GMT+02:00");
        TIMEZONES.put("GTB Standard Time", "GMT+02:00");
        TIMEZONES.put("Russian Standard Time", "GMT+03:00");
        TIMEZONES.put("Arab Standard Time", "GMT+03:00");
        TIMEZONES.put("E. Africa Standard Time", "GMT+03:00");
        TIMEZONES.put("Arabic Standard Time", "GMT+03:00");
        TIMEZONES.put("Arabian Standard Time", "GMT+04:00");
        TIMEZONES.put("Caucasus Standard Time", "GMT+04:00");
        // The value carries a half-hour offset, "GMT+04:30", unlike the whole-hour keys listed
        // earlier.
        TIMEZONES.put("Transitional Islamic State of Afghanistan Standard Time", "GMT+04:30");
        TIMEZONES.put("Ekaterinburg Standard Time", "GMT+05:00");
        TIMEZONES.put("West Asia Standard Time", "GMT+05:00");
        TIMEZONES.put("Nepal Standard Time", "GMT+05:45");
        TIMEZONES.put("Central Asia Standard Time", "GMT+06:00");
        TIMEZONES.put("Sri Lanka Standard Time", "GMT+06:00");
        TIMEZONES.put("N. Central Asia Standard Time", "GMT+06:00");
        TIMEZONES.put("Myanmar Standard Time", "GMT+06:30");
        TIMEZONES.put("S.E. Asia Standard Time", "GMT+07:00");
        TIMEZONES.put("North Asia Standard Time", "GMT+07:00");
        TIMEZONES.put("Singapore Standard Time", "GMT+08:00");
        TIMEZONES.put("Taipei Standard Time", "GMT+08:00");
        TIMEZONES.put("W. Australia Standard Time", "GMT+08:00");
        TIMEZONES.put("North Asia East Standard Time", "GMT+08:00");
        TIMEZONES.put("Tokyo Standard Time", "GMT+09:00");
        TIMEZONES.put("Yakutsk Standard Time", "GMT+09:00");
        TIMEZONES.put("A.U.S. Central Standard Time", "GMT+09:30");
        TIMEZONES.put("Cen. Australia Standard Time", "GMT+09:30");
        TIMEZONES.put("A.U.S. Eastern Standard Time", "GMT+10:00");
        TIMEZONES.put("E. Australia Standard Time", "GMT+10:00");
        TIMEZONES.put("Tasmania Standard Time", "GMT+10:00");
        TIMEZONES.put("Vladivostok Standard Time", "GMT+10:00");
        TIMEZONES.put("West Pacific Standard Time", "GMT+10:00");
        TIMEZONES.put("Central Pacific Standard Time", "GMT+11:00");
        TIMEZONES.put("Fiji Islands Standard Time", "GMT+12:00");
        // Last entry. Any later put with a key already present, whether here or elsewhere,
        // replaces the earlier value, because a HashMap keeps one value per key.
        TIMEZONES.put("Tonga Standard Time", "GMT+13:00");
    }

    /**
     * The private constructor prevents instantiation; every member is static and is reached
     * through the class name.
     */
    private ICSUtils() {}

    /**
     * @return true if it's ICS file attachment
     */
    public static boolean isICSFileAttachment(final String filename) {
        // Returns true only when the text after the last dot equals ".ics", ignoring case.
        // TextUtils.isEmpty treats null and "" alike, so both take the false branch without a null
        // check of their own.
        if (!TextUtils.isEmpty(filename)) {
            // The last dot is used so that multi-dot names are judged by their final suffix.
            // "notes.ics.zip" yields ".zip" and is rejected, while "a.b.ics" yields ".ics" and is
            // accepted.
            final int i = filename.lastIndexOf('.');
            // The substring runs from the dot to the end, so "Invite.ICS" gives ".ICS", which
            // matches. A name with no dot gives -1 and stops at the first test, so substring is
            // never called with -1. A name that is only ".ics" has its dot at 0 and also counts as
            // a match.
            return (INVALID_INDEX != i) && filename.substring(i).equalsIgnoreCase(ICS_FILE_EXTESION);
        } else {
            // Empty and null names are never treated as calendar attachments.
            return false;
        }
    }

    /**
     * Builds a cursor with exactly one row: each column named in the projection takes the value
     * stored under the same key, and columns with no matching key stay null. Passing empty
     * ContentValues therefore still yields one row, with every column null.
     */
    public static Cursor toCursor(final ContentValues contentValues, final String[] projection) {
        // The projection fixes the column names and their order. The values are added by name
        // afterwards, so the order of keys in the ContentValues does not matter.
        final MatrixCursor matrixCursor = new MatrixCursor(projection);
        // newRow appends the row at once, so the cursor holds one row even if the loop below adds
        // nothing.
        final MatrixCursor.RowBuilder builder = matrixCursor.newRow();
        // Iterates every stored key, including keys that are not in the projection.
        for (final String key : contentValues.keySet()) {
            // The add overload that takes a column name places the value under that column. Keys
            // with no column of that name are skipped by MatrixCursor rather than shifting the
            // other values.
            builder.add(key, contentValues.get(key));
        }
        // The returned cursor owns only this in-memory copy; later changes to the ContentValues do
        // not reach it.
        return matrixCursor;
    }

    /**
     * Gives one row per list element, in list order, with values placed by column name as in the
     * single-row overload. An empty list yields a cursor with the projection's columns and no
     * rows.
     */
    public static Cursor toCursor(final List<ContentValues> contentValues, final String[] projection) {
        // All rows share the one projection, so any key missing from a given element leaves that
        // row's column null.
        final MatrixCursor matrixCursor = new MatrixCursor(projection);
        for (final ContentValues contentValue : contentValues) {
            // A fresh row is started for each element. Reusing one builder would write every
            // element into the same row.
            final MatrixCursor.RowBuilder builder = matrixCursor.newRow();
            for (final String key : contentValue.keySet()) {
                // Values whose key is not a projection column are dropped for this row only. They
                // do not affect the other rows.
                builder.add(key, contentValue.get(key));
            }
        }
        // Row count equals the list size; three ContentValues give a cursor whose getCount is
        // three.
        return matrixCursor;
    }

    /**
     * Parses the bytes as iCalendar and reads the first VEVENT. It stores DTSTART, DTEND,
     * ORGANIZER, LOCATION, UID and RECURRENCE-ID as text under the keys ORGMAIL, LOC and so on,
     * adds ALLDAY when the parser reports it, and adds the second argument under TITLE. It returns
     * null for null input, for a calendar without a VEVENT, and for any parse or read failure, so
     * callers cannot tell these cases apart from the result.
     */
    public static PackedString getPackedStringFromIcsData(byte[] icsData, String androidSchedulePkgName) {
        // Null input is answered before any stream or parser is created, so a null byte array
        // never reaches the parser.
        if (icsData == null) {
            return null;
        } else {
            // try-with-resources closes the stream on every exit path, including the early null
            // return for a missing VEVENT. Its IOException is handled by the catch below.
            try (InputStream sin = new ByteArrayInputStream(icsData)) {
                // A new builder is created on each call, so no parser state is carried between
                // calls.
                CalendarBuilder builder = new CalendarBuilder();
                // build reads the whole stream into a Calendar object. Malformed content surfaces
                // as ParserException and read failures as IOException, both caught below.
                Calendar calendar = builder.build(sin);
                // getComponent returns only the first VEVENT; any further events in the same file
                // are ignored by this method.
                Component ev = calendar.getComponent(Component.VEVENT);
                // Without a VEVENT there is nothing to pack, so the method returns null instead of
                // an empty PackedString.
                if (ev == null) {
                    return null;
                }

                // The builder starts empty. Each property below is added only when present, so an
                // absent property becomes an absent key rather than an empty value.
                PackedString.Builder PSBuilder = new PackedString.Builder();

                // ICSParser reads the whole calendar, not just the VEVENT found above. Only its
                // all-day flag is used later in this method.
                ICSEventData icsEventData = ICSParser.parse(calendar);

                // getValue gives the property's text without its parameters. For DTSTART that is
                // the date or date-time exactly as written, and a TZID parameter is not included.
                Property startDTProperty = ev.getProperty(Property.DTSTART);
                if (startDTProperty != null) {
                    // Stored under the same name as the iCalendar property, unlike ORGANIZER and
                    // LOCATION below, which use shortened keys.
                    PSBuilder.put("DTSTART", startDTProperty.getValue());
                }

                // DTEND is optional in iCalendar, so an event that uses DURATION instead simply
                // has no DTEND key in the result.
                Property endDTProperty = ev.getProperty(Property.DTEND);
                if (endDTProperty != null) {
                    PSBuilder.put("DTEND", endDTProperty.getValue());
                }

                // The organizer's value is its calendar address; parameters such as a display name
                // are not part of getValue and so are not stored.
                Property organizerProperty = ev.getProperty(Property.ORGANIZER);
                if (organizerProperty != null) {
                    // Stored under ORGMAIL rather than ORGANIZER, so readers of the PackedString
                    // must use this key.
                    PSBuilder.put("ORGMAIL", organizerProperty.getValue());
                }

                // LOCATION is stored under the shorter key LOC.
                Property locationProperty = ev.getProperty(Property.LOCATION);
                if (locationProperty != null) {
                    PSBuilder.put("LOC", locationProperty.getValue());
                }

                // UID is copied as is. It is needed to tie this invitation to the same event
                // elsewhere, and no check is made that it is non-empty.
                Property uidProperty = ev.getProperty(Property.UID);
                if (uidProperty != null) {
                    PSBuilder.put("UID", uidProperty.getValue());
                }

                // RECURRENCE-ID is present only when the VEVENT describes one instance of a
                // repeating event. Its text is copied unchanged.
                Property recurrenceIdProperty = ev.getProperty(Property.RECURRENCE_ID);
                if(recurrenceIdProperty != null) {
                    // The key uses an underscore, RECURRENCE_ID, where the iCalendar property name
                    // uses a hyphen.
                    PSBuilder.put("RECURRENCE_ID", recurrenceIdProperty.getValue());
                }

                // Only a flag value of exactly 1 adds ALLDAY; any other value leaves the key out,
                // so there is no explicit "0".
                if(icsEventData.getAllDay() == 1) {
                    PSBuilder.put("ALLDAY", "1");
                }

                // The caller's second argument, when non-null, is stored under TITLE. A null
                // argument leaves TITLE out of the result.
                if(androidSchedulePkgName != null) {
                    PSBuilder.put("TITLE", androidSchedulePkgName);
                }

                // Produces the packed result holding only the keys added above. For a VEVENT with
                // none of the properties, no all-day flag and a null second argument, the result
                // contains no keys.
                return PSBuilder.build();
            } catch(ParseException | ParserException | IOException e) {
                // The failure is logged with its exception before returning, so the reason for a
                // null result is visible only in the log. Runtime exceptions are not caught here
                // and reach the caller.
                L.e(e, "Failed to retrieve ics data");
                // Parse and read failures give the same null result as a missing VEVENT or null
                // input.
                return null;
            }
        }
    }

}
