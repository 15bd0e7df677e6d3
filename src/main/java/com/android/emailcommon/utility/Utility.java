/*
 * Static helpers with no mutable state: toasts posted to the main looper, component enabling,
 * server-name checks, a lookup of an account already receiving from a host, CRLF normalization,
 * EAS date-time parsing and JSON-to-Bundle conversion. Every date method ends in the private
 * parse, which matches DATE_TIME against the trimmed text and fills a cleared GregorianCalendar in
 * the zone its caller picks, throwing IllegalArgumentException on a mismatch. getConfigFromString
 * unwraps a JSON array and feeds its first element to jsonToBundle, which flattens one JSON object
 * into typed bundle entries.
 */
package com.android.emailcommon.utility;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Small helpers shared by the mail, sync and setup code. */
public class Utility {
    /** An EAS date-time, with or without separators: 2010-02-12T03:16:30.000Z, 20101231T000000Z. */
    private static final Pattern DATE_TIME = Pattern.compile(
            "(\\d{4})-?(\\d{2})-?(\\d{2})(?:T(\\d{2}):?(\\d{2}):?(\\d{2})(?:\\.(\\d{1,3}))?)?(Z?)");

    /**
     * Reads the string through the application context held by the shared CommonComponent, so
     * callers pass no Context.
     */
    public static String resource(int stringId) {
        return Holder.get(CommonComponent.class).application().getString(stringId);
    }

