/*
 * Presenter for the delegated-calendar settings dialog. It runs each use-case call on an IO
 * thread, delivers the result on the main thread, and registers every subscription with
 * addDisposable. getCalendarOwnerInfo has to succeed first, because it caches the owner info.
 * updateDelegatedCalendarColor and removeCalendar read that cache and do nothing while it is null.
 * Errors from any call hide the progress indicator and are logged, not shown to the user.
 */
package com.elrero.calendar.delegeted.settings

import android.content.Context

import com.elrero.androidcommon.mvp.BasePresenterImpl
import com.elrero.androidcommon.mvp.addDisposable
import com.elrero.androidcommon.mvp.postView
import com.elrero.calendar.delegeted.add.AddDelegatedCalendarPresenter
import com.elrero.core.util.RxUtils
import com.elrero.ews.usecase.DCUseCase
import com.elrero.ews.usecase.model.CalendarOwnerInfo
import com.elrero.logger.Logger

import io.reactivex.rxkotlin.subscribeBy

import javax.inject.Inject

class SettingsDelegatedCalendarPresenter @Inject constructor(
    private val dcUseCase: DCUseCase
) : BasePresenterImpl<SettingsDelegatedCalendarContract.View>(), SettingsDelegatedCalendarContract.Presenter {

    private var calendarOwnerInfo: CalendarOwnerInfo? = null

    private val logger = Logger.create(AddDelegatedCalendarPresenter::class.java)

    override fun updateDelegatedCalendarColor(color: Int) {
        calendarOwnerInfo?.let {
            // This uses the cached owner's id, not the dcId that was passed to
            // getCalendarOwnerInfo.
            dcUseCase.updateCalendarColor(it.id, color)
                .compose(RxUtils.ioToMainTransformerCompletable())
                .subscribeBy(onError = this::showError)
                .addDisposable(this)
        }
    }

    override fun getCalendarOwnerInfo(dcId: Long) {
        // If the Maybe completes empty, neither callback runs and nothing is cached, so colour
        // updates and removal stay no-ops.
        dcUseCase.getCalendarOwnerInfo(dcId)
            .compose(RxUtils.ioToMainTransformerMaybe())
            .subscribeBy(
                onError = this::showError,
                onSuccess = { calendarOwner ->
                    postView {
                        calendarOwnerInfo = calendarOwner
                        setDelegatedComponentInfo(calendarOwner.name, calendarOwner.email, calendarOwner.color)
                    }
                })
            .addDisposable(this)
    }

    override fun removeCalendar(context: Context) {
        calendarOwnerInfo?.let {
            showProgress()
            // Deletion is keyed by the owner's email, and a successful result closes the dialog.
            dcUseCase.deleteDelegatedCalendar(context, it.email)
                .compose(RxUtils.ioToMainTransformerMaybe())
                .subscribeBy(
                    onError = this::showError,
                    onSuccess = { onSuccessfullyRemoved() }
                )
                .addDisposable(this)
        }
    }

    private fun onSuccessfullyRemoved() {
        postView { close() }
    }

    private fun showProgress() {
        postView { showProgress() }
    }

    private fun hideProgress() {
        postView { hideProgress() }
    }

    private fun showError(t: Throwable) {
        hideProgress()
        logger.e(t)
    }
}
