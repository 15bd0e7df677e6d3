/*
 * Backs a certificate chooser. reloadCertificates fetches leaf certificate details matching a
 * query on defaultDispatcher and publishes them through certificatesLD, and makeAssociation
 * toggles the link between an email and a certificate alias. searchJob holds the running search,
 * so each new query cancels the previous one.
 */
package com.android.email.activity.add_certificates

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.emailcommon.provider.CertificateAliasAssociation
import com.elrero.core.security.CertificateManager
import com.elrero.core.security.keystore.CertificateDetails
import com.elrero.logger.Logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * View Model behind the Add Certificates screen
 */
class AddCertificatesViewModel(val defaultDispatcher: CoroutineDispatcher) : ViewModel() {
    companion object {
        val L = Logger.create(AddCertificatesViewModel::class.java)
    }

    val certificatesLD = MutableLiveData<List<CertificateDetails>>()

    private var searchJob: Job? = null

    /**
     * Load certificates from KeyStore and notify the UI
     */
    fun reloadCertificates(certificateManager: CertificateManager, query: String) {
        // Cancelling first keeps a slower, stale search from overwriting the list for the newer
        // query.
        searchJob?.cancel(CancellationException("new search request cancels previous"))
        searchJob = viewModelScope.launch {
            // withContext returns to viewModelScope's main-thread dispatcher, so
            // certificatesLD.value is assigned on the main thread as LiveData requires.
            certificatesLD.value = withContext(defaultDispatcher) {
                certificateManager.getLeafCertificatesDetailsForChooser(query)
            }
        }
    }

    /**
     * Removes the association when the certificate already lists [email], otherwise adds one.
     */
    suspend fun makeAssociation(
        context: Context,
        email: String,
        certDetails: CertificateDetails) {
        withContext(defaultDispatcher) {
            if (certDetails.emails.any { it.equals(email, ignoreCase = true) })
                CertificateAliasAssociation.deleteAssociation(context, email, certDetails.alias)
            else
                CertificateAliasAssociation.makeAssociation(
                    context,
                    email,
                    certDetails.alias,
                    CertificateAliasAssociation.AssociationType.ADDED)
        }
    }

}