    /** Shows the toast on the main thread, whichever thread calls. */
    public static void showToast(Context context, int stringId) {
        // A new Handler on the main looper per call; the toast is built and shown when the main
        // thread runs the post, after this method has returned.
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(Context context, String text) {
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    public static void switchComponentState(Context context, PackageManager pm, boolean enabled,
            Class<?> component) {
        // DONT_KILL_APP keeps the app process running while the component's enabled state changes.
        pm.setComponentEnabledSetting(new ComponentName(context, component),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static boolean isTextViewNotEmpty(TextView view) {
        // Whitespace-only text counts as empty.
        return !TextUtils.isEmpty(view.getText().toString().trim());
    }

    /** A host name or address; strict also refuses a port or path after it. */
    public static boolean isServerNameValid(String serverName, boolean strict) {
        if (TextUtils.isEmpty(serverName)) {
            return false;
        }
        String host = serverName.trim();
        if (!strict) {
            // Outside strict mode everything from the first ':' or '/' is dropped, so
            // "mail.example.com:993/x" is checked as "mail.example.com"; in strict mode that same
            // text fails the match.
            host = host.replaceAll("[:/].*$", "");
        }
        return Patterns.DOMAIN_NAME.matcher(host).matches();
    }

    /** The account (other than allowAccountId) receiving from host as userLogin, or null. */
    public static Account findExistingAccount(Context context, long allowAccountId, String host,
            String userLogin) {
        // In SQLite the NOCASE collation here attaches to the login comparison, so logins match
        // without regard to case while the address must match as stored.
        try (Cursor c = context.getContentResolver().query(HostAuth.CONTENT_URI,
                HostAuth.CONTENT_PROJECTION, "address=? AND login=? COLLATE NOCASE",
                new String[]{host, userLogin}, null)) {
            // A null cursor ends the loop and the method returns null; try-with-resources skips
            // closing a null resource.
            while (c != null && c.moveToNext()) {
                HostAuth auth = EmailContent.getContent(c, HostAuth.class);
                // Only the first account using this HostAuth as its receiving auth is checked.
                try (Cursor a = context.getContentResolver().query(Account.CONTENT_URI,
                        Account.CONTENT_PROJECTION, "hostAuthKeyRecv=?",
                        new String[]{Long.toString(auth.mId)}, null)) {
                    if (a != null && a.moveToFirst()) {
                        Account account = EmailContent.getContent(a, Account.class);
                        // The allowed account is passed over, so an account being edited does not
                        // report itself; the search goes on with the next HostAuth.
                        if (account.mId != allowAccountId) {
                            return account;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Ends every line with CRLF. */
    public static String replaceBareLfWithCrlf(String s) {
        // CRLF is collapsed first so existing pairs do not become CR CR LF: "a\r\nb\nc" turns into
        // "a\nb\nc" and then "a\r\nb\r\nc". A lone CR is left as it is.
        return s.replace("\r\n", "\n").replace("\n", "\r\n");
    }

    /** The instant of an EAS date-time; "Z" or not, it is read as UTC. */
    public static long parseDateTimeToMillis(String date) {
        // Example: 20101231T000000Z gives year 2010, month index 11, day 31, at midnight UTC.
        return parse(date, TimeZone.getTimeZone("UTC")).getTimeInMillis();
    }

    /** As parseDateTimeToMillis, 0 for text that is no date-time. */
    public static long parseDateTimeToMillisSafe(String date) {
        try {
            return parseDateTimeToMillis(date);
        } catch (IllegalArgumentException e) {
            // Also reached for null input, which parse rejects with the same exception.
            return 0;
        }
    }

    /** Task dates carry a "Z" whatever their zone: the fields are read in timeZone. */
    public static long parseTaskDateTimeToMillis(String date, TimeZone timeZone) {
        // The trailing Z is matched but ignored; only timeZone decides how the fields are read.
        return parse(date, timeZone).getTimeInMillis();
    }

    public static GregorianCalendar parseDateTimeWithLocalTimezone(String date) {
        // The calendar uses the default zone, so its fields show the UTC instant in local time.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(parseDateTimeToMillis(date));
        return calendar;
    }

    private static GregorianCalendar parse(String date, TimeZone timeZone) {
        // The pattern must match the whole trimmed string, not just a part of it.
        Matcher m = date == null ? null : DATE_TIME.matcher(date.trim());
        if (m == null || !m.matches()) {
            throw new IllegalArgumentException("Not a date-time: " + date);
        }
        GregorianCalendar calendar = new GregorianCalendar(timeZone);
        // clear zeroes every field, so a date-only value means midnight and none of the current
        // time leaks in.
        calendar.clear();
        // Calendar months start at 0, hence the -1.
        calendar.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1,
                Integer.parseInt(m.group(3)));
        // Group 4 is present only with the T part, and then groups 5 and 6 are present too.
        if (m.group(4) != null) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
            calendar.set(Calendar.SECOND, Integer.parseInt(m.group(6)));
        }
        if (m.group(7) != null) {
            // The fraction is padded to milliseconds: ".5" gives "500", and ".05" gives "050",
            // which is 50 ms.
            calendar.set(Calendar.MILLISECOND, Integer.parseInt((m.group(7) + "00").substring(0, 3)));
        }
        return calendar;
    }

    /** A bundle from a JSON object of strings, booleans and numbers; empty for bad JSON. */
    public static Bundle jsonToBundle(String json) {
        Bundle bundle = new Bundle();
        try {
            JSONObject object = new JSONObject(json);
            // Each top-level key becomes one bundle entry, typed by its JSON value.
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = object.get(key);
                if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Number) {
                    // Other numbers, such as 2.5 parsed as a Double, are stored as floats and may
                    // lose precision.
                    bundle.putFloat(key, ((Number) value).floatValue());
                } else {
                    // Strings, nested objects, arrays and JSON null all end up in their string
                    // form.
                    bundle.putString(key, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            // A fresh bundle is returned, dropping any keys put before the error.
            return new Bundle();
        }
        return bundle;
    }

    /** The bundle kept as the JSON text inside a one-element JSON array; empty when none. */
    public static Bundle getConfigFromString(String configs) {
        if (TextUtils.isEmpty(configs)) {
            return new Bundle();
        }
        try {
            JSONArray array = new JSONArray(configs);
            // Only element 0 is read: an empty array gives an empty bundle, and any further
            // elements are ignored.
            return array.length() == 0 ? new Bundle() : jsonToBundle(array.getString(0));
        } catch (JSONException e) {
            return new Bundle();
        }
    }

    /** Same keys with equal values; two nulls are equal. */
    public static boolean equalsBundles(Bundle a, Bundle b) {
        // Reached when either is null: true only if both are.
        if (a == null || b == null) {
            return a == b;
        }
        // Differing key sets fail before any value is compared.
        if (!a.keySet().equals(b.keySet())) {
            return false;
        }
        for (String key : a.keySet()) {
            // Values are compared one key at a time with Objects.equals; the first mismatch
            // returns false.
            if (!Objects.equals(a.get(key), b.get(key))) {
                return false;
            }
        }
        return true;
    }
}
