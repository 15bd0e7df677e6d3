/*
 * Shows a searchable list of certificates and, when the user picks one, associates it with the
 * email address passed in the arguments, then finishes the host activity with RESULT_OK. The email
 * is read in onAttach, the list is built in onCreateView, and the view model's certificatesLD
 * feeds the adapter and toggles the empty view. Typed or submitted text is trimmed, kept in
 * searchQuery for state saving, and pushed into searchFlow. The flow's debounced, de-duplicated
 * values call reloadCertificates, which asks the view model to query certificateManager.
 */
package com.android.email.activity.add_certificates

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.email.activity.security.BaseCertificateAdapter
import com.android.email.activity.security.CertificatesAdapter
import com.android.mi.email.R
import com.elrero.androidcommon.architecture.BasePermissionFragmentSupport
import com.elrero.core.security.CertificateManager
import com.elrero.core.security.keystore.CertificateDetails
import com.elrero.coroutine.DefaultDispatchersViewModelFactory
import com.elrero.logger.Logger
import com.elrero.util.KeyboardUtil
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class AddKeystoreCertificateFragment : BasePermissionFragmentSupport(),
    BaseCertificateAdapter.OnItemSelectedListener,
    SearchView.OnQueryTextListener {
    companion object {
        val L: Logger = Logger.create(AddKeystoreCertificateFragment::class.java)
        private const val EXTRA_EMAIL = "EXTRA_EMAIL"
        private const val KEY_USER_INPUT = "user_input"
        @JvmStatic
        fun newInstance(email: String) = AddKeystoreCertificateFragment().apply {
            arguments = bundleOf(EXTRA_EMAIL to email)
        }
        /**
         * Milliseconds of quiet the flow waits for before emitting. For example, typing "ab" and
         * then "abc" within 500 ms triggers only one reload, for "abc".
         */
        const val SEARCH_DEBOUNCE_DURATION = 500L
    }

    private lateinit var adapter: CertificatesAdapter
    private lateinit var email: String
    @Inject
    lateinit var certificateManager: CertificateManager
    private lateinit var emptyView: View
    /**
     * Scoped to this fragment's own viewModelStore, so the view model outlives configuration
     * changes but is not shared with the activity.
     */
    private val viewModel: AddCertificatesViewModel by lazy {
        ViewModelProvider(viewModelStore, DefaultDispatchersViewModelFactory()).get(
            AddCertificatesViewModel::class.java
        )
    }
    private var searchQuery: String? = null
    /**
     * Starts at null, so filterNotNull drops the initial value and the flow runs no search until
     * the user types. The first load comes from onCreateView instead.
     */
    private val searchFlow: MutableStateFlow<String?> = MutableStateFlow(null)
    override fun onAttach(context: Context) {
        // Injection comes first so certificateManager is set before onCreateView triggers the
        // first reload.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        email = arguments?.getString(EXTRA_EMAIL)
            ?: throw IllegalArgumentException("EXTRA_EMAIL argument is required")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView =
            inflater.inflate(R.layout.fragment_certificate_list, container, false)
        emptyView = rootView.findViewById(R.id.empty_view)
        rootView.findViewById<TextView>(R.id.tvNoCertificates)
            .setText(R.string.no_certificates)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.list_certificates)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = CertificatesAdapter(requireContext(), this, true).apply {
            setHideStatusLayout(true)
        }
        recyclerView.adapter = adapter
        if (savedInstanceState != null) {
            // A missing saved value leaves searchQuery unchanged.
            savedInstanceState.getString(KEY_USER_INPUT)?.let { searchQuery = it }
        }
        // Load the list for the restored query; with no saved query, search for everything.
        reloadCertificates(searchQuery.orEmpty())
        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.search_certificate_keystore, menu)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putCharSequence(KEY_USER_INPUT, searchQuery)
    }

    override fun onPause() {
        activity?.let {
            KeyboardUtil.hideKeyboard(it)
        }
        super.onPause()
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val myActionMenuItem = menu.findItem(R.id.search)
        if (myActionMenuItem != null) {
            val searchView = myActionMenuItem.actionView as SearchView
            searchView.layoutDirection = View.LAYOUT_DIRECTION_RTL
            searchView.imeOptions = searchView.imeOptions or EditorInfo.IME_FLAG_NO_EXTRACT_UI
            searchView.queryHint = getString(R.string.search_action)
            // Re-expands the search field and shows a restored query without submitting it, so
            // after recreation the filter stays visible without an extra search.
            if (!searchQuery.isNullOrBlank()) {
                myActionMenuItem.expandActionView()
                searchView.setQuery(searchQuery, false)
            }
            searchView.clearFocus()
            // The listener is attached after setQuery, so restoring the text does not feed
            // onQueryTextChange.
            searchView.setOnQueryTextListener(this@AddKeystoreCertificateFragment)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without this call, onCreateOptionsMenu and onPrepareOptionsMenu would not be called, and
        // the search field would never appear.
        setHasOptionsMenu(true)
        viewModel.certificatesLD.observe(viewLifecycleOwner) { list ->
            adapter.setData(list)
            emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        }
        // The collection is tied to the view's lifecycle, so it stops when the view is destroyed
        // and starts again with the next view.
        viewLifecycleOwner.lifecycleScope.launch {
            searchFlow
                .debounce { SEARCH_DEBOUNCE_DURATION }
                .distinctUntilChanged()
                .filterNotNull()
                .collect {
                    reloadCertificates(it)
                }
        }
    }

    fun reloadCertificates(query: String) {
        viewModel.reloadCertificates(certificateManager, query)
    }

    override fun onItemSelected(certificateDetails: CertificateDetails?) {
        // A null selection skips the association but still finishes the activity with RESULT_OK.
        viewLifecycleOwner.lifecycleScope.launch {
            certificateDetails?.let {
                viewModel.makeAssociation(requireContext(), email, it)
            }
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    /**
     * Called when query is submitted
     * */
    override fun onQueryTextSubmit(query: String): Boolean {
        submitSearch(query.trim())
        // Returning false lets the SearchView carry on with its default submit handling.
        return false
    }

    /**
     * Stores the query and pushes it into the debounced search flow
     * */
    private fun submitSearch(query: String) {
        searchQuery = query
        // The coroutine runs in the fragment's scope. Emitting into a StateFlow replaces the
        // previous value, so only the latest query survives the debounce.
        lifecycleScope.launch {
            searchFlow.emit(query)
        }
    }

    override fun onQueryTextChange(newText: String): Boolean {
        submitSearch(newText.trim())
        // Returning true marks the text change as handled by this listener.
        return true
    }
}
