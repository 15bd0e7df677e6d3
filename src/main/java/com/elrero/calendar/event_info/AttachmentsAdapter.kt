/*
 * Shows a list of calendar attachments in a RecyclerView: each row has a name, a formatted size, a
 * type icon or image preview, and a button that starts or cancels a download with a progress bar.
 * The caller replaces the whole list with updateList, or redraws one row by attachment id with
 * notifyChangedAttachmentById. Each view holder reports clicks to the adapter, which forwards them
 * by adapter position to the outer listener. A click also changes the row's own button and
 * progress views at once, before any later rebind redraws them from the attachment's state.
 */
package com.elrero.calendar.event_info

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.android.emailcommon.provider.CalendarAttachment
import com.elrero.androidcommon.utils.StringUtils
import com.elrero.calendar.R
import com.elrero.core.util.ImageLoader
import com.elrero.logger.Logger

class AttachmentsAdapter(val context : Context, val listener: AttachmentListener) :
                        RecyclerView.Adapter<AttachmentsAdapter.AttachmentVH>(), AttachmentListener {
    companion object {
        /**
         * Shared by all holders; getIcon writes a debug line for each lookup.
         */
        val L : Logger = Logger.create(AttachmentsAdapter::class.java)
    }

    class AttachmentVH(val view: View, val listener: AttachmentListener) : RecyclerView.ViewHolder(view),
        View.OnClickListener {

        /**
         * Set by bind; onClick and getIcon read it, so a click before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        lateinit var attachment : CalendarAttachment

        private val actionButton : ImageButton = view.findViewById(R.id.actionButton)
        private val attachmentName : TextView = view.findViewById(R.id.attachmentName)
        private val attachmentIcon : ImageView = view.findViewById(R.id.attachmentIcon)
        private val attachmentSize : TextView = view.findViewById(R.id.attachmentSize)
        private val progressBar : ContentLoadingProgressBar = view.findViewById(R.id.progressBar)

        init {
            // The button and the whole row share one handler, and onClick tells them apart by view
            // id.
            actionButton.setOnClickListener(this)
            itemView.setOnClickListener(this)
        }


        fun bind(attachment: CalendarAttachment) {
            this.attachment = attachment
            attachmentName.text = attachment.getFileName()
            attachmentSize.text = StringUtils.formatSize(attachmentSize.context, attachment.mSize)

            // True once the file is loaded; the download/cancel button is hidden for loaded files.
            val icon = attachment.isLoaded()

            actionButton.visibility = if(icon) {
                View.GONE
            } else {
                View.VISIBLE
            }

            // The cancel image and progress bar appear only while a load is running and not
            // finished, so an attachment both loaded and still flagged as loading gets the plain
            // download state.
            if(attachment.isLoading() && !attachment.isLoaded()) {
                actionButton.setImageResource(R.drawable.ic_baseline_clear_24)
                progressBar.visibility = View.VISIBLE
            } else {
                actionButton.setImageResource(R.drawable.ic_file_download_black_24dp)
                progressBar.visibility = View.GONE
            }
            // A progress of zero or less shows an indeterminate bar; for example 40 gives a
            // determinate bar at 40.
            progressBar.isIndeterminate = attachment.getLoadingProgress() <= 0
            progressBar.progress = attachment.getLoadingProgress()

            // Only loaded files of a type listed in canShowPreviewForFile get their content loaded
            // as a thumbnail; every other row gets a static icon from getIcon.
            if(attachment.isLoaded() && canShowPreviewForFile()) {
                ImageLoader.loadImage(attachmentIcon, attachment.mContentUri)
            } else {
                attachmentIcon.setImageResource(getIcon())
            }
        }

        override fun onClick(v: View?) {
            if(v?.id == R.id.actionButton) {
                // While loading, the button cancels: its image goes back to download at once, but
                // the progress bar stays as it is until the row is bound again.
                if(attachment.isLoading()) {
                    actionButton.setImageResource(R.drawable.ic_file_download_black_24dp)
                    listener.onCancelAttachmentClicked(adapterPosition)
                } else {
                    // A true result means the load was started, so the row switches to cancel mode
                    // with an indeterminate bar; resetting progress to 0 keeps a rebind
                    // indeterminate until real progress arrives.
                    val result = listener.onLoadAttachmentClicked(adapterPosition)
                    if(result) {
                        actionButton.setImageResource(R.drawable.ic_baseline_clear_24)
                        progressBar.visibility = View.VISIBLE
                        progressBar.isIndeterminate = true
                        attachment.setLoadingProgress(0)
                    }
                }
            } else {
                // Any click outside the action button, including on the row itself, counts as
                // opening the attachment.
                listener.onAttachmentClicked(adapterPosition)
            }
        }

        /**
         * Looks the MIME type up by exact, case-sensitive string and uses prefix fallbacks only
         * when nothing matched.
         */
        private fun getIcon() : Int {
            L.d("getIcon ${attachment.mFileName} ${attachment.mMimeType}")

            var icon =  when (attachment.mMimeType) {
                "text/rtf" ->
                    R.drawable.ic_file_rtf_txt
                "text/plain" ->
                    R.drawable.ic_file_rtf_txt
                "text/comma-separated-values" ->
                    R.drawable.ic_file_xls_xlsx_tax_numbers
                "text/xml" ->
                    R.drawable.ic_file_css_html_fla
                "text/css" ->
                    R.drawable.ic_file_css_html_fla
                "text/html" ->
                    R.drawable.ic_file_css_html_fla
                "application/json" ->
                    R.drawable.ic_file_css_html_fla
                "application/x-troff-msvideo" ->
                    R.drawable.ic_file_avi_mov_mp4_mpg
                "application/rtf" ->
                    R.drawable.ic_file_rtf_txt
                "application/msword" ->
                    R.drawable.ic_file_doc_docx_pages
                "application/mspowerpoint" ->
                    R.drawable.ic_file_ppt_pptx_key
                "application/powerpoint" ->
                    R.drawable.ic_file_ppt_pptx_key
                "application/pdf" ->
                    R.drawable.ic_file_eps_pdf
                "application/numbers" ->
                    R.drawable.ic_file_xls_xlsx_tax_numbers
                "application/pages" ->
                    R.drawable.ic_file_doc_docx_pages
                "application/fla" ->
                    R.drawable.ic_file_css_html_fla
                "application/doc" ->
                    R.drawable.ic_file_doc_docx_pages
                "application/ms-doc" ->
                    R.drawable.ic_file_doc_docx_pages
                "application/x-mspowerpoint" ->
                    R.drawable.ic_file_ppt_pptx_key
                "application/excel" ->
                    R.drawable.ic_file_xls_xlsx_tax_numbers
                "application/x-excel" ->
                    R.drawable.ic_file_xls_xlsx_tax_numbers
                "application/x-msexcel" ->
                    R.drawable.ic_file_xls_xlsx_tax_numbers
                "application/vnd.ms-excel" ->
                    R.drawable.ic_file_xls_xlsx_tax_numbers
                "application/vnd.ms-powerpoint" ->
                    R.drawable.ic_file_ppt_pptx_key
                "application/postscript" ->
                    R.drawable.ic_file_eps_pdf
                "application/zip" ->
                    R.drawable.ic_file_zip
                "application/pgp-keys" ->
                    R.drawable.ic_file_ppt_pptx_key
                "message/rfc822" ->
                    R.drawable.ic_file_email
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" ->
                    R.drawable.ic_file_xls_xlsx_tax_numbers
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document" ->
                    R.drawable.ic_file_doc_docx_pages
                "application/vnd.oasis.opendocument.presentation" ->
                    R.drawable.ic_file_ppt_pptx_key
                "application/vnd.oasis.opendocument.text" ->
                    R.drawable.ic_file_doc_docx_pages
                "application/vnd.oasis.opendocument.spreadsheet" ->
                    R.drawable.ic_file_xls_xlsx_tax_numbers
                "application/vnd.openxmlformats-officedocument.presentationml.presentation" ->
                    R.drawable.ic_file_ppt_pptx_key
                "application/vnd.openxmlformats-officedocument.presentationml.slideshow" ->
                    R.drawable.ic_file_ppt_pptx_key
                "application/vnd.openxmlformats-officedocument.spreadsheetml.template" ->
                    R.drawable.ic_file_xls_xlsx_tax_numbers
                else ->
                    R.drawable.ic_file_blank
            }


            // Types missing from the table fall back by prefix: "image/svg+xml" gets the image
            // icon, "video/mp4" the video icon, and "font/ttf" stays blank.
            if(icon == R.drawable.ic_file_blank) {
                icon = if(attachment.mMimeType.startsWith("image/")) {
                    R.drawable.ic_file_bmp_gif_jpg_png_psd_tiff
                } else if(attachment.mMimeType.startsWith("audio/")) {
                    R.drawable.ic_file_wav_mp3
                } else if(attachment.mMimeType.startsWith("video/")) {
                    R.drawable.ic_file_avi_mov_mp4_mpg
                } else {
                    R.drawable.ic_file_blank
                }
            }
            return icon
        }

        /**
         * Only the listed exact image types can be previewed; any other "image/" type, such as
         * "image/svg+xml", gets the image icon from getIcon instead.
         */
        private fun canShowPreviewForFile() : Boolean {
            return when(attachment.mMimeType) {
                "image/gif" , "image/bmp" ,"image/jpeg" , "image/png" , "image/tiff" ,"image/webp", "image/x-icon", "image/x-tiff" -> true
                else -> false
            }
        }
    }

    /**
     * The adapter's own copy of the rows, so later changes to the list the caller passed in don't
     * change the display until updateList is called again.
     */
    private val attachments: MutableList<CalendarAttachment> = ArrayList()

    /**
     * Replaces every row and rebinds the whole list, since no per-item change events are computed.
     */
    fun updateList(value: List<CalendarAttachment>) {
        attachments.clear()
        attachments.addAll(value)
        this.notifyDataSetChanged()
    }

    /**
     * Returns a copy, so the caller can match a click position to an attachment without seeing a
     * later updateList change it.
     */
    fun getSnapshot() = attachments.toList()

    /**
     * Returns the first attachment with this id, or null when none matches.
     */
    fun getAttachmentById(attachmentId: Long): CalendarAttachment? {
        return attachments.find { it.mId == attachmentId }
    }

    /**
     * An unknown id gives index -1 and is ignored, so a change arriving after the list was
     * replaced does nothing.
     */
    fun notifyChangedAttachmentById(attachmentId: Long) {
        val index = attachments.indexOfFirst { it.mId == attachmentId }
        if(index >= 0) {
            notifyItemChanged(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentVH {
        // Inflated against the parent for layout params but not attached; RecyclerView attaches it
        // itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_event_attachment, parent, false)
        // The adapter, not the outer listener, is handed to each holder, so every click passes
        // through the forwarding methods below.
        return AttachmentVH(view, this)
    }

    override fun onBindViewHolder(holder: AttachmentVH, position: Int) {
        holder.bind(attachments[position])
    }

    override fun getItemCount() = attachments.size

    /**
     * Passes row clicks through with the holder's adapter position unchanged.
     */
    override fun onAttachmentClicked(position: Int) {
        listener.onAttachmentClicked(position)
    }

    /**
     * The outer listener's result decides whether the holder switches into loading mode.
     */
    override fun onLoadAttachmentClicked(position: Int): Boolean {
        return listener.onLoadAttachmentClicked(position)
    }

    /**
     * The holder has already reset its button image before this call is made.
     */
    override fun onCancelAttachmentClicked(position: Int) {
        listener.onCancelAttachmentClicked(position)
    }
}
