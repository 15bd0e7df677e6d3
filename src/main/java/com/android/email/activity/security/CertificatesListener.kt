/*
 * Callbacks carrying the alias of a tapped certificate row.
 */
package com.android.email.activity.security

interface CertificatesListener {
    fun onCertificateClick(alias: String)
    fun onInfoClick(alias: String)
}
