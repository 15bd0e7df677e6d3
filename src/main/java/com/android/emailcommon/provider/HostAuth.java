/*
 * Holds one server-connection record and maps it to and from its row. restore reads a cursor laid
 * out as CONTENT_PROJECTION and decrypts the password column. toContentValues encrypts whatever
 * getPassword returns, so a password staged with setNewLogin is the one written if the object is
 * saved before clearNewPassword. The encryptor is fetched from the shared dependency holder on
 * each call rather than kept in a field.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;

/**
 * The server settings of one direction of an account (table HostAuth). The password is kept
 * encrypted in the row and plain in memory.
 */
public final class HostAuth extends EmailContent {
    public static final String TABLE_NAME = "HostAuth";
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/hostauth");

    /**
     * Bit values combined in mFlags: flags 9 sets both this bit and FLAG_TRUST_ALL, so
     * shouldTrustAllServerCerts then returns true.
     */
    public static final int FLAG_SSL = 1;
    public static final int FLAG_TRUST_ALL = 8;

    /**
     * This order fixes the cursor indexes restore reads, 0 to 12; reordering one side without the
     * other shifts every field it loads.
     */
    public static final String[] CONTENT_PROJECTION = new String[]{
            RECORD_ID, "protocol", "address", "port", "flags", "login", "password", "domain",
            "accountKey", "certAlias", "cert", "certPass", "original_address"
    };

    public String mProtocol;
    public String mAddress;
    public int mPort;
    public int mFlags;
    public String mLogin;
    /**
     * Plain text in memory; only the row holds the encrypted form.
     */
    public String mPassword;
    public String mDomain;
    public long mAccountId;
    public String mClientCertAlias;
    public String mClientCert;
    public String mClientCertPass;
    public String mOriginalAddress;
    /** A password typed but not yet proven against the server. */
    private transient String mNewPassword;

    public HostAuth() {
        mBaseUri = CONTENT_URI;
        // -1 marks a port not yet set; setConnection or restore replaces it.
        mPort = -1;
    }

    public static HostAuth restoreHostAuthWithId(Context context, long id) {
        return restoreContentWithId(context, HostAuth.class, CONTENT_URI, CONTENT_PROJECTION, id);
    }

    private static PasswordEncryptor encryptor() {
        return Holder.get(CommonComponent.class).passwordEncryptor();
    }

    public void setConnection(String protocol, String address, int port, int flags,
            String clientCertAlias, String clientCert, String clientCertPass) {
        mProtocol = protocol;
        mAddress = address;
        mPort = port;
        mFlags = flags;
        mClientCertAlias = clientCertAlias;
        mClientCert = clientCert;
        mClientCertPass = clientCertPass;
    }

    public void setLogin(String login, String password) {
        mLogin = login;
        mPassword = password;
    }

    public void setUserName(String login) {
        mLogin = login;
    }

    public String getUserName() {
        return mLogin;
    }

    /** The new password wins until it is cleared. */
    public String getPassword() {
        return mNewPassword != null ? mNewPassword : mPassword;
    }

    public void setNewLogin(String login, String password) {
        mLogin = login;
        // mPassword is left as it is, so after clearNewPassword getPassword falls back to the
        // previous password.
        mNewPassword = password;
    }

    public void clearNewPassword() {
        mNewPassword = null;
    }

    public boolean shouldTrustAllServerCerts() {
        return (mFlags & FLAG_TRUST_ALL) != 0;
    }

    @Override
    public void restore(Cursor c) {
        mBaseUri = CONTENT_URI;
        mId = c.getLong(0);
        mProtocol = c.getString(1);
        mAddress = c.getString(2);
        mPort = c.getInt(3);
        mFlags = c.getInt(4);
        mLogin = c.getString(5);
        // Decrypted once on load, so every reader of mPassword sees plain text.
        mPassword = encryptor().decrypt(c.getString(6));
        mDomain = c.getString(7);
        mAccountId = c.getLong(8);
        mClientCertAlias = c.getString(9);
        mClientCert = c.getString(10);
        mClientCertPass = c.getString(11);
        mOriginalAddress = c.getString(12);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        v.put("protocol", mProtocol);
        v.put("address", mAddress);
        v.put("port", mPort);
        v.put("flags", mFlags);
        v.put("login", mLogin);
        // Uses getPassword rather than mPassword, so a staged new password is saved in place of
        // the old one.
        v.put("password", encryptor().encrypt(getPassword()));
        v.put("domain", mDomain);
        v.put("accountKey", mAccountId);
        v.put("certAlias", mClientCertAlias);
        v.put("cert", mClientCert);
        v.put("certPass", mClientCertPass);
        v.put("original_address", mOriginalAddress);
        return v;
    }
}
