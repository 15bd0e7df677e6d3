/*
 * Gathers the Dagger modules for the calendar alert, task notification, package-replaced and
 * device-silencing receivers so AndroidModules can include them as one group.
 */
package com.android.app;

import com.android.email.di.OnMyPackageReplacedReceiverModule;
import com.android.module.SilenceDeviceReceiverModule;
import com.elrero.calendar.module.AlertReceiverModule;
import com.elrero.tasks.di.module.TaskNotificationReceiverModule;

import dagger.Module;

@Module(includes = {
    AlertReceiverModule.class,
    TaskNotificationReceiverModule.class,
    OnMyPackageReplacedReceiverModule.class,
    SilenceDeviceReceiverModule.class,
})
public class BroadcastReceiversModules {
}
