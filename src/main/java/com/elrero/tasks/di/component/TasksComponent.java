/*
 * Declares a LibraryScope component that depends on CommonComponent and exposes its Preferences.
 * Because it extends Holder.BaseComponent, it can be used wherever that type is expected.
 */
package com.elrero.tasks.di.component;

import com.android.email.Preferences;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.di.LibraryScope;

import dagger.Component;

@LibraryScope
@Component(
    dependencies = {CommonComponent.class})
public interface TasksComponent extends Holder.BaseComponent {
  Preferences preferences();
}
