package com.android.emailcommon.repository.implementation

import com.android.emailcommon.provider.Mailbox
import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Suspend block that saves the mailbox through impl's context and resumes its caller with that
 * same mailbox instance.
 */
private class AddMailboxCoroutine(private val mailbox: Mailbox, private val impl: DbMailboxesRepositoryImpl, c: Continuation<Any?>?) : SuspendLambda(2, c), Function2<CoroutineScope, Continuation<Mailbox>, Any?> {

    private var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val coroutine = AddMailboxCoroutine(mailbox, impl, completion as Continuation<Any?>)
        return coroutine
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Mailbox>): Any? {
        // Each invoke runs a fresh instance from create, so calls never share label or result
        // state.
        return (create(p1, p2) as AddMailboxCoroutine).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Throws IllegalStateException when label is nonzero; nothing in this block changes label.
        check(!(label != 0)) { "call to 'resume' before 'invoke' with coroutine"}
        // A failed result is rethrown here, before anything is saved.
        result.getOrThrow()
        mailbox.save(impl.context)
        return mailbox
    }
}
