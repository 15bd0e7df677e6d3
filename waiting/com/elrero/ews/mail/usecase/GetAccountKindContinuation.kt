package com.elrero.ews.mail.usecase

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class GetAccountKindContinuation(
        private val useCase: DMUseCaseImpl,
        completion: Continuation<*>?
) : ContinuationImpl(completion as Continuation<Any?>?) {
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Set the sign bit before re-entering, so getAccountKindImpl continues with this object
        // rather than starting over.
        label = label or Int.MIN_VALUE
        return useCase.getAccountKindImpl(null, this)
    }
}
