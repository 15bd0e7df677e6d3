package com.android.emailcommon.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.emailcommon.provider.EmailContent;

/** Intents that open the app's screens. */
public class IntentUtilities {
    /** content://com.android.mi.email.ui/path, the address of one of the app's screens. */
    public static Uri.Builder createActivityIntentUrlBuilder(String path) {
        return new Uri.Builder().scheme("content")
                .authority(EmailContent.EMAIL_PACKAGE_NAME + ".ui").path(path);
    }

    /** Opens activityClass on top of a cleared task, as a fresh start of the app. */
    public static Intent createRestartAppIntent(Context context, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
