package com.elrero.ews.mail.usecase

import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.MailboxType
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlinx.coroutines.CoroutineScope

@Suppress("UNCHECKED_CAST") // for suspend function cast
internal class CheckPermissionsAndUpdateLambda(
    private val account: Account,
    private val useCase: DMUseCaseImpl,
    completion: Continuation<*>
) : SuspendLambda(2, completion as Continuation<Any?>), Function2<CoroutineScope, Continuation<Unit>, Any> {
    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any {
        // Each call runs on a fresh copy made by create, started at once with Unit.
        return (this.create(p1, p2) as CheckPermissionsAndUpdateLambda).invokeSuspend(Result.success(Unit))
    }

    /**
     * Nothing here suspends. If the account has no inbox, nothing is checked.
     */
    override fun invokeSuspend(result: Result<Any?>): Any {
        DMUseCaseImpl.l.d("checkPermissionsAndUpdate account $account ")
        val realMailbox = useCase.dbMailboxesRepository
            .getMailboxForAccountOrNull(account.id, MailboxType.Inbox)
        if (realMailbox != null) {
            useCase.updateIfPermissionsChanged(realMailbox, checkPermissionsOnly = true)
        }
        return Unit
    }

    /**
     * Copies the captured account and use case so every invocation has its own state.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return CheckPermissionsAndUpdateLambda(account, useCase, completion) as Continuation<Unit>
    }
}
