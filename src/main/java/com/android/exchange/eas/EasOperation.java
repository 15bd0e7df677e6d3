/*
 * Runs one request/response exchange with the account's server. performOperation calls init, then
 * send builds the connection lazily, gets the body from getRequestEntity, posts it under
 * getCommand with getTimeout, and passes a 200 answer to handleResponse. Other statuses and thrown
 * errors become the negative RESULT_ codes, while zero and positive results are whatever
 * handleResponse returns. A RESULT_PROVISIONING_ERROR from any command other than EasProvision
 * triggers a provisioning run and, if that succeeds, one more send. The injected fields are filled
 * by a Dagger component in the constructor, before any subclass constructor body runs.
 */
package com.android.exchange.eas;

import android.content.ContentResolver;
import android.content.Context;
import android.text.format.DateUtils;

import com.android.email.Controller;
import com.android.email.SyncWatcher;
import com.android.email.di.EmailComponent;
import com.android.emailcommon.mail.MessageInvalidException;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.exchange.CommandStatusException;
import com.android.exchange.EasResponse;
import com.android.exchange.adapter.Serializer;
import com.android.exchange.service.EasServerConnection;
import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.utils.Eas;
import com.elrero.logger.Logger;
import com.elrero.sync.observer.InitialSyncObserver;

import java.io.IOException;
import java.security.cert.CertificateException;

import javax.inject.Inject;
import javax.inject.Named;

import dagger.Component;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * One EAS command: a subclass names the command, writes the request and reads the answer;
 * performOperation sends it to the account's server and maps HTTP and transport failures to
 * negative result codes. A server that asks for provisioning (449) gets it, and the command is sent
 * once more.
 */
public abstract class EasOperation {
    private static final Logger L = Logger.create(EasOperation.class);

    /**
     * Content type of every request body built through makeEntity.
     */
    public static final MediaType WBXML = MediaType.parse("application/vnd.ms-sync.wbxml");

    /**
     * All failure codes are negative, so callers can test result < 0; zero and positive values
     * belong to each subclass's handleResponse.
     */
    public static final int RESULT_INITIALIZATION_FAILURE = -1;
    public static final int RESULT_NETWORK_PROBLEM = -2;
    public static final int RESULT_AUTHENTICATION_ERROR = -3;
    public static final int RESULT_REQUEST_FAILURE = -4;
    public static final int RESULT_FORBIDDEN = -5;
    public static final int RESULT_PROVISIONING_ERROR = -6;
    public static final int RESULT_CLIENT_CERTIFICATE_REQUIRED = -7;
    public static final int RESULT_OTHER_FAILURE = -99;

    /**
     * 30 seconds in milliseconds (30 * 1000 = 30000); subclasses whose requests are held longer
     * override getTimeout.
     */
    private static final long DEFAULT_TIMEOUT = 30 * DateUtils.SECOND_IN_MILLIS;

    /**
     * Filled by inject in the constructor through BinderComponent and null until then.
     */
    @Inject @Named("sync") SyncWatcher mSyncWatcher;
    @Inject Controller mController;
    @Inject InitialSyncObserver mInitialSyncObserver;

    protected final Context mContext;
    protected Account mAccount;
    /**
     * Created on first use by getConnection and reused for every later send of this object,
     * including the retry after provisioning.
     */
    protected EasServerConnection mConnection;

    protected EasOperation(final Context context, final Account account) {
        mContext = context;
        mAccount = account;
        // The component takes its dependencies from the EmailComponent held by Holder, so that
        // component must already be registered when any operation is constructed.
        DaggerEasOperation_BinderComponent.builder()
                .emailComponent(Holder.get(EmailComponent.class))
                .build()
                .inject(this);
    }

    protected abstract String getCommand();

    protected abstract RequestBody getRequestEntity()
            throws IOException, MessageInvalidException;

    protected abstract int handleResponse(EasResponse response)
            throws IOException, CommandStatusException;

    /** Prepares the operation before the request is written; false aborts it. */
    public boolean init() {
        return true;
    }

    protected final RequestBody makeEntity(final Serializer s) {
        // The serializer is turned into bytes here, so it should already be closed with done(), as
        // every subclass does before calling this.
        return RequestBody.create(WBXML, s.toByteArray());
    }

    protected double getProtocolVersion() {
        // Before the first send there is no connection, so the version comes from the account's
        // stored protocol string instead.
        return mConnection != null ? mConnection.getProtocolVersion()
                : Eas.getProtocolVersionDouble(mAccount.mProtocolVersion);
    }

