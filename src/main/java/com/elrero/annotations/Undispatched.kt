package com.elrero.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * This annotation specifies whether the coroutine should be launched in [UNDISPATCHED] mode.
 * Please use ONLY when three requirements are being satisfied.
 * 1. Your code is simple i.e. it has no suspension points
 * 2. Your coroutine returns immediately i.e. no event loops
 * 3. You need absolute minimum latency between initiating a coroutine and your code being executed.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class Undispatched
