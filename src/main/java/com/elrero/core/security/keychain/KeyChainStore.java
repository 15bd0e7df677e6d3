/*
 * Implements BaseKeyStore over the system KeyChain by keeping only a JSON list of allowed aliases
 * in persistent storage. Writes touch that list alone, while key and certificate reads go to
 * KeyChain by alias and turn any failure into null. Each change reads the whole list, edits it and
 * saves it back.
 */
package com.elrero.core.security.keychain;

import android.content.Context;
import android.security.KeyChain;

import com.elrero.androidcommon.settings.PersistentStorage;
import com.elrero.core.security.keystore.BaseKeyStore;
import com.elrero.logger.Logger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The system KeyChain entries the user allowed the app to use. KeyChain cannot list them, so
 * their aliases are kept in the settings; keys and certificates are read from KeyChain.
 */
public class KeyChainStore implements BaseKeyStore {

    private static final Logger L = Logger.create(KeyChainStore.class);
    /**
     * Settings key of the JSON array of aliases.
     */
    private static final String KEY_ALIASES = "key_chain_aliases";

    private final Context mContext;
    private final PersistentStorage mStorage;
    private final Gson mGson;

    public KeyChainStore(Context context, PersistentStorage storage, Gson gson) {
        mContext = context;
        mStorage = storage;
        mGson = gson;
    }

    private Set<String> storedAliases() {
        // "[]" is used when nothing is saved yet; the null check covers a stored value that Gson
        // turns into null, such as an empty string. LinkedHashSet keeps the order in which aliases
        // were added and drops duplicates.
        Set<String> aliases = mGson.fromJson(mStorage.getString(KEY_ALIASES, "[]"),
                new TypeToken<LinkedHashSet<String>>() {}.getType());
        return aliases == null ? new LinkedHashSet<>() : aliases;
    }

    private void storeAliases(Set<String> aliases) {
        mStorage.save(KEY_ALIASES, mGson.toJson(aliases));
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        try {
            return KeyChain.getPrivateKey(mContext, alias);
        } catch (Exception e) {
            L.w("No KeyChain key for alias", e);
            return null;
        }
    }

    @Override
    public X509Certificate getCertificate(String alias) {
        X509Certificate[] chain = getCertificateChain(alias);
        // The first entry of the chain is taken as the alias's own certificate; a null or empty
        // chain gives null.
        return chain == null || chain.length == 0 ? null : chain[0];
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        try {
            return KeyChain.getCertificateChain(mContext, alias);
        } catch (Exception e) {
            L.w("No KeyChain certificate for alias", e);
            return null;
        }
    }

    @Override
    public String getCertificateAlias(Certificate cert) {
        // A linear scan with one KeyChain lookup per stored alias; the first alias whose
        // certificate equals cert wins.
        for (String alias : aliases()) {
            if (cert.equals(getCertificate(alias))) {
                return alias;
            }
        }
        return null;
    }

    @Override
    public List<String> aliases() {
        return new ArrayList<>(storedAliases());
    }

    /** Remembers {@code alias}; the certificate itself stays in KeyChain. */
    @Override
    public void setCertificateEntry(String alias, Certificate cert) {
        Set<String> aliases = storedAliases();
        // add returns false for an alias already stored, which skips the write.
        if (aliases.add(alias)) {
            storeAliases(aliases);
        }
    }

    @Override
    public void setKeyEntry(String alias, Key privateKey, Certificate[] certChain) {
        // The key and chain are ignored; they stay in KeyChain, and only the alias is recorded.
        setCertificateEntry(alias, null);
    }

    @Override
    public boolean deleteCertificate(String alias) {
        Set<String> aliases = storedAliases();
        // Forgets the alias only; the KeyChain entry itself is not removed.
        boolean removed = aliases.remove(alias);
        if (removed) {
            storeAliases(aliases);
        }
        return removed;
    }

    @Override
    public void clearAll() {
        storeAliases(new LinkedHashSet<>());
    }
}
