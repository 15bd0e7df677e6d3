package com.android.email;

import android.content.Context;

import com.android.mi.email.R;

/**
 * Names of folders as the user sees them: the system folders get their name in the user's
 * language, every other folder keeps the name the server gave it.
 */
public class FolderProperties {

    private static FolderProperties sInstance;

    private final Context mContext;

    private FolderProperties(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized FolderProperties getInstance(Context context) {
        if (sInstance == null) sInstance = new FolderProperties(context);
        return sInstance;
    }

    public String getDisplayName(int type, long mailboxId, String serverName) {
        int name;
        switch (type) {
            case 0: name = R.string.mailbox_name_display_inbox; break;
            case 3: name = R.string.mailbox_name_display_drafts; break;
            case 4: name = R.string.mailbox_name_display_outbox; break;
            case 5: name = R.string.mailbox_name_display_sent; break;
            case 6: name = R.string.mailbox_name_display_trash; break;
            case 7: name = R.string.mailbox_name_display_junk; break;
            default: return serverName;
        }
        return mContext.getString(name);
    }
}
