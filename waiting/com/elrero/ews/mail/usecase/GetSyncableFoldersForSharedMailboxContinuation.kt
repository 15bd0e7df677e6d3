package com.elrero.ews.mail.usecase

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class GetSyncableFoldersForSharedMailboxContinuation(
        private val useCase: DMUseCaseImpl,
        completion: Continuation<*>?
) : ContinuationImpl(completion as Continuation<Any?>?) {
    var label: Int = 0
    /**
     * Carries one value across the suspension. The result field holds whatever the awaited call
     * produced.
     */
    var spillRef0: Any? = null
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return useCase.getSyncableFoldersForSharedMailboxImpl(null, this)
    }
}
