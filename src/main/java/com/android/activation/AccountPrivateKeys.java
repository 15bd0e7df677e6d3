package com.android.activation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.android.email.AccountPreferences;
import com.android.emailcommon.provider.Account;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.core.account.AccountManager;
import com.elrero.core.security.CertificateManager;
import com.elrero.core.security.keystore.CertificateDetails;
import com.elrero.logger.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Records which account owns each private-key certificate alias as a JSON list of (account id,
 * alias) pairs under KEY, so keys can be removed per account. Every change reads, copies and
 * rewrites the whole list.
 */
public class AccountPrivateKeys {
    private static final Logger L = Logger.create(AccountPrivateKeys.class);

    /**
     * Set only once migration completes; while unset, migrateToAccountSpecificKeys does its work
     * again on every call.
     */
    static final String KEY_MIGRATION = "key_account_specific_keys_migration";
    /**
     * Storage key for the list of aliases of all user-installed certificates.
     * Stored as List<Pair<Long, String>> object - Account id and alias
     */
    static final String KEY = "key_account_specific_aliases";

    /**
     * Captures the full generic element type so Gson can rebuild the stored pairs; a plain List
     * class would lose it.
     */
    private static final Type LIST_TYPE = new TypeToken<List<Pair<Long, String>>>() {
    }.getType();

    @NonNull
    private final CertificateManager mCertificateManager;
    @NonNull
    private final AccountManager mAccountManager;
    @NonNull
    private final PersistentStorage mPersistentStorage;
    @NonNull
    private final Gson mGson;
    @NonNull
    private final Context mContext;
    @NonNull
    private final AccountPreferences mAccountPreferences;

    AccountPrivateKeys(@NonNull final Context context, @NonNull final PersistentStorage persistentStorage,
                       @NonNull final Gson gson, @NonNull final CertificateManager certificateManager,
                       @NonNull final AccountManager accountManager,
                       @NonNull final AccountPreferences accountPreferences) {
        mContext = context;
        mPersistentStorage = persistentStorage;
        mGson = gson;
        mCertificateManager = certificateManager;
        mAccountManager = accountManager;
        mAccountPreferences = accountPreferences;
        // Constructing this registers it with the certificate manager, which is why the module
        // provides it as a singleton.
        mCertificateManager.setAccountPrivateKeys(this);
    }

    /**
     * One-time assignment of existing aliases: an alias used as an account's login, encryption or
     * signing certificate goes to that account, and every other private-key alias goes to the
     * default account.
     */
    public void migrateToAccountSpecificKeys() {
        if (!mPersistentStorage.getBoolean(KEY_MIGRATION, false)) {
            L.d("Start migration");

            // Start with a list of all of the certificates that have private keys
            List<CertificateDetails> certificates = mCertificateManager.getCertificatesWithPrivateKeys();
            List<String> aliases = new ArrayList<>();

            List<Account> allAccounts = mAccountManager.getAllMainAccounts();
            Account defaultAccount = mAccountManager.getDefaultAccount();
            // Returns before the flag is saved, so the migration is tried again on the next call.
            if (allAccounts == null || defaultAccount == null) {
                L.e("Could not find accounts for migration");
                return;
            }

            // The internal encryption key is shared by all accounts, so it isn't added to aliases
            for (CertificateDetails certificateDetails : certificates) {
                if (!"internal_key_alias_for_encryption".equals(certificateDetails.getAlias())) {
                    aliases.add(certificateDetails.getAlias());
                }
            }

            for (Account account : allAccounts) {
                final long accountId = account.getId();
                // Run through accounts. If an alias exists in the list, add it to the list & remove the alias
                // from our list of all certs (to ensure that orphaned ones get assigned to the default account)
                setAliasForAccount(accountId, account.getLoginCertificate(mContext), aliases);
                setAliasForAccount(accountId, mAccountPreferences.getEncryptionCertificate(accountId),
                        aliases);
                setAliasForAccount(accountId, mAccountPreferences.getSigningCertificate(accountId), aliases);
            }

            // Whatever no account claimed is orphaned and goes to the default account.
            for (String alias : aliases) {
                add(defaultAccount.getId(), alias);
            }

            // Saved only after all pairs are written; if this is never reached the migration
            // reruns, and add() does not store the same pair twice.
            mPersistentStorage.save(KEY_MIGRATION, true);
        }
    }

