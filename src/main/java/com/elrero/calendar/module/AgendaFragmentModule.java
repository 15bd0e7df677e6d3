/*
 * Declares a Dagger module that gives AgendaFragment its own member injector and binds the
 * presenter interface to its concrete class inside ActivityScope.
 */
package com.elrero.calendar.module;

import com.elrero.androidcommon.di.ActivityScope;
import com.elrero.calendar.agenda.AgendaContract;
import com.elrero.calendar.agenda.AgendaFragment;
import com.elrero.calendar.agenda.AgendaPresenter;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

@Module
public abstract class AgendaFragmentModule {
    @ContributesAndroidInjector
    @ActivityScope
    abstract AgendaFragment contributeAgendaFragmentInjector();

    /**
     * Requests for AgendaContract.Presenter resolve to an injected AgendaPresenter, shared within
     * one ActivityScope component.
     */
    @Binds
    @ActivityScope
    abstract AgendaContract.Presenter agendaPresenter(AgendaPresenter presenter);
}
