/*
 * Defines the application-wide Dagger component under LibraryScope. It takes shared bindings from
 * CommonComponent and adds the email, repository, license, calendar, notification and shortcut
 * modules plus all Android injector groups. It injects EmailPlus and exposes a few objects
 * directly.
 */
package com.android.app;

import com.android.activation.Activator;
import com.android.activation.AppRestrictionsDelegate;
import com.android.activation.ConfigStore;
import com.android.activation.license.LicenseActivationModule;
import com.android.email.di.EmailModule;
import com.android.email.di.NotificationControllerModule;
import com.android.upgrade.shortcuts.ShortcutsIdsModule;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.calendar.di.CalendarModule;
import com.elrero.ews.di.RepositoryModule;
import com.elrero.util.ShortcutsIds;

import dagger.Component;
import dagger.android.support.AndroidSupportInjectionModule;

/**
 * AndroidSupportInjectionModule supplies the injector maps that the contributed factories fill.
 * Bindings of CommonComponent are visible here only through its exposed provision methods.
 */
@Component(
        dependencies = CommonComponent.class,
        modules = {
                AndroidSupportInjectionModule.class,
                AndroidModules.class,
                EmailModule.class,
                RepositoryModule.class,
                LicenseActivationModule.class,
                CalendarModule.class,
                NotificationControllerModule.class,
                ShortcutsIdsModule.class
        }
)
@LibraryScope
public interface AppComponent extends Holder.BaseComponent {

    void inject(EmailPlus app);

    Activator activator();

    ConfigStore configStore();

    ShortcutsIds shortcutsIds();

    AppRestrictionsDelegate appRestrictionDelegate();
}
