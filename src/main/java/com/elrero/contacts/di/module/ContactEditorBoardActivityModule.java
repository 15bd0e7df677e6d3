/*
 * Wires ContactEditorSpringBoardActivity into Dagger Android injection.
 */
package com.elrero.contacts.di.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.contacts.activities.ContactEditorSpringBoardActivity;

import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class ContactEditorBoardActivityModule {

    /**
     * ContributesAndroidInjector creates a subcomponent whose ActivityScope bindings are shared
     * only within one activity's subcomponent.
     */
    @ContributesAndroidInjector
    @ActivityScope
    abstract ContactEditorSpringBoardActivity contributeContactEditorSpringBoardActivityInjector();
}
