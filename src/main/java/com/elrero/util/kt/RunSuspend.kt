@file:JvmName("SuspendRunnerKt")

package com.elrero.util.kt

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

private class RunSuspend : Continuation<Unit> {
    var result: Result<Unit>? = null
    override val context: CoroutineContext = EmptyCoroutineContext

    override fun resumeWith(result: Result<Unit>) = synchronized(this) {
        this@RunSuspend.result = result
        (this as Object).notifyAll()
    }

    fun await() = synchronized(this) {
        while (true) {
            when (val result = result) {
                // Loops because wait() can wake without notify; blocks the caller until resumeWith
                // stores a result, then rethrows any failure.
                null -> (this as Object).wait()
                else -> return result.getOrThrow()
            }
        }
    }

}

/**
 * Runs a suspend function from Java and blocks until it ends. [block] is the function's compiled
 * form: it takes the continuation and returns COROUTINE_SUSPENDED or its result.
 */
fun runSuspendBlock(block: (Continuation<Unit>) -> Any?) {
    val run = RunSuspend()
    if (block(run) !== COROUTINE_SUSPENDED) {
        run.resumeWith(Result.success(Unit))
    }
    run.await()
}
