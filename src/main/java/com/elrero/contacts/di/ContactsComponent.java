/*
 * Declares a Dagger component in library scope that depends on CommonComponent and extends
 * Holder.BaseComponent, exposing the application Context, a NotificationContactManager, a
 * NotificationHelper through chanelHelper, and Flags.
 */
package com.elrero.contacts.di;

import android.content.Context;

import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.di.LibraryScope;
import com.elrero.contacts.NotificationContactManager;
import com.elrero.contactsbind.experiments.Flags;
import com.elrero.core.util.NotificationHelper;

import dagger.Component;

import javax.inject.Named;

@LibraryScope
@Component(dependencies = {
    CommonComponent.class
})
public interface ContactsComponent extends Holder.BaseComponent {

    @Named("application") Context context();

    NotificationContactManager notificationManager();

    NotificationHelper chanelHelper();

    Flags flags();

}
