/*
 * Reads and writes an account's out-of-office settings as RxJava Singles. Each operation looks up
 * the account by id and runs an Exchange operation inside fromCallable, so the work happens only
 * on subscription and on the scheduler the caller chooses. load turns a missing result into an
 * error, and save reports success as a boolean.
 */
package com.android.email.activity.setup.out_of_office;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.emailcommon.provider.Account;
import com.android.exchange.OutOfOfficeSettings;
import com.android.exchange.eas.GetOutOfOfficeSettingOperation;
import com.android.exchange.eas.SaveOutOfOfficeSettingOperation;
import com.google.common.base.Optional;
import com.elrero.androidcommon.di.LibraryScope;

import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Named;

@LibraryScope
public class OutOfOfficeSettingsRepo {

    @NonNull private final Context mContext;

    @Inject
    public OutOfOfficeSettingsRepo(@NonNull @Named("application") Context context) {
        mContext = context;
    }

    @NonNull
    public Single<OutOfOfficeSettings> load(long accountId) {
        // Wrapping the result in Optional lets a null result become an explicit
        // NullPointerException with a message, which reaches the subscriber as an error instead of
        // a value.
        return Single.fromCallable(
                () -> Optional.fromNullable(loadSettings(accountId)))
                .map(oof -> {
                    if (!oof.isPresent()) {
                        throw new NullPointerException("OutOfOfficeSettings are null");
                    }
                    return oof.get();
                });
    }

    @Nullable
    private OutOfOfficeSettings loadSettings(long accountId) {
        // The account is read again on every load, so changes since the last call are seen.
        Account account = Account.restoreAccountWithId(mContext, accountId);
        GetOutOfOfficeSettingOperation operation =
                new GetOutOfOfficeSettingOperation(mContext, account);

        return operation.getOutOfOfficeSetting();
    }

    @NonNull
    public Single<Boolean> save(@NonNull OutOfOfficeSettings settings, long accountId) {
        return Single.fromCallable(
                () -> saveSetting(settings, accountId));
    }

    @NonNull
    private Boolean saveSetting(@NonNull OutOfOfficeSettings settings, long accountId) {
        Account account = Account.restoreAccountWithId(mContext, accountId);

        SaveOutOfOfficeSettingOperation operation =
                new SaveOutOfOfficeSettingOperation(mContext, account, settings);
        // Any non-negative result code counts as saved; a negative one gives false rather than an
        // error.
        return operation.performOperation() >= 0;
    }
}