    protected long getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    /** Maps an HTTP status other than 200 and 401 to a result code. */
    protected int handleHttpError(final int httpError) {
        // Example: 403 gives RESULT_FORBIDDEN (-5), 449 gives RESULT_PROVISIONING_ERROR (-6), and
        // any other status such as 500 gives RESULT_REQUEST_FAILURE (-4).
        return httpError == 403 ? RESULT_FORBIDDEN
                : httpError == 449 ? RESULT_PROVISIONING_ERROR : RESULT_REQUEST_FAILURE;
    }

    /** Called with every negative result code. */
    protected void handleOtherError(final int resultCode, final long... additionalInfo) {
    }

    protected EasServerConnection getConnection() {
        // The HostAuth row is read from the provider by the account's receive key only on the
        // first call.
        if (mConnection == null) {
            mConnection = new EasServerConnection(mContext, mAccount,
                    HostAuth.restoreHostAuthWithId(mContext, mAccount.mHostAuthKeyRecv));
        }
        return mConnection;
    }

    public int performOperation() {
        // A false init skips the network entirely and reports -1.
        if (!init()) {
            return RESULT_INITIALIZATION_FAILURE;
        }
        int result = send();
        // The instanceof check keeps EasProvision from provisioning itself; the retry happens
        // once, and its result, even another -6, is final.
        if (result == RESULT_PROVISIONING_ERROR && !(this instanceof EasProvision)
                && new EasProvision(mContext, mAccount).provision()) {
            result = send();
        }
        if (result < 0) {
            // Only the final result is reported, so a first-attempt -6 that the retry cleared
            // never reaches handleOtherError.
            handleOtherError(result);
        }
        return result;
    }

    /** Sends the request once and maps the answer or the failure to a result code. */
    private int send() {
        int result;
        try {
            // Connection and body are built inside the try so an IOException or
            // MessageInvalidException from either becomes a result code instead of escaping.
            final EasServerConnection connection = getConnection();
            final RequestBody entity = getRequestEntity();
            // try-with-resources closes the response after handling, so handleResponse must read
            // everything it needs from the stream before it returns.
            try (EasResponse response = connection.sendHttpClientPost(getCommand(), entity,
                    getTimeout())) {
                // Every response, whatever its status, goes to detectServer with the account
                // before the status is checked.
                new GoogleServerDetector().detectServer(mAccount, response);
                final int status = response.getStatus();
                if (status == 200) {
                    result = handleResponse(response);
                } else if (status == 401) {
                    // 401 is decided here and never reaches handleHttpError, so overrides of that
                    // method cannot change it.
                    result = RESULT_AUTHENTICATION_ERROR;
                } else {
                    result = handleHttpError(status);
                }
            }
        } catch (CertificateException e) {
            L.e("Certificate problem", e);
            result = RESULT_CLIENT_CERTIFICATE_REQUIRED;
        } catch (IOException e) {
            L.e("Network problem in " + getCommand(), e);
            // Any IOException counts as a network problem, including one thrown while a subclass
            // parses a 200 answer.
            result = RESULT_NETWORK_PROBLEM;
        } catch (CommandStatusException | MessageInvalidException e) {
            L.e("Failed " + getCommand(), e);
            // A CommandStatusException from handleResponse and a MessageInvalidException from
            // building the body both end as -99.
            result = RESULT_OTHER_FAILURE;
        }
        return result;
    }

    protected void updateSyncedMailboxesList(final long accountId, final long mailboxId) {
        mInitialSyncObserver.updateSyncedMailboxesList(accountId, mailboxId);
    }

    /** Asks the framework to sync one mailbox of the account through the email provider. */
    public static void requestSyncForMailbox(final android.accounts.Account amAccount,
            final long mailboxId) {
        // The bundle from Mailbox.createSyncBundle carries the mailbox id that the requested sync
        // should cover.
        ContentResolver.requestSync(amAccount, "com.android.mi.email.provider",
                Mailbox.createSyncBundle(mailboxId));
    }

    /**
     * Dagger generates DaggerEasOperation_BinderComponent from this interface; inject takes the
     * base type, so only fields declared in EasOperation are filled.
     */
    @ActivityScope
    @Component(dependencies = EmailComponent.class)
    interface BinderComponent {
        void inject(EasOperation operation);
    }
}
