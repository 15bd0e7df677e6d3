/*
 * Bundles the service-related Dagger modules of the email, Exchange, calendar and contacts
 * packages into one module with no bindings of its own, so a component that includes
 * ServiceModules gets all fifteen.
 */
package com.android.app;

import com.android.email.activity.module.AccountSecurityModule;
import com.android.email.activity.module.AccountServiceModule;
import com.android.email.activity.module.AttachmentServiceModule;
import com.android.email.activity.module.PolicyServiceModule;
import com.android.email.activity.module.SyncAdapterServiceModule;
import com.android.email.di.EasServiceModule;
import com.android.email.di.EmailBroadcastProcessorJobServiceModule;
import com.android.email.di.MiEasAuthenticatorServiceModule;
import com.android.email.di.NotificationBroadcastServiceModule;
import com.android.module.MailUpdatesServiceModule;
import com.elrero.calendar.module.SnoozeAlarmServiceModule;
import com.elrero.contacts.di.module.ContactSaveServiceModule;
import com.elrero.contacts.di.module.ExportContactsServiceModule;
import com.elrero.contacts.di.module.SimImportServiceModule;
import com.elrero.contacts.di.module.VCardServiceModule;

import dagger.Module;

/**
 * List order does not matter to Dagger. A service whose module is left out here has no bindings in
 * any component that relies on this list, and the gap shows when that service is injected rather
 * than necessarily at build time.
 */
@Module(includes = {ContactSaveServiceModule.class, MiEasAuthenticatorServiceModule.class,
                    EmailBroadcastProcessorJobServiceModule.class, NotificationBroadcastServiceModule.class,
                    EasServiceModule.class, SnoozeAlarmServiceModule.class, SimImportServiceModule.class,
                    VCardServiceModule.class, AccountServiceModule.class, AttachmentServiceModule.class,
                    PolicyServiceModule.class, AccountSecurityModule.class, MailUpdatesServiceModule.class,
                    SyncAdapterServiceModule.class, ExportContactsServiceModule.class})
public class ServiceModules{

}
