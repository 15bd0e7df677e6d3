/*
 * Lets the user search the GAL for certificates and attach a chosen one to an e-mail address
 * passed in the fragment arguments. Text typed in the options-menu SearchView is pushed into
 * searchFlow. A view-scoped collector debounces that text and calls search(), which asks the view
 * model for the first page. Results come back through the view model's certificates LiveData into
 * the adapter, and scrolling near the end calls loadMore() for the next page. Picking a
 * certificate saves it with the address, sets RESULT_OK and finishes the host activity; collapsing
 * the search item also finishes it.
 */
package com.android.email.activity.add_certificates

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.email.Preferences
import com.android.email.activity.security.BaseCertificateAdapter
import com.android.email.activity.security.CertificatesAdapterWithProgress
import com.android.emailcommon.mail.Address
import com.android.mi.email.R
import com.elrero.androidcommon.architecture.BasePermissionFragmentSupport
import com.elrero.core.account.AccountManager
import com.elrero.core.security.CertificateManager
import com.elrero.core.security.keystore.CertificateDetails
import com.elrero.coroutine.DefaultDispatchersViewModelFactory
import com.elrero.logger.Logger
import com.elrero.util.KeyboardUtil
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class SearchCertificateInGalFragment : BasePermissionFragmentSupport(),
    BaseCertificateAdapter.OnItemSelectedListener, SearchView.OnQueryTextListener,
    MenuItem.OnActionExpandListener {

    @Inject
    lateinit var certificateManager: CertificateManager

    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var preferences: Preferences

    lateinit var clearMenuItem: MenuItem

    lateinit var emptyView: View

    lateinit var progress: ProgressBar

    lateinit var adapter: CertificatesAdapterWithProgress

    /**
     * Built on this fragment's own viewModelStore, so the view model belongs to this fragment and
     * is created on first access, which can be the scroll listener or the observer in
     * onViewCreated.
     */
    internal val mViewModel: SearchCertificatesGalViewModel by lazy {
        ViewModelProvider(viewModelStore, DefaultDispatchersViewModelFactory()).get(
            SearchCertificatesGalViewModel::class.java
        )
    }

    private var searchMenu: MenuItem? = null
    /**
     * Query text restored from saved state; when it is non-null, onPrepareOptionsMenu shows it
     * instead of the address from the arguments.
     */
    private var searchQuery: CharSequence? = null
    /**
     * Starts as null, which filterNotNull drops, so nothing is searched until the user types or a
     * query is set; a StateFlow also ignores a value equal to its current one.
     */
    private val searchFlow: MutableStateFlow<String?> = MutableStateFlow(null)

    override fun onAttach(context: Context) {
        // Fills the @Inject fields before super.onAttach, so they are set before onCreateView and
        // the later callbacks use them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView: View = inflater.inflate(R.layout.fragment_certificate_list, container, false)
        emptyView = rootView.findViewById(R.id.empty_view)
        val emptyTextView: TextView = rootView.findViewById(R.id.tvNoCertificates)
        emptyTextView.setText(R.string.no_certificates)
        val listCertificates: RecyclerView = rootView.findViewById(R.id.list_certificates)
        progress = rootView.findViewById(R.id.progress_bar)

        listCertificates.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        listCertificates.layoutManager = layoutManager

        adapter = CertificatesAdapterWithProgress(requireContext(), this, true)
        adapter
            .setHideStatusLayout(true)
        listCertificates.adapter = adapter

        // Pagination is driven by the view model: before any search, getSearchResult() is null, so
        // isLastPage gives !(false) = true and nothing loads; isLoading keeps a second page
        // request from starting while one is running.
        listCertificates.addOnScrollListener(object :
            PaginationListener(layoutManager) {
            override fun loadMoreItems() {
                L.d("loadMoreItems")
                loadMore()
            }

            override fun isLastPage(): Boolean {
                return !(mViewModel.getSearchResult()?.hasMoreResults ?: false)
            }

            override fun isLoading(): Boolean {
                return mViewModel.isLoading
            }

        })

        // Only the text is restored here; onPrepareOptionsMenu writes it back into the SearchView.
        if (savedInstanceState != null) {
            searchQuery = savedInstanceState.getCharSequence(KEY_USER_INPUT)
        }
        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.search_certificate_gal, menu)
        val searchItem = menu.findItem(R.id.search)
        val searchView = searchItem.actionView as SearchView
        searchView.setIconifiedByDefault(false)
    }

    /**
     * Runs whenever the menu is prepared, so the search item is expanded again and the listeners
     * are attached again each time.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        searchMenu = menu.findItem(R.id.search)
        searchMenu?.let {
            it.expandActionView()
            it.setOnActionExpandListener(this)
            val searchView = it.actionView as SearchView
            searchView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            // Keeps the IME from switching to its full-screen extract editor, so the result list
            // stays visible while typing.
            searchView.imeOptions = searchView.imeOptions or EditorInfo.IME_FLAG_NO_EXTRACT_UI
            searchView.queryHint = getString(R.string.search_action)
            searchView.setIconifiedByDefault(false)
            searchView.isIconified = false

            searchQuery?.let { query ->
                searchView.setQuery(query, false)
            }

            searchView.setOnQueryTextListener(this)
            // The address is used as the starting query only when no user input was restored, so
            // restored text takes precedence.
            if (searchQuery == null) {
                arguments?.let {
                    it.getParcelable<Address?>(EXTRA_ADDRESS)?.also { address ->
                        searchView.setQuery(address.toFriendly(), false)
                    }
                }
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)

        // Every delivered result hides both the full-screen progress and the list footer, replaces
        // the adapter data, and shows the empty view only when the result has no data.
        mViewModel.certificates.observe(viewLifecycleOwner, { result ->
            showProgress(false)
            adapter.showLoading(false)
            L.d("Found certificates: " + result.certificates.size)

            adapter.setData(result.certificates)

            emptyView.visibility = if (result.hasNoData()) View.VISIBLE else View.GONE

        })

        // Collection is tied to the view lifecycle, so it stops when the view is destroyed; the
        // debounce lambda reads debounceDelay on each value, so typing "ab" then "abc" within 1000
        // ms after the first search runs only "abc".
        viewLifecycleOwner.lifecycleScope.launch {
            // The first query runs without delay, later ones are debounced
            var debounceDelay = 0L
            searchFlow
                .debounce { debounceDelay }
                .distinctUntilChanged()
                .filterNotNull()
                .collect {
                    debounceDelay = SEARCH_DEBOUNCE_DURATION
                    search(it)
                }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved if the menu was never prepared, and the query is then not restored.
        searchMenu?.let {
            val searchView: SearchView = it.actionView as SearchView
            outState.putCharSequence(KEY_USER_INPUT, searchView.query)
        }
    }

    /**
     * The keyboard is always hidden, but the save only runs when both the certificate and the
     * address argument are present; the activity finishes with RESULT_OK only after
     * saveCertificateWithAssociation returns.
     */
    override fun onItemSelected(certificateDetails: CertificateDetails?) {
        activity?.let { KeyboardUtil.hideKeyboard(it) }
        certificateDetails?.also {
            arguments?.also { bundle ->
                bundle.getParcelable<Address?>(EXTRA_ADDRESS)?.also { address ->
                    viewLifecycleOwner.lifecycleScope.launch {
                        mViewModel.saveCertificateWithAssociation(
                            requireContext(),
                            certificateManager,
                            it,
                            address.address
                        )
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    }
                }
            }
        }
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        // Returning false leaves the SearchView's default submit handling in place; re-submitting
        // the text already searched changes nothing, since equal values are not re-emitted.
        searchMenu?.actionView?.clearFocus()
        submitSearch(query)
        return false
    }

    /**
     * Submit and text change both end here, so debouncing and de-duplication apply to both;
     * emitting into a StateFlow does not suspend.
     */
    private fun submitSearch(query: String) {
        lifecycleScope.launch { searchFlow.emit(query) }
    }

    override fun onQueryTextChange(newText: String): Boolean {
        submitSearch(newText)
        return true
    }

    override fun onMenuItemActionExpand(item: MenuItem) = true

    /**
     * Collapsing the search item is treated as leaving the screen.
     */
    override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
        activity?.finish()
        return true
    }

    /**
     * Starts a new search at offset 0. Empty text, or text shorter than
     * galSearchMinimumCharacters, clears the list without a request: with a minimum of 3, "ab"
     * empties the list. With no selected account, nothing is requested and the list is left as it
     * is.
     */
    internal fun search(query: String) {
        adapter.showLoading(false)
        if (query.isEmpty() || query.length < preferences.galSearchMinimumCharacters) {
            showProgress(false)
            adapter.setData(emptyList())
            return
        }
        accountManager.selectedAccountExcludingCollaborative?.also { androidAccount ->

            adapter.setData(emptyList())
            showProgress(true)
            emptyView.visibility = View.GONE

            mViewModel.searchCertificates(
                requireContext(),
                certificateManager,
                query,
                androidAccount,
                0
            )
        }
    }

    /**
     * Asks for the page after the last result, using that result's own query rather than the
     * current text. With start 0 the request begins at GAL_SEARCH_LIMIT, and the next one at twice
     * that. The footer spinner shown here is hidden by the certificates observer.
     */
    internal fun loadMore() {
        accountManager.selectedAccountExcludingCollaborative?.also { androidAccount ->
            mViewModel.getSearchResult()?.also { searchResult ->
                adapter.showLoading(true)
                mViewModel.searchCertificates(
                    requireContext(),
                    certificateManager,
                    searchResult.search,
                    androidAccount,
                    searchResult.start + SearchCertificatesGalViewModel.GAL_SEARCH_LIMIT
                )
            }
        }
    }

    private fun showProgress(show: Boolean) {
        progress.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {

        val L: Logger = Logger.create(SearchCertificateInGalFragment::class.java)

        /**
         * Bundle key for the Address parcelable, read in onPrepareOptionsMenu and onItemSelected.
         */
        const val EXTRA_ADDRESS = "EXTRA_ADDRESS"
        const val KEY_USER_INPUT = "user_input"

        /**
         * Debounce in milliseconds, applied to every query after the first.
         */
        const val SEARCH_DEBOUNCE_DURATION = 1000L

        /**
         * Puts the address into the arguments; without that argument, the query starts empty and
         * selecting a certificate only hides the keyboard.
         */
        @JvmStatic
        fun newInstance(address: Address): SearchCertificateInGalFragment {
            return SearchCertificateInGalFragment().apply {
                arguments = bundleOf(
                    EXTRA_ADDRESS to address
                )
            }

        }
    }
}
