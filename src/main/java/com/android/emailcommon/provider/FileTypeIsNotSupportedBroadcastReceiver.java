package com.android.emailcommon.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.emailcommon.utility.Utility;
import com.android.mi.email.R;

/** Tapped from a saved-attachment notification when no app opens the file's type. */
public class FileTypeIsNotSupportedBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Utility.showToast(context, R.string.file_type_not_supported);
    }
}
