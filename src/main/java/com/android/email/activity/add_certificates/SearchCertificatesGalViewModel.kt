/*
 * Runs paged GAL certificate searches on a background dispatcher and publishes each page through
 * the certificates LiveData. searchCertificates cancels any running job before it starts a new
 * one. searchResult queries the GAL for addresses from start and downloads their certificates,
 * appending them to the previously posted list when start is not 0. isLoading reports whether the
 * latest job is still active. saveCertificateWithAssociation stores a chosen certificate and
 * updates its alias association for the given email.
 */
package com.android.email.activity.add_certificates

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.CertificateAliasAssociation
import com.android.exchange.eas.EasSearchGal
import com.android.exchange.eas.LoadCertificatesFormGALOperation
import com.elrero.core.security.CertificateManager
import com.elrero.core.security.keystore.CertificateDetails
import com.elrero.logger.Logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchCertificatesGalViewModel(val defaultDispatcher: CoroutineDispatcher) : ViewModel() {

    /**
     * Holds the state of one page. certificates holds every row collected so far for search, and
     * start is the offset of the page that produced it.
     */
    data class SearchResult(
        val hasMoreResults: Boolean,
        val certificates: MutableList<CertificateDetails>,
        val start: Int,
        val search: String
    ) {

        /**
         * This is true only for a first page that found nothing and offers no further page, for
         * example start 0, an empty list and hasMoreResults false.
         */
        fun hasNoData() = start == 0 && certificates.isEmpty() && !hasMoreResults
        fun firstBunch() = start == 0
    }

    val certificates = MutableLiveData<SearchResult>()

    private var searchJob: Job? = null

    val isLoading: Boolean
        get() = searchJob?.isActive ?: false

    private fun searchResult(
        context: Context,
        account: Account,
        query: String,
        start: Int,
        certificateManager: CertificateManager
    ): SearchResult {
        L.d("searchCertificates")
        // limit grows with start, so the second page, at start 15, asks with limit 30.
        val limit = GAL_SEARCH_LIMIT + start
        val operation = EasSearchGal(context, account, query, limit, start, false)
        // Because this is a set, duplicate addresses in the GAL rows collapse into one. That can
        // make emails.size fall below the page size.
        val emails = mutableSetOf<String>()
        val result = operation.performOperation()
        L.d("GAL search result code: $result")
        // Only code 1 is read as success. Any other code leaves emails empty, which gives a result
        // with hasMoreResults false.
        if (result == 1) {
            val searchResult = operation.result
            for (i in 0 until searchResult.galData.size) {
                val email = searchResult.galData[i]["emailAddress"]
                emails.add(email!!)
            }
        }
        L.d("GAL search founded emails: ${emails.size}")
        val remote: MutableList<CertificateDetails> = mutableListOf()

        // Later pages append to the certificates already shown. Start 0 skips the list held by
        // the current LiveData value, so a new query starts empty.
        certificates.value?.let { searchResult ->
            if (start != 0) {
                remote += searchResult.certificates
            }
        }

        return when {
            emails.isNotEmpty() -> {
                val op = LoadCertificatesFormGALOperation(context, account, emails, certificateManager)
                op.download()
                remote += op.certificateDetails
                // A page of exactly GAL_SEARCH_LIMIT (15) distinct addresses means more may
                // follow, while 14 ends paging.
                SearchResult(
                    hasMoreResults = emails.size == GAL_SEARCH_LIMIT,
                    certificates = remote,
                    start = start,
                    search = query
                )
            }
            else -> SearchResult(
                hasMoreResults = false,
                certificates = remote,
                start = start,
                search = query
            )
        }
    }

    fun searchCertificates(
        context: Context,
        certificateManager: CertificateManager,
        email: String,
        account: Account,
        start: Int
    ) {
        // Only the latest request may publish. The earlier job is cancelled first, and
        // ensureActive below drops its result if the job was cancelled while the blocking search
        // ran.
        searchJob?.cancel(CancellationException("new search request cancels previous"))
        searchJob = viewModelScope.launch {
            withContext(defaultDispatcher) {
                val result = searchResult(
                    context = context,
                    account = account,
                    query = email,
                    start = start,
                    certificateManager = certificateManager
                )
                ensureActive()
                certificates.postValue(result)
                L.d("has more results: ${result.hasMoreResults}")
            }
        }
    }

    fun getSearchResult() = certificates.value

    suspend fun saveCertificateWithAssociation(
        context: Context,
        certificateManager: CertificateManager,
        certificateDetails: CertificateDetails,
        email: String
    ): String? {
        return withContext(defaultDispatcher) {
            // Returns the alias from saveCertificateFromGAL, or null when that call returns null,
            // in which case no association is touched.
            certificateManager.saveCertificateFromGAL(certificateDetails)?.also {
                // A certificate that lists the given email itself has its association removed; any
                // other certificate is associated as ADDED.
                val isOwn = certificateDetails.emails.any { it.equals(email, ignoreCase = true) }
                when (isOwn) {
                    true -> CertificateAliasAssociation.deleteAssociation(context, email, it)
                    else -> CertificateAliasAssociation.makeAssociation(
                        context,
                        email,
                        it,
                        CertificateAliasAssociation.AssociationType.ADDED
                    )
                }
            }
        }
    }

    companion object {

        val L: Logger = Logger.create(SearchCertificatesGalViewModel::class.java)

        /**
         * Sets the page size and the count at which hasMoreResults becomes true.
         */
        val GAL_SEARCH_LIMIT = 15
    }
}
