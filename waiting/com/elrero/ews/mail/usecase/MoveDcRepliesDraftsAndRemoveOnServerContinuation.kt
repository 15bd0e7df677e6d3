package com.elrero.ews.mail.usecase

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class MoveDcRepliesDraftsAndRemoveOnServerContinuation(
    private val useCase: DMUseCaseImpl,
    completion: Continuation<*>?
) : ContinuationImpl(completion as Continuation<Any?>?) {
    var label: Int = 0
    /**
     * Three long slots and three reference slots hold state that must survive each suspension of
     * moveDCRepliesDraftsAndRemoveOnServerImpl.
     */
    var spillLong0: Long = 0
    var spillLong1: Long = 0
    var spillLong2: Long = 0
    var spillRef0: Any? = null
    var spillRef1: Any? = null
    var spillRef2: Any? = null
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return useCase.moveDCRepliesDraftsAndRemoveOnServerImpl(null, 0, 0, 0, this)
    }
}
