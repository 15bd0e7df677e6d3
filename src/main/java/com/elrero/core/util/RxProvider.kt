/*
 * Default BaseRxProvider that Dagger builds directly, mapping io to RxJava's shared I/O scheduler
 * and main to Android's main thread.
 */
package com.elrero.core.util

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class RxProvider
@Inject constructor(): BaseRxProvider {

    override fun io(): Scheduler = Schedulers.io()
    override fun main(): Scheduler = AndroidSchedulers.mainThread()
}
