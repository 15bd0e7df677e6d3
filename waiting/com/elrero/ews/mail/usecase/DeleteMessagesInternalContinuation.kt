package com.elrero.ews.mail.usecase

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class DeleteMessagesInternalContinuation(
    private val useCase: DMUseCaseImpl,
    completion: Continuation<*>?
) : ContinuationImpl(completion as Continuation<Any?>?) {
    /**
     * Each primitive type has its own slots, so the ints, the long and the boolean survive
     * suspension without boxing.
     */
    var label: Int = 0
    var spillInt0: Int = 0
    var spillInt1: Int = 0
    var spillLong0: Long = 0
    var spillRef0: Any? = null
    var spillRef1: Any? = null
    var spillRef2: Any? = null
    var spillRef3: Any? = null
    var spillBoolean0: Boolean = false
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        val returnedResult = useCase.deleteMessagesInternalImpl(0, this)
        return when (returnedResult) {
            // Returned unchanged so the caller suspends.
            COROUTINE_SUSPENDED -> returnedResult
            else -> Result.success(returnedResult)
        }
    }
}
