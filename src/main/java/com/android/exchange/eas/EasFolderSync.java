/*
 * Runs the FolderSync command in two modes, chosen by the constructor: a normal sync that hands
 * the response to FolderSyncParser and starts again when the parser asks for it, or a settings
 * check for an account not yet saved. In the check, validate sends OPTIONS first, picks the newest
 * protocol version both sides share, sets it on the connection and then runs the same FolderSync
 * with key "0"; only the status is read from that reply. The outcome of either mode is turned into
 * one result code that validate puts in a Bundle next to the chosen version.
 */
package com.android.exchange.eas;

import android.content.Context;
import android.os.Bundle;

import com.android.email.activity.setup.AccountSettingsUtils;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.FolderSyncParser;
import com.android.exchange.adapter.Parser;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.adapter.Tags;
import com.android.exchange.service.EasServerConnection;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.List;

import okhttp3.RequestBody;

/**
 * FolderSync: brings the account's folder list up to date, or, for account setup, checks the
 * server settings (OPTIONS for the protocol version, then a first FolderSync).
 */
public class EasFolderSync extends EasOperation {
    /** Protocol versions this client speaks, oldest first. */
    private static final List<String> SUPPORTED_VERSIONS =
            Arrays.asList("2.5", "12.0", "12.1", "14.0", "14.1", "16.0", "16.1");
    /** Validation result code of a check that passed. */
    private static final int RESULT_NO_ERROR = -1;
    /**
     * Code validate reports when the check's FolderSync status is not OK, reached through
     * RESULT_PROVISIONING_ERROR from handleResponse.
     */
    private static final int RESULT_POLICIES_REQUIRED = 7;
    /**
     * Extra runs performOperation allows after the first, so at most three FolderSyncs per call.
     */
    private static final int MAX_RESTARTS = 2;

    /**
     * True only for the settings-check constructor; it forces key "0" and the status-only parse.
     */
    private final boolean mValidate;
    /**
     * Last FolderSync status seen: the parser's status in a sync, the last FOLDER_STATUS value in
     * a check.
     */
    private int mStatus;

    public EasFolderSync(final Context context, final Account account) {
        super(context, account);
        mValidate = false;
    }

    /** For validation of settings not saved yet. */
    public EasFolderSync(final Context context, final Account account, final HostAuth hostAuth) {
        // The connection is replaced by one built on the HostAuth being checked, so the request
        // goes to the server under test.
        super(context, account);
        mConnection = new EasServerConnection(context, account, hostAuth);
        mValidate = true;
    }

    @Override
    protected String getCommand() {
        return "FolderSync";
    }

    @Override
    protected RequestBody getRequestEntity() throws IOException {
        // Key "0" is the initial sync key, which asks for the whole folder list; a check always
        // sends it, and so does a sync with no stored key.
        final String key = mValidate || mAccount.mSyncKey == null ? "0" : mAccount.mSyncKey;
        final Serializer s = new Serializer();
        // Encodes as SWITCH_PAGE 7, then FOLDER_FOLDER_SYNC token 22 with the content bit (0x56),
        // then the key as an inline string; done() throws if a start is left open.
        s.start(Tags.FOLDER_FOLDER_SYNC).data(Tags.FOLDER_SYNC_KEY, key).end().done();
        return makeEntity(s);
    }

    @Override
    protected int handleResponse(final EasResponse response) throws IOException {
        // A check only needs to know whether the server accepted the request, so folders are not
        // written to the provider here.
        if (mValidate) {
            new Parser(response.getInputStream()) {
                @Override
                public boolean parse() throws IOException {
                    while (nextTag(START_DOCUMENT) != END_DOCUMENT) {
                        // Every tag in the document is scanned, and if FOLDER_STATUS appears more
                        // than once the last value wins.
                        if (tag == Tags.FOLDER_STATUS) mStatus = getValueInt();
                    }
                    return true;
                }
            }.parse();
            // Any status other than OK becomes RESULT_PROVISIONING_ERROR, which validate turns
            // into RESULT_POLICIES_REQUIRED.
            return mStatus == FolderSyncParser.STATUS_OK ? 0 : RESULT_PROVISIONING_ERROR;
        }
        final FolderSyncParser parser = new FolderSyncParser(mContext,
                mContext.getContentResolver(), response.getInputStream(), mAccount);
        // The parser's return value asks for a restart, which becomes result 1 for
        // performOperation's loop.
        final boolean restart = parser.parse();
        mStatus = parser.getStatus();
        return restart ? 1 : 0;
    }

    /** Syncs the folder list, starting over (at most twice) when the server drops our key. */
    @Override
    public int performOperation() {
        // Result 1 is what handleResponse returns when the parser asks for a restart; e.g. 1, 1, 1
        // gives three runs and returns 1.
        int result = super.performOperation();
        for (int i = 0; result == 1 && i < MAX_RESTARTS; i++) {
            result = super.performOperation();
        }
        return result;
    }

    /** Checks the settings; the bundle holds the result code and the protocol version chosen. */
    public Bundle validate() {
        final Bundle bundle = new Bundle();
        int code;
        // try-with-resources closes the OPTIONS response before returning, on every path.
        try (EasResponse options = mConnection.sendHttpClientOptions()) {
            // A version is picked only from a 200 reply; any other status leaves it null.
            final String version = options.getStatus() == 200
                    ? pickVersion(options.getHeaderValue("MS-ASProtocolVersions")) : null;
            // 401 is checked first, so a rejected login is reported as such rather than as an I/O
            // error.
            if (options.getStatus() == 401) {
                code = MessagingException.AUTHENTICATION_FAILED;
            } else if (version == null) {
                code = MessagingException.IOERROR;
            } else {
                mConnection.setProtocolVersion(version);
                bundle.putString(AccountSettingsUtils.VALIDATE_PROTOCOL_VERSION, version);
                // Runs with the version just set, so the check's FolderSync uses it.
                final int result = performOperation();
                // Any non-negative result, including a restart (1), counts as passing; negative
                // results map to login failure, policies required, or I/O error for every other
                // code.
                code = result >= 0 ? RESULT_NO_ERROR
                        : result == RESULT_AUTHENTICATION_ERROR
                                ? MessagingException.AUTHENTICATION_FAILED
                                : result == RESULT_PROVISIONING_ERROR
                                        ? RESULT_POLICIES_REQUIRED : MessagingException.IOERROR;
            }
        } catch (IOException | CertificateException e) {
            // Certificate and network failures both surface as an I/O error code.
            code = MessagingException.IOERROR;
        }
        bundle.putInt(AccountSettingsUtils.VALIDATE_RESULT_CODE, code);
        return bundle;
    }

    /** The newest version both sides speak, from the server's comma-separated list. */
    static String pickVersion(final String serverVersions) {
        // A missing header means no shared version, so validate reports an I/O error.
        if (serverVersions == null) {
            return null;
        }
        String best = null;
        // Entries are trimmed, so "12.1, 14.0" matches both; an empty header yields one empty
        // entry that matches nothing and returns null.
        for (String v : serverVersions.split(",")) {
            final String version = v.trim();
            // Keeps the entry with the highest index in SUPPORTED_VERSIONS; for
            // "2.5,12.0,14.1,15.0" the result is "14.1", as 15.0 is not supported.
            if (SUPPORTED_VERSIONS.contains(version) && (best == null
                    || SUPPORTED_VERSIONS.indexOf(version) > SUPPORTED_VERSIONS.indexOf(best))) {
                best = version;
            }
        }
        return best;
    }
}
