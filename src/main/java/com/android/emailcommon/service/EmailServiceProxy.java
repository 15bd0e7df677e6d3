/*
 * Each IEmailService method wraps its call in a lambda and hands it to call, which binds the
 * service with BIND_AUTO_CREATE, blocks up to 45 seconds for onServiceConnected, casts the
 * delivered binder, runs the lambda and unbinds. Void methods go through run, which discards the
 * result; int methods turn a null result from a failed bind, a timeout or an interrupt into 0 via
 * orZero, while Bundle methods return that null. The sync watcher is injected by a Dagger
 * component built in the constructor and brackets every call of a background-only proxy.
 */
package com.android.emailcommon.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.email.SyncWatcher;
import com.android.emailcommon.provider.HostAuth;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.logger.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.inject.Inject;
import javax.inject.Named;

import dagger.Component;

/**
 * IEmailService over a bound service: each call binds, waits for the service's binder (itself an
 * IEmailService), runs, and unbinds. Calls block, so they must not run on the main thread, which
 * delivers the connection. A proxy for background work reports each call to the sync watcher.
 */
public class EmailServiceProxy implements IEmailService {
    private static final Logger L = Logger.create(EmailServiceProxy.class);
    /**
     * How long call waits for the connection before giving up and unbinding.
     */
    private static final long BIND_TIMEOUT_SECONDS = 45;

    @Component(dependencies = CommonComponent.class)
    public interface BinderComponent {
        void inject(EmailServiceProxy proxy);
    }

    /**
     * Filled by the BinderComponent injection in the constructor; used only when mBackgroundOnly
     * is set.
     */
    @Inject
    @Named("sync")
    SyncWatcher mSyncWatcher;

    private final Context mContext;
    private final Intent mIntent;
    private final boolean mBackgroundOnly;

    public EmailServiceProxy(Context context, Intent intent) {
        this(context, intent, false);
    }

    public EmailServiceProxy(Context context, Intent intent, boolean backgroundOnly) {
        mContext = context;
        mIntent = intent;
        mBackgroundOnly = backgroundOnly;
        // Builds the component from the shared CommonComponent and injects mSyncWatcher before any
        // call can use it.
        DaggerEmailServiceProxy_BinderComponent.builder()
                .commonComponent(Holder.get(CommonComponent.class))
                .build()
                .inject(this);
    }

    /** Runs task on the bound service; null (or the default of the result) when it cannot bind. */
    private <T> T call(Function<IEmailService, T> task) {
        // One-element array so the anonymous connection can hand the binder back to this method.
        IBinder[] binder = new IBinder[1];
        // The latch also publishes binder[0]: the write before countDown happens-before await
        // returns, so the waiting thread sees the binder.
        CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // Started before binding and stopped in the outer finally, so each start is matched by a
        // stop even when binding fails or times out.
        if (mBackgroundOnly) mSyncWatcher.start();
        try {
            // A false return means no connection will arrive, so the wait is skipped.
            if (!mContext.bindService(mIntent, connection, Context.BIND_AUTO_CREATE)) {
                L.e("Unable to bind " + mIntent);
                return null;
            }
            try {
                // await returns false once the timeout passes; the inner finally still unbinds.
                if (!connected.await(BIND_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                    L.e("Timed out binding " + mIntent);
                    return null;
                }
                // An exception thrown by the task passes to the caller after the unbind and the
                // watcher stop in the finally blocks.
                return task.apply((IEmailService) binder[0]);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared, so code further up can still see
                // it.
                Thread.currentThread().interrupt();
                return null;
            } finally {
                // Runs after the task, a timeout or an interrupt, releasing this call's binding;
                // the next call binds again.
                mContext.unbindService(connection);
            }
        } finally {
            if (mBackgroundOnly) mSyncWatcher.stop();
        }
    }

    private void run(java.util.function.Consumer<IEmailService> task) {
        // The null returned here is ignored, so a failed bind is silent to void callers apart from
        // the log.
        call(service -> {
            task.accept(service);
            return null;
        });
    }

    private static int orZero(Integer value) {
        // Unboxes the result of call, turning null into 0; for example a bind timeout during sync
        // yields 0.
        return value == null ? 0 : value;
    }

    @Override
    public int getApiVersion() {
        return orZero(call(IEmailService::getApiVersion));
    }

    @Override
    public Bundle validate(HostAuth hostAuthRecv) {
        return call(s -> s.validate(hostAuthRecv));
    }

    @Override
    public Bundle autoDiscover(String userName, String password) {
        return call(s -> s.autoDiscover(userName, password));
    }

    @Override
    public int sync(long accountId, Bundle syncExtras) {
        return orZero(call(s -> s.sync(accountId, syncExtras)));
    }

    @Override
    public void sendMeetingResponse(long messageId, String calendarUid, String subject, String body,
            int response) {
        run(s -> s.sendMeetingResponse(messageId, calendarUid, subject, body, response));
    }

    @Override
    public void deleteExternalAccountPIMData(String emailAddress) {
        run(s -> s.deleteExternalAccountPIMData(emailAddress));
    }

    @Override
    public void abortValidationOnAuthError() {
        run(IEmailService::abortValidationOnAuthError);
    }

    @Override
    public void updateFolderList(long accountId) {
        run(s -> s.updateFolderList(accountId));
    }

    @Override
    public void loadAttachment(EmailServiceCallback callback, long messageKey, long attachmentKey,
            boolean background) {
        run(s -> s.loadAttachment(callback, messageKey, attachmentKey, background));
    }

    @Override
    public int searchMessages(long accountId, SearchParams searchParams, long destMailboxId) {
        return orZero(call(s -> s.searchMessages(accountId, searchParams, destMailboxId)));
    }

    @Override
    public void pushModify(long accountId, long pingMillis) {
        run(s -> s.pushModify(accountId, pingMillis));
    }
}
