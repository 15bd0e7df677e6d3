/*
 * Shows the certificates of each recipient address passed in the fragment arguments as a vertical
 * list, and lets the user add, delete or open them. The view model loads the certificates on
 * attach, on resume and after a deletion, and its LiveData feeds the adapter once the view exists.
 * Adding goes through a source-picker dialog that launches one of two activities through a shared
 * result launcher. Build the fragment with newInstance; without its recipients argument no load
 * ever happens.
 */
package com.android.email.activity.recipients_certificates.list

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.email.activity.add_certificates.AddKeystoreCertificatesActivity
import com.android.email.activity.add_certificates.SearchCertificateInGalActivity
import com.android.email.activity.security.CertificateDetailsActivity
import com.android.emailcommon.mail.Address
import com.android.mi.email.R
import com.elrero.androidcommon.architecture.BasePermissionFragmentSupport
import com.elrero.core.account.AccountManager
import com.elrero.core.security.CertificateManager
import com.elrero.core.security.keystore.CertificateDetails
import com.elrero.coroutine.DefaultDispatchersViewModelFactory
import com.elrero.logger.Logger
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

class RecipientsListFragment : BasePermissionFragmentSupport(), RecipientCertificateListener {
    @Inject
    lateinit var certificateManager: CertificateManager
    @Inject
    lateinit var accountManager: AccountManager

    /**
     * The fragment itself is the RecipientCertificateListener the adapter calls back into.
     */
    private val adapter = RecipientsAdapter(this)

    /**
     * Lazy and scoped to this fragment's viewModelStore, so it survives configuration changes; the
     * first access happens in onAttach through reloadCertificates.
     */
    internal val viewModel: RecipientsListViewModel by lazy {
        ViewModelProvider(viewModelStore, DefaultDispatchersViewModelFactory()).get(
            RecipientsListViewModel::class.java
        )
    }

    /**
     * Registered during construction, as the result API requires registration before the fragment
     * is created. A success only shows a toast; the list is refreshed by onResume when the
     * launched activity returns.
     */
    var resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            Toast.makeText(context, R.string.message_certificate_added, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onAttach(context: Context) {
        // Injection must come before reloadCertificates below, which reads certificateManager.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // Starts loading before the view exists, so the observer in onViewCreated may receive data
        // at once.
        reloadCertificates()
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_recepients_certificates_list, container, false)
        val recyclerView: RecyclerView = root.findViewById(R.id.rvRecipients)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Bound to viewLifecycleOwner so the observer is dropped with the view and re-added if the
        // view is recreated.
        viewModel.recipientCertificatesLD.observe(
            viewLifecycleOwner,
            { recipientCertificates ->
                adapter.updateRecipientCertificates(recipientCertificates)
            }
        )
    }

    override fun addCertificate(address: Address) {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.select_certificate)
            .setItems(requireContext().resources.getStringArray(R.array.certificate_source_items)
            ) { _, which ->
                when (which) {
                    FROM_KEYSTORE_STORE ->
                        resultLauncher.launch(AddKeystoreCertificatesActivity
                            .makeLaunchIntent(requireActivity(), address.address))
                    FROM_GLOBAL_STORE ->
                        resultLauncher.launch(SearchCertificateInGalActivity
                            .getIntent(requireActivity(), address))
                }
            }
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Also picks up certificates added in the launched activities; on first display this
        // reloads a second time after onAttach.
        reloadCertificates()
    }

    internal fun reloadCertificates() {
        // Null when the fragment was not created with newInstance, in which case nothing is
        // loaded.
        val addresses = arguments?.getParcelableArrayList<Address>(EXTRA_RECIPIENTS)
        if (addresses != null) {
            viewModel.reloadCertificates(requireContext(), certificateManager, addresses)
        }
    }

    override fun deleteCertificate(address: Address, certDetails: CertificateDetails) {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.delete_this_certificate)
            .setPositiveButton(R.string.ok) { _, _ ->
                viewLifecycleOwner.lifecycleScope.launch {
                    viewModel.makeDeletedAssociation(requireContext(), address, certDetails)
                    reloadCertificates()
                }
            }
            .setNegativeButton(R.string.cancel) { _, _ -> }
            .show()
    }

    override fun openCertificate(certDetails: CertificateDetails) {
        CertificateDetailsActivity.start(activity, certDetails.alias,
            accountManager.selectedAccountIdExludingCollaborative)
    }

    companion object {
        val L: Logger = Logger.create(RecipientsListFragment::class.java)

        const val EXTRA_RECIPIENTS = "EXTRA_RECIPIENTS"

        const val FROM_GLOBAL_STORE = 0
        const val FROM_KEYSTORE_STORE = 1

        @JvmStatic
        fun newInstance(recipients: List<Address>): RecipientsListFragment {
            return RecipientsListFragment().apply {
                // Copied into an ArrayList so it can be stored as a parcelable array list and read
                // back by reloadCertificates.
                arguments = bundleOf(EXTRA_RECIPIENTS to ArrayList(recipients))
            }
        }
    }
}
