package com.elrero.ews.mail.usecase

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class DoesCollaborativeMailboxExistContinuation(
        private val useCase: DMUseCaseImpl,
        completion: Continuation<*>?
) : ContinuationImpl(completion as Continuation<Any?>?) {
    /**
     * No spill fields: label and the resumed result are the only state carried across a
     * suspension.
     */
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return useCase.doesCollaborativeMailboxExistImpl(null, this)
    }
}
