package com.android.emailcommon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The vendor's choices for this build, read from the application's manifest meta-data (false or
 * empty when absent).
 */
public class VendorPolicyLoader {
    public static final String USE_ALTERNATE_EXCHANGE_STRINGS =
            "com.android.mi.email.USE_ALTERNATE_EXCHANGE_STRINGS";

    private static VendorPolicyLoader sInstance;
    private final Bundle mPolicy;

    private VendorPolicyLoader(Context context) {
        Bundle policy = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            policy = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // own package: cannot happen
        }
        mPolicy = policy == null ? Bundle.EMPTY : policy;
    }

    public static synchronized VendorPolicyLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VendorPolicyLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The alternate build names its Exchange account type and strings differently. */
    public boolean useAlternateExchangeStrings() {
        return mPolicy.getBoolean(USE_ALTERNATE_EXCHANGE_STRINGS, false);
    }
}
