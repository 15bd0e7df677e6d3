/*
 * Creates RSA key pairs and X.509 certificates with Bouncy Castle and imports them into the app's
 * certificate manager, taken from the dependency holder. Those aliases are then used for S/MIME
 * signing, verification, encryption and decryption of a small plain message file. The last test
 * checks that the connection manager notices a TLS server that asks for a client certificate.
 * keyPair, certificate and importUserAndCa are internal top-level helpers. Each test makes its own
 * keys and imports, so no test depends on another having run first.
 */
package com.elrero.core.security


import com.android.app.AppTestRunner
import androidx.test.core.app.ApplicationProvider
import com.android.app.EmailPlus
import com.android.emailcommon.internet.MimeMessage
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.core.network.EmailClientConnectionManager
import com.elrero.core.security.smime.envelop.SMIMEEnvelopedGenerator
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigInteger
import java.net.InetAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.Date
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLServerSocket
import javax.net.ssl.SSLSocket
import kotlin.concurrent.thread
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.cms.CMSAlgorithm
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Makes a new 2048-bit RSA pair on each call. It is slow, but no two certificates share a key.
 */
internal fun keyPair(): KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

/**
 * Passing the same name as subject and issuer, and the same pair as key and signer, gives a
 * self-signed certificate (used for the CA and the TLS server). The serial comes from
 * System.nanoTime, so certificates made in one run differ. Validity runs from 60,000 ms (one
 * minute) before now to 86,400,000 ms (one day) after, so a certificate is already valid the
 * moment it is made.
 */
internal fun certificate(subject: String, key: KeyPair, issuer: String, signer: KeyPair, ca: Boolean,
                        email: String? = null): X509Certificate {
    val builder = JcaX509v3CertificateBuilder(X500Name(issuer), BigInteger.valueOf(System.nanoTime()),
        Date(System.currentTimeMillis() - 60_000), Date(System.currentTimeMillis() + 86_400_000),
        X500Name(subject), key.public)
    // Basic constraints are critical: true marks a CA that may sign others, false marks an end
    // entity.
    builder.addExtension(Extension.basicConstraints, true, BasicConstraints(ca))
    // Only end-entity certificates get key usage: digitalSignature for signing and keyEncipherment
    // for RSA key transport when mail is encrypted to them.
    if (!ca) builder.addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.digitalSignature or KeyUsage.keyEncipherment))
    email?.let {
        // The email goes in as an rfc822Name in the subject alternative name, not in the subject.
        // This is the only place the later emails check can find it.
        builder.addExtension(Extension.subjectAlternativeName, false, GeneralNames(GeneralName(GeneralName.rfc822Name, it)))
    }
    // The certificate is signed with the signer's private key using SHA256withRSA.
    return JcaX509CertificateConverter().getCertificate(
        builder.build(JcaContentSignerBuilder("SHA256withRSA").build(signer.private)))
}

/**
 * Holds the aliases the certificate manager gave the imported user key and CA, used later for
 * lookups.
 */
internal class Imported(val userAlias: String, val caAlias: String)

/** A user key for email in a PFX, issued by a test CA: the CA is imported as trusted, then the PFX. */
internal fun importUserAndCa(email: String = "me@test"): Imported {
    /**
     * The CA signs itself; the user certificate carries the CA as issuer and is signed with the CA
     * key, so it chains to it.
     */
    val caKeys = keyPair()
    val ca = certificate("CN=Test CA", caKeys, "CN=Test CA", caKeys, true)
    val userKeys = keyPair()
    val user = certificate("CN=Me", userKeys, "CN=Test CA", caKeys, false, email)
    /**
     * The PKCS12 store holds one key entry with the chain user then CA. The same passphrase
     * protects the entry and the whole store, since importPfxCertificate takes just one.
     */
    val pfx = ByteArrayOutputStream().also {
        KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setKeyEntry("me", userKeys.private, "secret".toCharArray(), arrayOf<Certificate>(user, ca))
        }.store(it, "secret".toCharArray())
    }.toByteArray()
    /**
     * Each call fetches the certificate manager from the holder.
     */
    val manager = Holder.get(CommonComponent::class.java).certificateManager()
    // The CA first: a CA that came in a PFX's chain is kept untrusted and not imported again
    val caAlias = manager.importCertificate(CertificateSource.USER_TRUSTED_CA, ca.encoded).alias
    /**
     * Returns the alias the manager gave the key; the wrong-passphrase check below shows it is
     * null when nothing was imported.
     */
    val userAlias = manager.importPfxCertificate(1, CertificateSource.MANUAL, pfx, "secret")
    return Imported(userAlias, caAlias)
}

