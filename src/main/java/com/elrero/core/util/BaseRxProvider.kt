/*
 * Supplies RxJava schedulers for I/O and main-thread work through injection.
 */
package com.elrero.core.util

import io.reactivex.Scheduler

interface BaseRxProvider {

    fun io(): Scheduler
    fun main(): Scheduler
}
