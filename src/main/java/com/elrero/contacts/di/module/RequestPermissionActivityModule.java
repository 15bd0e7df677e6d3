/*
 * Requests Dagger-derived, activity-scoped injectors for three permission-related activity
 * classes, each keyed by its own class in the injector map.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.activities.RequestImportVCardPermissionsActivity;
import com.elrero.contacts.activities.RequestPermissionsActivity;
import com.elrero.contacts.activities.RequestPermissionsActivityBase;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class RequestPermissionActivityModule {
  @ActivityScope
  @ContributesAndroidInjector
  abstract RequestImportVCardPermissionsActivity contributeRequestImportVCardPermissionsActivityInjector();

  /**
   * Lookup uses the exact runtime class, so this entry serves only instances whose class is
   * exactly RequestPermissionsActivityBase.
   */
  @ActivityScope
  @ContributesAndroidInjector
  abstract RequestPermissionsActivityBase contributeRequestPermissionsActivityBaseInjector();

  @ActivityScope
  @ContributesAndroidInjector
  abstract RequestPermissionsActivity contributeRequestPermissionsActivityInjector();
}
