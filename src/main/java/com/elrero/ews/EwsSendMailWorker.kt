/*
 * WorkManager job that sends all pending mail through the email use case obtained from Holder. It
 * succeeds only when that call returns true. It asks WorkManager to retry on a false result or
 * when the call throws.
 */
package com.elrero.ews

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.elrero.androidcommon.di.Holder
import com.elrero.androidcommon.di.email

open class EwsSendMailWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {
  override suspend fun doWork(): Result {
    val result = sendAllPendingMessages()
    return if (result.isSuccess && result.getOrNull() == true) Result.success() else Result.retry()
  }

  private suspend fun sendAllPendingMessages(): kotlin.Result<Boolean> =
    try {
      val dmuc = Holder.email.dmUseCase()
      kotlin.Result.success(dmuc.sendAllPendingMessages())
    } catch (t: Throwable) {
      kotlin.Result.failure(t)
    }
}
