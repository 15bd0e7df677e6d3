package com.elrero.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Browser;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrero.androidcommon.utils.link.Conference;
import com.elrero.core.R;
import com.elrero.logger.Logger;

import java.util.List;
import java.util.Locale;

/**
 * Opens, checks and shares links taken from message bodies.
 */
public class LinkHelper {
    private static final Logger L = Logger.create(LinkHelper.class);
    private static final String MIME_TYPE_PLAIN_TEXT = "text/plain";
    private static final String FILE_SCHEME = "file:";

    private LinkHelper() {

    }

    /**
     * Handles HTTP/HTTPS or mailto links for displaying within the context of a message. Uses
     * the proper app to perform the action.
     */
    public static boolean openUrlInMessage(final Activity activity, final String url,
            final long accountId) {
        return LinkHelper.openUrlInMessage(activity, url, accountId, null);
    }

    /**
     * Handles HTTP/HTTPS or mailto links for displaying within the context of a message. Uses
     * the proper app to perform the action.
     */
    public static boolean openUrlInMessage(final Activity activity, String url,
            final long accountId, List<Conference> conferences) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Locale.US keeps scheme checks stable in locales with unusual case rules, such as Turkish
        // dotted and dotless I.
        final String urlLowercased = url.toLowerCase(Locale.US);
        // In a plain tel: link, "#" becomes "%23" so that URI parsing does not treat it and the
        // digits after it as a fragment. When a conference list is given, the raw number is kept.
        if (conferences == null && urlLowercased.startsWith("tel:")) {
            url = url.replace("#", "%23");
        }
        if (urlLowercased.startsWith("mailto:")) {
            // The result tells whether the compose activity could be started.
            return startActivity(activity, IntentUtils.buildSendIntent(activity, url, accountId));

        } else if (urlLowercased.startsWith(FILE_SCHEME)) {
            Toast.makeText(activity, R.string.warning_forbidden, Toast.LENGTH_SHORT).show();
            return true;

        } else {
            // Just launch the URL directly
            url = url.replaceAll("^https?:\\/\\/mibrowsers?\\/\\/", "mibrowser://");
            final Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            if (conferences == null || conferences.isEmpty() || !url.toLowerCase().startsWith("tel:")) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
            } else {
                // Handle dial PIN numbers
                String phoneParsed = Uri.parse(url.split("x")[0]).getSchemeSpecificPart();
                // The number is taken before the first "x", e.g. "tel:555123x99" gives "555123".
                // If no conference matches, the intent is still started with its data but with no
                // action.
                for (Conference conference : conferences) {
                    if (conference.belongsTo(phoneParsed)) {
                        conference.startConference(activity);
                        return true;
                    }
                }
            }

            // Allow the referring application ID to be set
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());

            // Clears the launched activity from the task when the task is reset.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ignore) {
                // This gets thrown when there's no data handler in Android OS.
                Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_LONG).show();
            }
            // Returns true even when no handler exists, because the toast has already told the
            // user.
            return true;
        }
    }

    /**
     * Starts provided intent with handling of {@link ActivityNotFoundException}.
     * @param activity activity to start an intent from
     * @param intent intent to start
     */
    private static boolean startActivity(final Activity activity, final Intent intent) {
        // Returns false only when no activity can handle the intent.
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException ignore) {
            // This gets thrown when there's no data handler in Android OS.
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * The match ignores case. A null url is never a tel: link.
     */
    public static boolean isLinkTel(final String url) {
        return (url != null) && url.toLowerCase().startsWith("tel:");
    }

    /**
     * Returns {@code true} is there is an activity that can handle link clicking. {@code false}
     * otherwise.
     * <p>
     * This method must be used to determine if unclickable link should be highlighted. It also
     * handles {@code mailto:} specially.
     *
     * @param url url
     * @return {@code true} is there is an activity that can handle link clicking. {@code false}
     *      otherwise.
     */
    public static boolean canOpenUrl(final Activity activity, final String url) {
        if (url == null) {
            return false;
        }
        final String lc = url.toLowerCase(Locale.US);
        // mailto: counts as openable without asking the package manager, matching how
        // openUrlInMessage handles it.
        if (lc.startsWith("mailto:")) {
            return true;
        }
        final Intent intent = intentForUrl(activity, url);
        // MATCH_DEFAULT_ONLY mirrors how startActivity resolves implicit intents, so this reflects
        // what a click would find.
        return (activity.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null);
    }

    private static Intent intentForUrl(final Activity activity, final String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // tel: links are resolved without the BROWSABLE category.
        if (!url.toLowerCase(Locale.US).startsWith("tel:")) {
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
        }
        return intent;
    }

    /**
     * Share an url with all installed apps to share
     * @param context from where show the chooser
     * @param url link to share
     * @return true if url share is started, false otherwise
     */
    public static boolean shareUrl(final Context context, final String url) {
        try {
            // Returns false only when no app accepts the share.
            context.startActivity(intentForShareUrl(context, url));
            return true;
        } catch (ActivityNotFoundException ex) {
            //IGNORE
            return false;
        }
    }

    /**
     * Check if url is active to be shared
     * @param activity parent activity
     * @param url check integration with specified url
     * @return true if any apps available to share url
     */
    public static boolean canShareUrl(Activity activity, String url) {
        if (url == null) {
            return false;
        }
        final Intent intent = intentForShareUrl(activity, url);
        return (activity.getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null);
    }

    private static Intent intentForShareUrl(final Context context, final String url) {
        // setType clears any data set earlier, so the URL reaches the receiver only through
        // EXTRA_TEXT.
        return new Intent(Intent.ACTION_SEND, Uri.parse(url))
                .setType(MIME_TYPE_PLAIN_TEXT)
                .putExtra(android.content.Intent.EXTRA_TEXT, url)
                .putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
    }
}
