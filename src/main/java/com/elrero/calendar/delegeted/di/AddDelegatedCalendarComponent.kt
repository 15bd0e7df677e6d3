/*
 * Dagger subcomponent with activity scope that supplies the presenter bindings from
 * AddDelegatedCalendarPresenterModule and injects them into AddDelegatedCalendarFragment.
 */
package com.elrero.calendar.delegeted.di

import com.elrero.androidcommon.di.ActivityScope
import com.elrero.androidcommon.di.Holder
import com.elrero.calendar.delegeted.add.AddDelegatedCalendarFragment
import com.elrero.calendar.delegeted.add.AddDelegatedCalendarPresenterModule

import dagger.Subcomponent

@ActivityScope
@Subcomponent(modules = [AddDelegatedCalendarPresenterModule::class])
interface AddDelegatedCalendarComponent : Holder.BaseComponent {
    fun inject(view: AddDelegatedCalendarFragment)
}
