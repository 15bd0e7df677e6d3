/*
 * Loads and holds each recipient's certificates, and records when a recipient should stop using
 * one. reloadCertificates looks up all recipient addresses at once on defaultDispatcher, then
 * publishes an ordered address-to-certificates map through recipientCertificatesLD.
 * makeDeletedAssociation is a suspend function, so callers must run it from a coroutine.
 */
package com.android.email.activity.recipients_certificates.list

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.emailcommon.mail.Address
import com.android.emailcommon.provider.CertificateAliasAssociation
import com.elrero.core.security.CertificateManager
import com.elrero.core.security.keystore.CertificateDetails
import com.elrero.logger.Logger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecipientsListViewModel(
    val defaultDispatcher: CoroutineDispatcher,
) : ViewModel() {

    // List of Addresses & Certificates
    val recipientCertificatesLD = MutableLiveData<Map<Address, List<CertificateDetails>>>()

    // Query for certificates using CertificateManager
    fun reloadCertificates(
        context: Context,
        certificateManager: CertificateManager,
        recipientsAddresses: List<Address>,
    ) {
        // The map is assigned after withContext returns, back on viewModelScope's dispatcher
        // rather than defaultDispatcher, and the work is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            recipientCertificatesLD.value = withContext(defaultDispatcher) {

                // A set collapses repeated address strings, so each one is looked up only once.
                val keys = recipientsAddresses.map { it.address }.toSet()
                val certificates = certificateManager.getСertificatesFor(context, keys)

                val map: MutableMap<Address, List<CertificateDetails>> = LinkedHashMap()
                for (address in recipientsAddresses) {
                    // matching key, compared ignoring case
                    val key = certificates.keys.firstOrNull { k -> k.equals(address.address, true) }
                    // matched certificates
                    val certs = key?.let { certificates[it] } ?: ArrayList()
                    // mapped
                    map[address] = certs
                }
                map
            }
        }
    }

    // Either make an exclusion for an email that is in the certificate, or delete the association
    suspend fun makeDeletedAssociation(context: Context, address: Address, certDetails: CertificateDetails) {
        // Matching ignores case. An address listed in the certificate gets an EXCLUDED association
        // for the alias; any other address has its association for that alias deleted.
        withContext(defaultDispatcher) {

            // did cert have email in question?
            if (certDetails.emails.any { email -> email.equals(address.address, true) }) {

                // make exclusion
                CertificateAliasAssociation.makeAssociation(context, address.address, certDetails.alias, CertificateAliasAssociation.AssociationType.EXCLUDED)

            } else {

                // remove the association
                CertificateAliasAssociation.deleteAssociation(context, address.address, certDetails.alias)
            }
        }
    }

    companion object {
        val L: Logger = Logger.create(RecipientsListViewModel::class.java)
    }
}
