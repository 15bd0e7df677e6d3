/*
 * Keeps one process-wide instance that loads the color palette once and gives each account a
 * color.
 */
package com.android.email;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.mi.email.R;

/**
 * Resources tied to accounts.
 */
public class ResourceHelper {

    private static ResourceHelper sInstance;

    private final Context mContext;
    private final int[] mAccountColors;

    private ResourceHelper(Context context) {
        // The application context is kept because the singleton outlives any activity that first
        // asks for it.
        mContext = context.getApplicationContext();
        mAccountColors = mContext.getResources().getIntArray(R.array.colors);
    }

    public static synchronized ResourceHelper getInstance(Context context) {
        if (sInstance == null) sInstance = new ResourceHelper(context);
        return sInstance;
    }

    /** The account's own color, else one from the palette picked by its id. */
    public int getAccountColor(long accountId) {
        Account account = Account.restoreAccountWithId(mContext, accountId);
        if (account != null && account.getColor() != 0) return account.getColor();
        // The id picks a slot in the palette: id 7 with five colors gives index 2, and id -3 gives
        // |-3 % 5| = 3, so negative ids stay in range.
        return mAccountColors[(int) Math.abs(accountId % mAccountColors.length)];
    }
}
