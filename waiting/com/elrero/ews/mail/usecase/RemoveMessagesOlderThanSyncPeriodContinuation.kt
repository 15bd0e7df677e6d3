package com.elrero.ews.mail.usecase

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class RemoveMessagesOlderThanSyncPeriodContinuation(
    private val useCase: DMUseCaseImpl,
    completion: Continuation<*>?
) : ContinuationImpl(completion as Continuation<Any?>?) {
    var label: Int = 0
    /**
     * A long and a reference are kept across suspension, and label records which step to resume.
     */
    var spillLong0: Long = 0
    var spillRef0: Any? = null
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return useCase.removeMessagesOlderThanSyncPeriodImpl(0, this)
    }
}
