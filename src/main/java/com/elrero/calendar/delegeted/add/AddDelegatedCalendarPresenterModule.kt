/*
 * Dagger module that binds AddDelegatedCalendarPresenter as the contract's Presenter, held once
 * per activity scope.
 */
package com.elrero.calendar.delegeted.add

import com.elrero.androidcommon.di.ActivityScope
import dagger.Binds
import dagger.Module

@Module
abstract class AddDelegatedCalendarPresenterModule {
	@ActivityScope
	@Binds
	abstract fun bindAddDelegatedCalendarPresenter(data: AddDelegatedCalendarPresenter): AddDelegatedCalendarContract.Presenter
}
