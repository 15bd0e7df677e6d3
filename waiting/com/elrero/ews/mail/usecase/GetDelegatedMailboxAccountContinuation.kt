package com.elrero.ews.mail.usecase

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class GetDelegatedMailboxAccountContinuation(
    private val useCase: DMUseCaseImpl,
    completion: Continuation<*>?
) : ContinuationImpl(completion as Continuation<Any?>?){
    var label: Int = 0
    var result: Any? = null

   override fun invokeSuspend(result: Result<Any?>): Any? {
      this.result = result
      // The sign bit tells getDelegatedMailboxAccountImpl it is resuming with this continuation,
      // not starting a new call.
      label = label or Int.MIN_VALUE
      return useCase.getDelegatedMailboxAccountImpl(null, this)
   }


}
