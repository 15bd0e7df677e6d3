/*
 * A RecyclerView adapter that shows each recipient address as a header row, followed by one row
 * per certificate, all drawn from one flattened list. updateRecipientCertificates rebuilds that
 * list from a map and refreshes the whole view. getItemViewType then compares each item with the
 * one after it to choose among four layouts, so a recipient without certificates and the last
 * certificate under a recipient get their own layouts. View holders keep what they last bound and
 * forward clicks to the single listener given at construction.
 */
package com.android.email.activity.recipients_certificates.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.android.emailcommon.mail.Address
import com.android.mi.email.R
import com.elrero.androidcommon.utils.StringUtils
import com.elrero.core.security.keystore.CertificateDetails
import com.elrero.logger.Logger

class RecipientsAdapter(val listener: RecipientCertificateListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Flattened list: each recipient Address is followed by its CertDetailsHolder entries
    private val items: MutableList<Any> = ArrayList()

    /**
     * Rows follow the map's iteration order, and a recipient with an empty list still gets its
     * header. Example: {a: [c1, c2], b: []} becomes [a, (a,c1), (a,c2), b].
     */
    fun updateRecipientCertificates(recipients: Map<Address, List<CertificateDetails>>) {
        items.clear()
        recipients.iterator().forEach { entry ->
            items.add(entry.key)
            entry.value.forEach { certificateDetails ->
                items.add(CertDetailsHolder(entry.key, certificateDetails))
            }
        }
        // The list is rebuilt from scratch with no diff, so the whole view is refreshed.
        notifyDataSetChanged()
    }

    data class CertDetailsHolder(val address: Address, val certificateDetails: CertificateDetails)

    /**
     * For [a, (a,c1), (a,c2), b], a is TOP because the next item is a certificate. (a,c1) is
     * CERTIFICATE. (a,c2) is CERTIFICATE_BOTTOM because the next item is an address. b is FULL
     * because it is last. The position + 1 == itemCount checks keep the lookahead inside the list.
     */
    override fun getItemViewType(position: Int): Int = when {
        items[position] is Address && position + 1 != itemCount && items[position + 1] is CertDetailsHolder -> VIEW_TYPE_RECIPIENT_TOP
        /**
         * Every Address is caught by this branch or the one above, so the remaining branches see
         * only CertDetailsHolder items.
         */
        items[position] is Address && (position + 1 == itemCount || items[position + 1] is Address) -> VIEW_TYPE_RECIPIENT_FULL
        (position + 1 == itemCount || items[position + 1] is Address) -> VIEW_TYPE_CERTIFICATE_BOTTOM
        else -> VIEW_TYPE_CERTIFICATE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The FULL flag picks the layout for a recipient with no certificate rows. Certificate
        // holders receive the same listener as both delete and open callback.
        return when (viewType) {
            VIEW_TYPE_RECIPIENT_TOP, VIEW_TYPE_RECIPIENT_FULL -> RecipientViewHolder.newInstance(parent, listener, viewType == VIEW_TYPE_RECIPIENT_FULL)
            else -> CertificateViewHolder.newInstance(parent, listener, listener, viewType == VIEW_TYPE_CERTIFICATE_BOTTOM)
        }
    }

    /**
     * The holder class follows the view type chosen for this position, so each cast matches the
     * item stored there.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RecipientViewHolder -> holder.bind(items[position] as Address)
            is CertificateViewHolder -> holder.bind(items[position] as CertDetailsHolder)
        }
    }

    override fun getItemCount(): Int = items.size

    class RecipientViewHolder(val view: View, val addListener: RecipientCertificateAddListener) : RecyclerView.ViewHolder(view) {

        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvAddress: TextView = itemView.findViewById(R.id.tvAddress)

        /**
         * Set in bind and read at click time, so a reused holder reports the row it currently
         * shows.
         */
        lateinit var address: Address

        init {
            // The click listener is registered once per holder and reads the address field when
            // clicked, so rebinding needs no new listener.
            itemView.findViewById<View>(R.id.bAdd).setOnClickListener {
                addListener.addCertificate(address)
            }
        }

        fun bind(address: Address) {
            this.address = address
            tvName.text = address.toFriendly()
            tvAddress.text = address.address
        }

        companion object {

            /**
             * emptyCertList selects item_recipient_full for a recipient with no certificate rows
             * below it, and item_recipient_top otherwise.
             */
            fun newInstance(parent: ViewGroup, addListener: RecipientCertificateAddListener, emptyCertList: Boolean): RecipientViewHolder {
                val v = LayoutInflater.from(parent.context)
                        .inflate(if (emptyCertList) R.layout.item_recipient_full else R.layout.item_recipient_top,
                                parent, false)
                return RecipientViewHolder(v, addListener)
            }
        }
    }

    class CertificateViewHolder(val view: View, val deleteListener: RecipientCertificateDeleteListener, val openListener: RecipientCertificateOpenListener) : RecyclerView.ViewHolder(view) {

        lateinit var address: Address
        lateinit var certificateDetails: CertificateDetails
        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvIssuer: TextView = itemView.findViewById(R.id.tvIssuer)

        init {
            // The delete icon reports the address and certificate. A tap anywhere else on the row
            // opens the certificate. Both use the fields last set by bind.
            itemView.findViewById<View>(R.id.ivDelete).setOnClickListener {
                deleteListener.deleteCertificate(address, certificateDetails)
            }
            itemView.setOnClickListener {
                openListener.openCertificate(certificateDetails)
            }
        }

        fun bind(addressCertificate: CertDetailsHolder) {
            address = addressCertificate.address
            certificateDetails = addressCertificate.certificateDetails
            tvName.text = certificateDetails.commonName
            // The second line lists the certificate's email addresses, joined with a comma and a
            // space.
            tvIssuer.text = StringUtils.concatStrings(certificateDetails.emails, ", ")
        }

        companion object {
            /**
             * lastCertificate selects the bottom layout for the final certificate under a
             * recipient.
             */
            fun newInstance(parent: ViewGroup, deleteListener: RecipientCertificateDeleteListener, openListener: RecipientCertificateOpenListener, lastCertificate: Boolean): CertificateViewHolder {
                val v = LayoutInflater.from(parent.context)
                        .inflate(if (lastCertificate) R.layout.item_recipients_certificate_bottom else R.layout.item_recipients_certificate,
                                parent, false)
                return CertificateViewHolder(v, deleteListener, openListener)
            }
        }
    }

    interface RecipientCertificateAddListener {
        fun addCertificate(address: Address)
    }

    interface RecipientCertificateDeleteListener {
        fun deleteCertificate(address: Address, certDetails: CertificateDetails)
    }

    interface RecipientCertificateOpenListener {
        fun openCertificate(certDetails: CertificateDetails)
    }

    companion object {
        val L: Logger = Logger.create(RecipientsAdapter::class.java)

        /**
         * These codes are returned by getItemViewType and switched on in onCreateViewHolder, so
         * they must stay distinct.
         */
        const val VIEW_TYPE_RECIPIENT_TOP = 0
        const val VIEW_TYPE_RECIPIENT_FULL = 1
        const val VIEW_TYPE_CERTIFICATE = 2
        const val VIEW_TYPE_CERTIFICATE_BOTTOM = 3
    }
}
