package com.elrero.ews.mail.usecase

import com.android.emailcommon.provider.EmailContent.Message
import com.elrero.ews.mail.model.AccountBrief
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.Ref

@Suppress("UNCHECKED_CAST") // for suspend function cast
internal class SendPendingMessageLambda(
    private val useCase: DMUseCaseImpl,
    private val sendResult: Ref.BooleanRef,
    private val account: AccountBrief,
    completion: Continuation<*>
) : SuspendLambda(2, completion as Continuation<Any?>), Function2<Message, Continuation<Unit>, Any> {
    var message: Any? = null

    override fun invoke(p1: Message, p2: Continuation<Unit>): Any {
        return (this.create(p1, p2) as SendPendingMessageLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any {
        val messageToSend = message as Message
        val throwable = useCase.runCatching {
            val sendSuccess = sendMessage(messageToSend, this@SendPendingMessageLambda)
            if (!sendSuccess) {
                sendResult.element = false
            } else {
                // The message is removed only after a successful send, so a failed send leaves it
                // in place.
                dbMessagesRepository.deleteById(messageToSend.messageId, this@SendPendingMessageLambda)
                notificationController.showSendNotificationWithSound(messageToSend.subject)
            }
        }.exceptionOrNull()
        // Any exception from sending, deleting or notifying lands here, even after the message was
        // already sent.
        if (throwable != null) {
            sendResult.element = false
            handleEmailSendingError(account, messageToSend, throwable, this@SendPendingMessageLambda)
        }

        return Unit
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The incoming Message becomes the message field read by invokeSuspend.
        return SendPendingMessageLambda(useCase, sendResult, account, completion).apply { message = value } as Continuation<Unit>
    }
}
