/*
 * Puts null certificate entries under fixed key-store aliases in the shared key-chain store, then
 * records those aliases as an account's temporary S/MIME encryption and signing certificates.
 */
package com.android.emailcommon.utility

import com.android.email.AccountPreferences
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.logger.Logger

object EntrustCertificatesUtils {

    val L: Logger = Logger.create(EntrustCertificatesUtils::class.java)

    const val ENCRYPTION_ENTRUST_ALIAS = "pivd_encrypt_cert"
    const val SIGNING_ENTRUST_ALIAS = "pivd_digital_sign_cert"
    const val AUTH_ENTRUST_ALIAS = "pivd_auth_cert"

    /**
     * Handles encryption first, then signing, writing each store entry before saving its alias.
     * Returns true whenever it completes without throwing.
     */
    fun setSMIMEEntrustAliases(accountId: Long, accountPreferences: AccountPreferences): Boolean {
        L.i("setSMIMEEntrustAliases")
        // The store is looked up through Holder on every call.
        val keyStore = Holder.get(CommonComponent::class.java).keyChainStore()
        keyStore.setCertificateEntry(ENCRYPTION_ENTRUST_ALIAS, null)
        accountPreferences.setTmpEncryptionCertificate(ENCRYPTION_ENTRUST_ALIAS, accountId)
        keyStore.setCertificateEntry(SIGNING_ENTRUST_ALIAS, null)
        accountPreferences.setTmpSigningCertificate(SIGNING_ENTRUST_ALIAS, accountId)
        return true
    }

}
