package com.elrero.ews.mail.usecase

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class GetDelegatedMailboxSubFoldersContinuation(
        private val useCase: DMUseCaseImpl,
        completion: Continuation<*>?
) : ContinuationImpl(completion as Continuation<Any?>?) {
    var label: Int = 0
    var spillRef0: Any? = null
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Set on every resume. Without it the callee would treat the call as fresh and lose its
        // saved state.
        label = label or Int.MIN_VALUE
        return useCase.getDelegatedMailboxSubFoldersImpl(null, this)
    }
}
