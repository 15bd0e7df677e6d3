/*
 * Static helpers shared across the app: mail address and comma list parsing, network and test
 * checks, colour blending and CSS colour text, a receiver for failed mailbox syncs,
 * troubleshooting text, reading an OkHttp request body, and SHA-1 hashing. The helpers share no
 * state. bodyToStream and bodyToString both copy the body through bodyBytes, and toHtmlRgba and
 * blendAlphaWithWhite both split a colour into channels with the Color helpers.
 */
package com.elrero.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.WindowManager;

import com.elrero.androidcommon.utils.StringUtils;
import com.elrero.ews.base.EffectiveRights;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;
import okio.Buffer;

public final class Utils {

    public static final int TRIM_SIZE_MEDIUM = 20;
    public static final int TRIM_SIZE_LONG = 40;

    /** Extra of the "ACTION_SYNC_MAILBOX_FAILED" broadcast: the type of the failed mailbox. */
    public static final String EXTRA_MAILBOX_TYPE = "mailbox_type";

    private Utils() {
    }

    /** "example.com" for "user@example.com"; the whole address if it has no '@'. */
    public static String getMailDomain(String emailAddress) {
        return emailAddress.substring(emailAddress.lastIndexOf('@') + 1);
    }

    /** The trimmed, non-empty parts of a comma separated list. */
    public static List<String> splitByComma(String joined) {
        // For " a, ,b," the parts are " a", " ", "b" and an empty part; only "a" and "b" survive.
        // A null input gives an empty list.
        List<String> result = new ArrayList<>();
        if (joined != null) {
            for (String part : joined.split(",")) {
                if (!part.trim().isEmpty()) {
                    result.add(part.trim());
                }
            }
        }
        return result;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network leaves capabilities null, and the method then
        // answers false.
        NetworkCapabilities capabilities = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** The first candidate that implements {@code clazz}; throws if none does. */
    public static <T> T bindInterfaceOrThrown(Class<T> clazz, Object... candidates) {
        // Candidates are checked in the order given, so when several implement clazz the first one
        // wins.
        for (Object candidate : candidates) {
            if (clazz.isInstance(candidate)) {
                return clazz.cast(candidate);
            }
        }
        throw new IllegalStateException("None of the hosts implements " + clazz.getName());
    }

    /** The colour seen when {@code color} is drawn with {@code alpha} over white. */
    public static int blendAlphaWithWhite(int color, double alpha) {
        // Each channel is blended on its own, and the result is always fully opaque.
        return Color.rgb(blend(Color.red(color), alpha), blend(Color.green(color), alpha),
                blend(Color.blue(color), alpha));
    }

    private static int blend(int channel, double alpha) {
        // For channel 200 and alpha 0.5 this gives 200*0.5 + 255*0.5 = 227.5, which rounds to 228.
        // Alpha 1 keeps the channel and alpha 0 gives white.
        return (int) Math.round(channel * alpha + 255 * (1 - alpha));
    }

    /** Runs {@code onFailed} when a sync of a mailbox of {@code mailboxType} fails. */
    public static BroadcastReceiver newMailboxSyncFailedReceiver(int mailboxType, Runnable onFailed) {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The default value is mailboxType itself, so a broadcast without the extra also
                // runs onFailed.
                if (intent.getIntExtra(EXTRA_MAILBOX_TYPE, mailboxType) == mailboxType) {
                    onFailed.run();
                }
            }
        };
    }

    /** A CSS "rgba(...)" colour for {@code color}, or for {@code defaultColor} if it does not parse. */
    public static String toHtmlRgba(String color, int defaultColor) {
        int c;
        try {
            // Catching RuntimeException lets any colour string the parser rejects fall back to
            // defaultColor.
            c = Color.parseColor(color);
        } catch (RuntimeException e) {
            c = defaultColor;
        }
        // Locale.US keeps a dot as the decimal mark. "#80FF0000" gives "rgba(255,0,0,0.50)",
        // because 128/255 ≈ 0.502 prints with two decimals.
        return String.format(Locale.US, "rgba(%d,%d,%d,%.2f)", Color.red(c), Color.green(c), Color.blue(c),
                Color.alpha(c) / 255f);
    }

    /** Server id (cut to {@code trimSize}) and rights, shown to support staff. */
    public static String troubleshootingInfo(EffectiveRights rights, String serverId, int trimSize) {
        // A null id prints as empty. With trimSize 4, "ABCDEFGH" keeps its last four characters
        // and becomes "...EFGH".
        String id = serverId == null ? "" : serverId;
        if (id.length() > trimSize) {
            id = "..." + id.substring(id.length() - trimSize);
        }
        return "id: " + id + ", rights: " + rights;
    }

    public static boolean isRunningTest() {
        try {
            // The answer depends only on whether the JUnit class can be loaded from the class
            // path.
            Class.forName("org.junit.Test");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void enableScreenCapture(Activity activity) {
        if (activity != null) {
            // Clearing FLAG_SECURE lets the window appear in screenshots and recordings. A null
            // activity is ignored.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    public static ByteArrayInputStream bodyToStream(Request request) {
        return new ByteArrayInputStream(bodyBytes(request));
    }

    public static String bodyToString(Request request) {
        return new String(bodyBytes(request), StandardCharsets.UTF_8);
    }

    private static byte[] bodyBytes(Request request) {
        Buffer buffer = new Buffer();
        try {
            // A request without a body yields an empty array.
            if (request.body() != null) {
                request.body().writeTo(buffer);
            }
        } catch (IOException e) {
            // writeTo declares IOException; it is rethrown unchecked so callers need no throws
            // clause.
            throw new UncheckedIOException(e);
        }
        // readByteArray drains the buffer and returns every byte that was written.
        return buffer.readByteArray();
    }

    public static String sha1Hash(String text) {
        try {
            // The text is encoded as UTF-8 before hashing, and the 20 digest bytes go to
            // StringUtils.b2a_hex.
            return StringUtils.b2a_hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-1, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
