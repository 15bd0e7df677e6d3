/*
 * Runs the reconciling of certificate alias associations as WorkManager background work. A caller
 * builds the input with inputData, which stores the status by its name. doWork reads the status
 * back, re-imports associations on WasEnabled, clears them on WasDisabled and does nothing for any
 * other status.
 */
package com.android.activation

import android.content.Context

import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.elrero.logger.Logger

class ProcessCertificateAliasesWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    companion object {
        const val WORKER_NAME = "MyWorker"
        private const val INPUT_KEY_STATUS = "INPUT_KEY_STATUS"

        fun inputData(status: ChangeStatus): Data {
            return Data.Builder()
                .put(INPUT_KEY_STATUS, status.name)
                .build()
        }
    }

    private val L = Logger.create(this::class.java)

    override fun doWork(): Result {
        L.i("[Started] Certificate aliases import")

        val status = ChangeStatus.fromName(inputData.getString(INPUT_KEY_STATUS))
        L.i("Status: $status")

        runCatching {
            when (status) {
                ChangeStatus.WasEnabled -> reimportAllCertificateAssociations()
                ChangeStatus.WasDisabled -> clearAllCertificateAssociations()
                else -> Unit // no-op
            }
        }.onFailure { e ->
            L.e(e, "Could not import certificate associations")
            L.i("[Finished | Failure] Certificate aliases import")
            // An exception from either branch is logged and becomes a failed result instead of
            // escaping the worker.
            return Result.failure()
        }
        L.i("[Finished | Success] Certificate aliases import")
        return Result.success()
    }
}
