package com.elrero.androidcommon.mvp

import io.reactivex.disposables.Disposable

/**
 * The block runs against the view typed as T when postToView hands it over.
 */
internal fun <T : BaseView<*>> BasePresenterImpl<T>.postView(block: T.() -> Unit) {
    this.postToView { block(it) }
}

/**
 * Lets a subscription chain end by handing the disposable to the presenter.
 */
fun Disposable.addDisposable(presenter: BasePresenterImpl<*>) {
    presenter.addDisposable(this)
}
