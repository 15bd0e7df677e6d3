/*
 * Reacts to a ChangeStatus for the S/MIME certificate e-mail check by queueing
 * ProcessCertificateAliasesWorker under one unique name; that worker then calls back into the
 * re-import or clear functions here. Re-importing walks every incoming message of every main
 * account. For each signed message whose signature is not valid, it records an association between
 * the sender address and the certificate alias, unless that pair is already marked as ignored.
 * Clearing deletes the associations.
 */
package com.android.activation

import android.content.Context

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.android.emailcommon.provider.CertificateAliasAssociation
import com.android.emailcommon.provider.EmailContent
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder

fun processSuppressSmimeCertificateEmailCheckChange(status: ChangeStatus) {
    when (status) {
        ChangeStatus.WasEnabled, ChangeStatus.WasDisabled -> {
            val application: Context = Holder.get(CommonComponent::class.java).application()
            val work = OneTimeWorkRequest.Builder(ProcessCertificateAliasesWorker::class.java)
                .setInputData(ProcessCertificateAliasesWorker.inputData(status))
                .build()
            // APPEND_OR_REPLACE runs a request made while one with this name is queued or running
            // after it, so the latest status gets processed last.
            WorkManager.getInstance(application).enqueueUniqueWork(
                ProcessCertificateAliasesWorker.WORKER_NAME,
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                work
            )
        }
        else -> return
    }
}

internal fun reimportAllCertificateAssociations() {
    val commonComponent = Holder.get(CommonComponent::class.java)
    val application: Context = commonComponent.application()
    val mailboxesRepository = commonComponent.messagesRepository()
    val accountsRepository = commonComponent.accountsRepository()
    val mainAccounts = accountsRepository.getMainAccountsIds()

    for (accountId in mainAccounts) {
        mailboxesRepository.forEachIncomingMessageIn(accountId) {
            tryToImportCertificateAlias(application, it)
        }
    }
}

private fun tryToImportCertificateAlias(context: Context, message: EmailContent.Message) {
    if (!message.isSigned()) return // no certificate

    val signatureValid = message.isSignatureValid()
    if (signatureValid) {
        return // it is valid certificate, no need to add alias to the table
    }

    // takes the address out of a "Name <address>" sender
    val address = message.mFrom.substringAfterLast("<").substringBefore(">")
    val alias = message.mSignerCertificateAlias!!

    // A pair that is already marked as ignored is not associated again.
    val hasIgnoredAlias = CertificateAliasAssociation.hasIgnoredAlias(context, address, alias)
    if (hasIgnoredAlias) return

    CertificateAliasAssociation.makeAssociation(
        context,
        address,
        alias,
    )
}

fun clearAllCertificateAssociations(includeExplicitlyIgnored: Boolean = false) {
    val application: Context = Holder.get(CommonComponent::class.java).application()
    // The flag is passed straight to deleteAll, and the worker uses the default false.
    CertificateAliasAssociation.deleteAll(application, includeExplicitlyIgnored)
}
