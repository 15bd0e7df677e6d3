package com.android.email.mail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.android.email.activity.setup.AccountSetupExchange;
import com.android.email.mail.store.ExchangeStore;
import com.android.emailcommon.mail.Folder;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.elrero.logger.Logger;
import com.elrero.util.SensitiveStringUtils;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Store is the access point for an email message store. Instances are created per receive
 * HostAuth through the protocol-specific subclass registered in sStoreClasses.
 */
public abstract class Store {

    protected Context mContext;

    protected Transport mTransport;
    protected Account mAccount;

    /**
     * 50 * 1024 = 51200 bytes.
     */
    public static final int FETCH_BODY_SANE_SUGGESTED_SIZE = (50*1024);

    private static final Logger L = Logger.create(Store.class);

    /**
     * Static named constructor.
     */
    public static Store getInstance(Account account, Context context) throws MessagingException {
        // Create the store according to the receive protocol by calling the subclass's static
        // newInstance(Account, Context) through reflection.
        synchronized (Store.class) {
            // Select the receive HostAuth
            HostAuth hostAuth = account.getOrCreateHostAuthRecv(context);
            if (hostAuth == null) return null;
            // Look up the store in the cache; create if it isn't there
            Store store = sStores.get(hostAuth);
            if (store == null) {
                // An unregistered protocol leaves klass null. The failure that follows is caught
                // below and rethrown as MessagingException.
                Class<? extends Store> klass = sStoreClasses.get(hostAuth.mProtocol);
                try {
                    // getMethod finds only public methods. Each subclass must therefore declare
                    // its own public static newInstance(Account, Context), because the
                    // package-private one on Store is never found.
                    Method newInstance = klass.getMethod("newInstance", Account.class, Context.class);
                    // The application context is passed because a cached store can outlive the
                    // caller's context.
                    Object[] args = {account, context.getApplicationContext()};
                    store = (Store) newInstance.invoke(null, args);
                } catch (Exception e) {
                    L.w("exception invoking method newInstance(Account, Context) class = " + klass
                            + "for: " + SensitiveStringUtils.hashOf(account.mDisplayName), e);
                    throw new MessagingException("Can't instantiate Store for " + account.mDisplayName);
                }
                // Do not cache temporary accounts.
                if (hostAuth.mId != -1L) {
                    sStores.put(hostAuth, store);
                }
            }
            return store;
        }
    }

    /**
     * Static named constructor.
     */
    static Store newInstance(Account account, Context context) throws MessagingException {
        // Reached only if called directly. getInstance never finds it, since it is not public.
        throw new MessagingException("Store#newInstance: Unknown scheme in " + account.mDisplayName);
    }

    /**
     * Remove any existing Store instance from the cache.  Callers should only use this if they
     * are forcing a full shutdown of the cached Store.  Callers must be able to tolerate
     * a subsequent call to getInstance() returning a different Store instance than the one
     * passed in here.
     *
     * @param account The account for which to remove the cached Store
     * @return The cached Store or null if not present
     */
    public static synchronized Store removeInstance(Account account, Context context) throws MessagingException {
        // static synchronized locks Store.class, the same lock getInstance takes, so removal and
        // lookup never interleave.
        return sStores.remove(HostAuth.restoreHostAuthWithId(context, account.mHostAuthKeyRecv));
    }

    public boolean requireCopyMessageToSentFolder() {
        return true;
    }

    /**
     * Returns the activity class the app should use for setup/settings for this
     * storage type.
     *
     * @return an Activity class type that should be used to edit
     */
    public Class<? extends Activity> getSettingActivityClass() {
        return AccountSetupExchange.class;
    }

    /**
     * Returns a Folder class given a folder name.
     */
    public Folder getFolder(String name) throws MessagingException {
        return null;
    }

    /**
     * Updates the folder list.
     */
    public Folder[] updateFolders() throws MessagingException {
        return null;
    }

    /**
     * Attempt auto discover.
     * @param context
     * @param userName
     * @param password
     * @return Bundle or null
     */
    public Bundle autoDiscover(Context context, String userName, String password)
            throws MessagingException {
        return null;
    }

    public abstract Bundle checkSettings() throws MessagingException;
    public abstract Bundle checkSettings(HostAuth hostAuth) throws MessagingException;

    /**
     * cache map from host auth to store object.
     */
    static final HashMap<HostAuth, Store> sStores = new HashMap<HostAuth, Store>();
    /**
     * Store implementations put their classes into this map so the right one gets created
     * for a scheme
     */
    static final HashMap<String, Class<? extends Store>> sStoreClasses =
        new HashMap<String, Class<? extends Store>>();
    /**
     * Register ExchangeStore for the "eas" protocol.
     */
    static {
        sStoreClasses.put("eas", ExchangeStore.class);
    }
}
