package com.elrero.ews.mail.usecase

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("UNCHECKED_CAST")
internal class GetCollaborativeMailboxAccountContinuation(
    private val useCase: DMUseCaseImpl,
    completion: Continuation<*>?
) : ContinuationImpl(completion as Continuation<Any?>?){
    var label: Int = 0
    var result: Any? = null

   override fun invokeSuspend(result: Result<Any?>): Any? {
      this.result = result
      // Marks this as a resumption. The result arrives through the result field, not through the
      // call's arguments.
      label = label or Int.MIN_VALUE
      return useCase.getCollaborativeMailboxAccountImpl(null, this)
   }


}
