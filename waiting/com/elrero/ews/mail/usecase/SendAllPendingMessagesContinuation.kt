package com.elrero.ews.mail.usecase

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class SendAllPendingMessagesContinuation(
    private val useCase: DMUseCaseImpl,
    completion: Continuation<*>?
) : ContinuationImpl(completion as Continuation<Any?>?) {
    var label: Int = 0
    /**
     * Four reference slots keep values alive while sendAllPendingMessagesImpl is suspended, and
     * label picks the resume point.
     */
    var spillRef0: Any? = null
    var spillRef1: Any? = null
    var spillRef2: Any? = null
    var spillRef3: Any? = null
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return useCase.sendAllPendingMessagesImpl(this)
    }
}
