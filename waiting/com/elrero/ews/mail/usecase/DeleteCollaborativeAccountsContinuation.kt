package com.elrero.ews.mail.usecase

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class DeleteCollaborativeAccountsContinuation(
        private val useCase: DMUseCaseImpl,
        completion: Continuation<*>?
) : ContinuationImpl(completion as Continuation<Any?>?) {
    var label: Int = 0
    var spillRef0: Any? = null
    var spillRef1: Any? = null
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The flag bit marks re-entry. The resumed result stays in the result field rather than
        // being passed as an argument.
        label = label or Int.MIN_VALUE
        return useCase.deleteCollaborativeAccountsImpl(this)
    }
}