    /**
     * Null or empty aliases are skipped. Removing the alias from the leftovers keeps it from also
     * going to the default account. It is recorded even when no private-key certificate has it.
     */
    private void setAliasForAccount(long accountId, String alias, List<String> aliases) {
        if (!TextUtils.isEmpty(alias)) {
            add(accountId, alias);
            aliases.remove(alias);
        }
    }

    /**
     * An id of -1 means the account is not stored yet, and nothing is recorded. A pair that
     * already exists is not added again, but the list is still rewritten.
     */
    public void add(long id, @NonNull String alias) {
        if (id == -1) { // Account isn't created/added yet.
            return;
        }
        L.d("add alias");
        Pair accountAndAlias = Pair.create(id, alias);
        // Copied because pairs() may return an immutable empty list.
        List<Pair<Long, String>> newPairs = new ArrayList<>(pairs());
        if (!newPairs.contains(accountAndAlias)) {
            newPairs.add(accountAndAlias);
        }
        save(newPairs);
    }

    /**
     * Removes only the matching pair and leaves the certificate itself alone; an absent pair
     * leaves the list unchanged.
     */
    public void delete(long id, @NonNull String alias) {
        L.e("delete alias");
        Pair accountAndAlias = Pair.create(id, alias);
        List<Pair<Long, String>> newPairs = new ArrayList<>(pairs());
        newPairs.remove(accountAndAlias);
        save(newPairs);
    }

    private void save(List<Pair<Long, String>> pairs) {
        String json = mGson.toJson(pairs);
        mPersistentStorage.save(KEY, json);
    }

    /**
     * Deletes every private-key certificate except the shared internal encryption key, then clears
     * all pairs for every account.
     */
    public void removeAllKeys() {
        L.d("removeAllKeys");
        final List<CertificateDetails> certificatesWithPrivateKeys =
                mCertificateManager.getCertificatesWithPrivateKeys();
        if (certificatesWithPrivateKeys != null) {
            for (CertificateDetails certs : certificatesWithPrivateKeys) {
                if ("internal_key_alias_for_encryption".equals(certs.getAlias())) {
                    continue;
                }
                mCertificateManager.deleteCertificate(certs.getAlias(), -1L);
            }
        }
        save(new ArrayList<>());
    }

    /**
     * Removes keys which were associated with the specified account only
     *
     * @param accountId Specified account ID
     */
    public void removeKeysForAccount(long accountId) {
        // A certificate is deleted only when no other account lists the same alias. Example: pairs
        // (1,"a"), (2,"a"), (1,"b"); removing account 1 deletes certificate "b" only and leaves
        // (2,"a").
        L.d("removeKeysForAccount");
        List<Pair<Long, String>> newPairs = new ArrayList<>(pairs());
        ListIterator<Pair<Long, String>> iterator = newPairs.listIterator();
        while (iterator.hasNext()) {
            Pair<Long, String> pair = iterator.next();
            boolean hasSameKeyForOtherUser = false;

            // Iterate over newPairs list to check if a certificate is associated with multiple accounts
            for (Pair<Long, String> hasSameKeyPair : newPairs) {
                // Entries already removed by the iterator are no longer in newPairs, so they are
                // not counted here.
                if (hasSameKeyPair.second.equals(pair.second) &&
                        !hasSameKeyPair.first.equals(pair.first)) {
                    hasSameKeyForOtherUser = true;
                    L.d("hasSameKeyForOtherUser");
                    break;
                }
            }

            if (hasSameKeyForOtherUser) {
                // The alias is also used by another user, so don't delete the cert
            } else if (pair.first == accountId) {
                // The alias is only used by the removing user so we should remove the certificate too.
                mCertificateManager.deleteCertificate(pair.second, accountId);
            }

            // first is unboxed, so this compares the numeric id, not the Long object.
            if (pair.first == accountId) {
                // Remove the alias from the account -> alias correlation
                iterator.remove();
            }
        }


        save(newPairs);
    }

    /**
     * Gson gives null for the empty default when nothing is stored, so an immutable empty list is
     * returned instead; callers copy it before modifying.
     */
    List<Pair<Long, String>> pairs() {
        String json = mPersistentStorage.getString(KEY, "");
        List<Pair<Long, String>> pairs = mGson.fromJson(json, LIST_TYPE);

        if (pairs == null) {
            return Collections.emptyList();
        }
        return pairs;
    }
}
