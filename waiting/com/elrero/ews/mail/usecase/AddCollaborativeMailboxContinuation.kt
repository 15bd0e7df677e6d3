package com.elrero.ews.mail.usecase

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class AddCollaborativeMailboxContinuation(
    private val useCase: DMUseCaseImpl,
    completion: Continuation<*>?
) : ContinuationImpl(completion as Continuation<Any?>?) {
    var label: Int = 0
    var spillInt0: Int = 0
    var spillRef0: Any? = null
    var spillRef1: Any? = null
    var spillRef2: Any? = null
    var spillRef3: Any? = null
    var spillRef4: Any? = null
    var spillRef5: Any? = null
    var spillRef6: Any? = null
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit so the callee sees a resumption and reuses this object instead of
        // making a new continuation.
        label = label or Int.MIN_VALUE
        val returnedResult = useCase.addCollaborativeMailboxInternal(null, null, 0, this)
        return when (returnedResult) {
            // The suspension marker passes through unwrapped so the caller waits for the next
            // resume.
            COROUTINE_SUSPENDED -> returnedResult
            else -> Result.success(returnedResult)
        }
    }
}
