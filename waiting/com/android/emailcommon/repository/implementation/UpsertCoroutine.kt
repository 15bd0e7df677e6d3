package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.Mailbox
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block that upserts the mailbox through impl's context; it resumes its caller with Unit,
 * not the mailbox.
 */
private class UpsertCoroutine(private val mailbox: Mailbox, private val impl: DbMailboxesRepositoryImpl, c: Continuation<Any?>?) : SuspendLambda(2, c), Function2<CoroutineScope, Continuation<Unit>, Any?> {

    private var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val coroutine = UpsertCoroutine(mailbox, impl, completion as Continuation<Any?>)
        return coroutine
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as UpsertCoroutine).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Throws IllegalStateException when label is nonzero; nothing in this block changes label.
        check(!(label != 0)) { "call to 'resume' before 'invoke' with coroutine" }
        // A failed result is rethrown here, before the upsert runs.
        result.getOrThrow()
        mailbox.upsert(impl.context)
        return Unit
    }
}
