package com.elrero.util

object MimeUtils {
    /**
     * Some MIME types are deprecated but still can be used to load in android.
     * This method will convert this type to an IANA-compliant.
     */
    @JvmStatic
    fun correctToIanaCompliant(mime: String?): String? = if (mime.isNullOrEmpty()) {
        mime
    } else if (mime == "image/x-bmp" || mime == "image/x-ms-bmp") {
        "image/bmp"
    } else {
        mime
    }
}