/** Certificates imported into the app's key store, then used to sign, verify, encrypt and decrypt mail. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class SecurityJobsTest {
    private val app: EmailPlus = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use fetches the component from the holder anew.
     */
    private val common get() = Holder.get(CommonComponent::class.java)

    @Test
    fun pfxAndCaCertificatesAreImportedAndListed() {
        val imported = importUserAndCa()
        val manager = common.certificateManager()
        // The PFX key must be listed among certificates with private keys, and the CA among the
        // added roots.
        assertTrue(manager.certificatesWithPrivateKeys.any { it.alias == imported.userAlias })
        assertTrue(manager.addedRoots.any { it.alias == imported.caAlias })
        assertEquals(setOf("me@test"), manager.getCertificateDetails(imported.userAlias).emails.toSet())
        // A wrong passphrase imports nothing
        assertEquals(null, manager.importPfxCertificate(1, CertificateSource.MANUAL, ByteArray(8), "wrong"))
    }

    /**
     * Rewrites the same cache file on each call, so every use starts from the unchanged plain
     * message with CRLF line ends.
     */
    private fun message(): File = File(app.cacheDir, "plain.eml").apply {
        writeText("From: me@test\r\nTo: you@test\r\nSubject: Hello\r\nContent-Type: text/plain\r\n\r\nHi there\r\n")
    }

    @Test
    fun messageIsSignedThenVerified() {
        val alias = importUserAndCa().userAlias
        val crypto = common.smimeCrypto()
        // Signs in both forms, clear-signed and not, each into its own file.
        for (clearText in listOf(true, false)) {
            val signed = File(app.cacheDir, "signed-$clearText.eml")
            assertTrue(crypto.sign(message().path, signed.path, alias, clearText, "SHA256withRSA", ""))
            val result = crypto.verifySignature(signed.path, 1, null)
            assertTrue(result.isValid)
            assertNotNull(result.signerCertificateAlias)
            // The digest is named as RFC 5751's micalg values are
            if (clearText) assertTrue(signed.readText().contains("micalg=sha-256"))
            // A changed body no longer verifies
            signed.writeText(signed.readText().replace("Hi there", "Hi where"))
            // The file is edited in both passes, but only the clear-signed one is verified again
            // after the change.
            if (clearText) assertFalse(crypto.verifySignature(signed.path, 1, null).isValid)
        }
    }

    @Test
    fun messageIsEncryptedThenDecrypted() {
        val alias = importUserAndCa().userAlias
        val crypto = common.smimeCrypto()
        val encrypted = File(app.cacheDir, "encrypted.eml")
        val decrypted = File(app.cacheDir, "decrypted.eml")
        // Encrypts for the imported user's own certificate with AES-128-CBC. The plain body must
        // not show in the output, and decrypting with the same alias must bring it back.
        assertTrue(crypto.encrypt(message().path, encrypted.path, listOf(alias), CMSAlgorithm.AES128_CBC))
        assertFalse(encrypted.readText().contains("Hi there"))
        assertTrue(crypto.decrypt(encrypted.path, decrypted.path, alias))
        assertTrue(decrypted.readText().contains("Hi there"))
        // A body written twice (a size pass, then the send) decrypts the same the second time
        val generated = SMIMEEnvelopedGenerator().apply {
            addRecipientInfoGenerator(JceKeyTransRecipientInfoGenerator(common.miKeyStore().getCertificate(alias)))
        }.generate(MimeMessage(message().inputStream()), JceCMSContentEncryptorBuilder(CMSAlgorithm.AES128_CBC).build())
        // The first write goes to a buffer that is thrown away. The second overwrites the file
        // that the first decryption read.
        generated.writeRaw(ByteArrayOutputStream())
        encrypted.outputStream().use { generated.writeRaw(it) }
        val again = File(app.cacheDir, "decrypted-again.eml")
        assertTrue(crypto.decrypt(encrypted.path, again.path, alias))
        // Compared with the output of the first decryption, which came through crypto.encrypt.
        assertEquals(decrypted.readText(), again.readText())
    }

    @Test
    fun serverAskingForAClientCertificateIsDetected() {
        // A TLS server on 127.0.0.1 that asks for a client certificate, with a key the device trusts
        val keys = keyPair()
        // Self-signed with the loopback address as its common name, so the name matches the host
        // the client connects to.
        val serverCert = certificate("CN=127.0.0.1", keys, "CN=127.0.0.1", keys, true)
        val password = "secret".toCharArray()
        val serverKeys = KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setKeyEntry("server", keys.private, password, arrayOf<Certificate>(serverCert))
        }
        // A trust store file that holds only the server certificate. The default JSSE trust
        // settings read the javax.net.ssl properties set below, and those are set before the
        // connection manager is created.
        val trusted = File(app.cacheDir, "trusted.p12").apply {
            outputStream().use { out ->
                KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("server", serverCert) }.store(out, password)
            }
        }
        // Only key managers are given; null trust managers and null randomness leave the JSSE
        // defaults.
        val serverContext = SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(serverKeys, password) }.keyManagers, null, null)
        }
        System.setProperty("javax.net.ssl.trustStore", trusted.path)
        System.setProperty("javax.net.ssl.trustStorePassword", "secret")
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        // The finally block clears the three properties, so later tests in the same JVM do not
        // inherit this trust store.
        try {
            (serverContext.serverSocketFactory.createServerSocket(0, 1, InetAddress.getLoopbackAddress()) as SSLServerSocket).use { server ->
                server.wantClientAuth = true
                // Port 0 lets the system pick a free port; the 10 s accept timeout ends the server
                // thread if the client never connects.
                server.soTimeout = 10_000
                // TLS 1.2: the test's server side fails TLS 1.3 handshakes under Robolectric
                server.enabledProtocols = arrayOf("TLSv1.2")
                // Accepts one connection, completes the handshake, then blocks on a one-byte read
                // until the client closes its socket.
                val accepted = thread { server.accept().use { (it as SSLSocket).startHandshake(); it.getInputStream().read() } }
                // Created after the trust properties are set.
                val manager = EmailClientConnectionManager.newInstance()
                // Taken before connecting, so the check below covers only this handshake.
                val start = System.currentTimeMillis()
                // The server only wants a client certificate and does not require one, so the
                // handshake completes without it. The manager's record of the unmet request is
                // what the test checks.
                manager.client.sslSocketFactory.createSocket("127.0.0.1", server.localPort).use {
                    it.soTimeout = 10_000
                    (it as SSLSocket).startHandshake()
                }
                // Waits for the server side to finish before the assertion.
                accepted.join()
                assertTrue(manager.hasDetectedUnsatisfiedCertReq(start))
            }
        } finally {
            listOf("trustStore", "trustStorePassword", "trustStoreType").forEach { System.clearProperty("javax.net.ssl.$it") }
        }
    }
}
