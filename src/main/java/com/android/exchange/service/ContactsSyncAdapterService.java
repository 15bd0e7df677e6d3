/*
 * Contacts sync adapter for Exchange accounts: it asks for the contacts mailbox type when a
 * request names no mailbox, and before every sync sets up the account's contacts folder in the
 * contacts provider. Injection runs after super.onCreate, which has already started binding
 * EasService.
 */
package com.android.exchange.service;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.repository.DbContactsRepository;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/** Sync adapter of the contacts provider for Exchange accounts. */
public class ContactsSyncAdapterService extends AbstractSyncAdapterService {
    private static final int TYPE_CONTACTS = 66;

    @Inject DbContactsRepository dbContactsRepository;

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidInjection.inject(this);
    }

    @Override
    protected int getMailboxType() {
        return TYPE_CONTACTS;
    }

    /** Makes sure the account's contacts folder exists in the contacts provider. */
    @Override
    protected void onPerformSync(Account account, android.accounts.Account amAccount) {
        // No contacts mailbox yet means nothing is set up now; EasService.sync runs the folder
        // sync first while the account still has its initial sync key, so a later request can find
        // the mailbox.
        final Mailbox contacts = Mailbox.restoreMailboxOfType(this, account.mId, TYPE_CONTACTS);
        if (contacts != null) {
            // Keyed by the mailbox's server id together with the framework account's name and
            // type.
            dbContactsRepository.setupRawContactFolderIfNull(contacts.mServerId, amAccount.name,
                    amAccount.type);
        }
    }
}
