/*
 * Shows a dialog that lists certificates for one account and one purpose, signing or encryption,
 * and lets the user pick one or open its details. show() puts the purpose and account id into the
 * fragment arguments, and onAttach reads them back. onViewCreated binds the presenter and builds
 * the views, then onResume shows the spinner and asks the presenter to load. Results come back
 * through updateAdapter and closeDialog, while row taps arrive from the adapter through
 * CertificatesListener and go out with the stored purpose and account id.
 */
package com.android.email.activity.security

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.mi.email.R
import com.elrero.androidcommon.mvp.BaseViewDialog
import com.elrero.core.security.keystore.CertificateDetails
import com.elrero.dialog.showDialog
import com.elrero.logger.Logger
import javax.inject.Inject
import kotlin.properties.Delegates

class CertificatesDialog : BaseViewDialog<CertificatesContract.Presenter>(
    R.layout.certificates_dialog
), CertificatesContract.View, CertificatesListener {

    enum class CertificatePurpose { Signing, Encryption }

    companion object {
        const val DIALOG_TAG = "SmimeCertificatesDialog"

        fun show(
            activity: AppCompatActivity, type: CertificatePurpose,
            accountId: Long
        ) {
            activity.showDialog(DIALOG_TAG) {
                CertificatesDialog()
                    .apply {
                        // The purpose enum travels as a Serializable under EXTRA_DIALOG_TYPE,
                        // which is the key onAttach checks before reading either value.
                        arguments = bundleOf(
                            EXTRA_DIALOG_TYPE to type,
                            EXTRA_ACCOUNT_ID to accountId
                        )
                    }
            }
        }

        const val EXTRA_DIALOG_TYPE = "extra_dialog_type"
        const val EXTRA_ACCOUNT_ID = "extra_account_id"
    }

    @Inject
    lateinit var injectedPresenter: CertificatesContract.Presenter
    /**
     * Reading this before onAttach has set it throws, so onResume depends on the arguments holding
     * a purpose.
     */
    private var accountId by Delegates.notNull<Long>()
    private lateinit var certificateType: CertificatePurpose
    private val L = Logger.create(CertificatesDialog::class.java)
    /**
     * The dialog is the adapter's listener, so row taps reach onCertificateClick and onInfoClick
     * below.
     */
    private val adapter = CertificatesDialogAdapter(this)
    private lateinit var loadingProgressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CertificatesDialogStyle)
    }

    /**
     * Relies on certificateType from onAttach for the title. The cancel button only dismisses and
     * does not notify the presenter.
     */
    private fun initView(view: View) {
        loadingProgressBar = view.findViewById(R.id.title_circle_progress_icon)
        var title = ""
        when (certificateType) {
            CertificatePurpose.Signing -> {
                title = getString(R.string.mail_preference_mail_security_key_for_signing_title)
            }
            CertificatePurpose.Encryption -> {
                title = getString(R.string.mail_preference_mail_security_key_for_encryption_title)
            }
        }
        dialog?.setTitle(title)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(
            requireContext(), RecyclerView.VERTICAL, false
        )
        recyclerView.adapter = adapter

        view.findViewById<AppCompatTextView>(R.id.cancel)
            .setOnClickListener { dismiss() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.takeView(this)
        // This runs before onResume, so loadingProgressBar is assigned before
        // makeLoadingSpinningBarVisible touches it.
        initView(view)
    }

    override fun onDestroyView() {
        super<BaseViewDialog>.onDestroyView()
        // Detaching here stops the presenter from calling back into views that are gone.
        presenter.dropView()
    }

    override fun onResume() {
        super.onResume()
        makeLoadingSpinningBarVisible()
        // Loading runs on every resume, so coming back from the details screen reloads the list.
        presenter.loadCertificates(accountId, certificateType)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val args: Bundle? = arguments
        // Both fields are assigned only when a bundle exists and it holds a purpose.
        if (args != null && args.getSerializable(EXTRA_DIALOG_TYPE) != null && arguments != null) {
            accountId = requireArguments().getLong(EXTRA_ACCOUNT_ID)
            certificateType = requireArguments().getSerializable(EXTRA_DIALOG_TYPE)
                    as CertificatePurpose
        }
    }

    override fun updateAdapter(alias: String?, certificates: List<CertificateDetails>) {
        adapter.updateList(alias, certificates)
    }

    override fun closeDialog() {
        dismiss()
        // Bring SmimePreferencesActivity back to the front so it shows the new selection
        callOnResume()
    }

    override fun makeLoadingSpinningBarGone() {
        L.v("Make loading spinning bar gone")
        loadingProgressBar.visibility = View.GONE
    }

    override fun makeLoadingSpinningBarVisible() {
        L.v("Make loading spinning bar visible")
        // The spinner appears only while the list is empty. After the first updateAdapter the list
        // holds at least the "none" row, so a reload keeps the old rows on screen without a
        // spinner.
        if (adapter.itemCount == 0) {
            loadingProgressBar.visibility = View.VISIBLE
        }
    }

    private fun callOnResume() {
        val intent = SmimePreferencesActivity.createIntent(requireContext(), accountId)
        // With REORDER_TO_FRONT, an existing preferences activity in the task is moved forward
        // instead of being stacked again.
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivity(intent)
    }

    override fun onCertificateClick(alias: String) {
        L.i("onCertificateClick")
        // An empty alias here comes from the "none" row.
        presenter.onCertificateClick(certificateType, alias, accountId)
    }

    override fun onInfoClick(alias: String) {
        // Opens details straight away without going through the presenter.
        CertificateDetailsActivity.start(activity, alias, accountId)
    }
}
