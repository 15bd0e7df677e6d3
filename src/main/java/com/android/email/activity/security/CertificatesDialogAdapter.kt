/*
 * Backs the certificate list with a "none" row at index 0 followed by the loaded certificates, and
 * checks the row whose alias matches the active one. updateList replaces both the rows and the
 * active alias, then redraws everything. Each view holder reports row and info-icon taps to the
 * adapter, which passes them on to the listener it was built with.
 */
package com.android.email.activity.security

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.android.mi.email.R
import com.elrero.core.security.keystore.CertificateDetails
import com.elrero.logger.Logger

class CertificatesDialogAdapter(val certificatesListener: CertificatesListener) :
    RecyclerView.Adapter<CertificatesDialogAdapter.CertificatesViewHolder>(),
    CertificatesListener {

    /**
     * Empty until the first updateList. After that, index 0 holds a blank placeholder and real
     * certificates start at index 1.
     */
    private val certificates = mutableListOf<CertificateDetails>()
    private var activeCertificate: String? = null

    fun updateList(
        alias: String?,
        certificatesList: List<CertificateDetails>
    ) {
        certificates.clear()
        // First row is the "none" entry
        certificates.add(nonePosition, CertificateDetails())
        certificates.addAll(certificatesList)
        // A null or empty alias means nothing is selected, which checks the "none" row.
        activeCertificate = alias
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return certificates.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CertificatesViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_certificate_dialog, parent, false)
        // The holder captures activeCertificate when it is created, not when it is bound. A holder
        // reused after a later updateList still compares against the alias that was current at its
        // creation.
        return CertificatesViewHolder(view, activeCertificate, this)
    }

    override fun onBindViewHolder(holder: CertificatesViewHolder, position: Int) {
        holder.bind(certificates[position])
    }

    class CertificatesViewHolder(
        val containerView: View,
        val activeAlias: String?,
        val listener: CertificatesListener
    ) :
        RecyclerView.ViewHolder(containerView) {
        private lateinit var alias: String
        private val radioButton: RadioButton = containerView.findViewById(R.id.checkbox)
        private val infoButton: ImageView = containerView.findViewById(R.id.infoIcon)
        private val keyUsage: AppCompatTextView = containerView.findViewById(R.id.keyUsage)
        private val certificateName: AppCompatTextView = containerView.findViewById(R.id.certificateName)
        fun bind(certificateDetails: CertificateDetails) {
            // The lambda reads alias at click time, so it reports whatever the latest bind set,
            // for example "" for the "none" row.
            containerView.findViewById<RelativeLayout>(R.id.item_layout)
                .setOnClickListener { listener.onCertificateClick(alias) }
            // The row type comes from the position, not the data, so row 0 is treated as "none"
            // whatever object it holds.
            if (absoluteAdapterPosition == nonePosition) {
                infoButton.visibility = View.GONE
                keyUsage.visibility = View.GONE
                alias = ""
                // Checked when activeAlias is null or "".
                radioButton.isChecked = TextUtils.isEmpty(activeAlias)
                certificateName.text = itemView.context.getString(
                    R.string.mail_preference_smime_signing_certs_none
                )
            } else {
                // The info click is wired only on certificate rows. The "none" row hides the icon
                // instead.
                infoButton.setOnClickListener { listener.onInfoClick(alias) }
                infoButton.visibility = View.VISIBLE
                alias = certificateDetails.alias
                // Checked only on an exact string match with activeAlias.
                radioButton.isChecked = alias == activeAlias
                certificateName.text = certificateDetails.commonName
                val usages = certificateDetails.keyUsage
                if (usages != null && usages.size > 0) {
                    keyUsage.visibility = View.VISIBLE
                    // Each usage is a string resource id that is resolved and then joined, so two
                    // usages show as "X, Y". A null or empty list hides the line.
                    keyUsage.text = TextUtils.join(", ", usages.map { usage ->
                        itemView.context.getString(usage)
                    })
                } else {
                    keyUsage.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Passes the holder's tap to the constructor's listener unchanged.
     */
    override fun onCertificateClick(alias: String) {
        certificatesListener.onCertificateClick(alias)
    }

    override fun onInfoClick(alias: String) {
        certificatesListener.onInfoClick(alias)
    }

    interface PickerBindingData {
        val name: String
    }

    companion object {
        /**
         * The index where updateList inserts the placeholder and where bind draws the "none" row.
         */
        private const val nonePosition = 0
        val L = Logger.create(CertificatesDialogAdapter::class.java)
    }
}
