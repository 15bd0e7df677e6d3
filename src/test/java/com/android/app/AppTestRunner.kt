package com.android.app

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.SecureRandom
import java.security.spec.AlgorithmParameterSpec
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate
import java.util.Collections
import java.util.Date

/**
 * Starts the app as Android does: the manifest's content providers are created before
 * Application.onCreate (StartDaggerProvider builds the object graph there); Robolectric creates them
 * only on first use unless its test environment is told to install them. The device's AndroidKeyStore
 * and AndroidCAStore, which the JVM lacks, are in-memory key stores. Work queued to a JobIntentService
 * goes to the JobScheduler of the running test.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "test key store") {
                init {
                    put("KeyStore.AndroidKeyStore", MemoryKeyStore::class.java.name)
                    put("KeyStore.AndroidCAStore", MemoryCAStore::class.java.name)
                    put("KeyGenerator.AES", MemoryKeyGenerator::class.java.name)
                }
            })
        }
        MemoryKeyStore.deviceKeys.clear()
        MemoryKeyStore.caCertificates.clear()
        // JobIntentService keeps, per service, the JobScheduler of the test that first queued work to it
        (sandbox.robolectricClassLoader.loadClass("androidx.core.app.JobIntentService")
            .getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    /** Entries kept in memory, no passwords; one store of each kind for the device, emptied before each test. */
    open class MemoryKeyStore(private val keys: MutableMap<String, Pair<Key?, Array<Certificate>>> = deviceKeys) :
        KeyStoreSpi() {
        companion object {
            val deviceKeys = LinkedHashMap<String, Pair<Key?, Array<Certificate>>>()
            val caCertificates = LinkedHashMap<String, Pair<Key?, Array<Certificate>>>()
        }
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            (keys[alias]?.first as? SecretKey)?.let { KeyStore.SecretKeyEntry(it) } ?: super.engineGetEntry(alias, protParam)
        override fun engineGetKey(alias: String, password: CharArray?) = keys[alias]?.first
        override fun engineGetCertificateChain(alias: String) = keys[alias]?.second
        override fun engineGetCertificate(alias: String) = keys[alias]?.second?.firstOrNull()
        override fun engineGetCreationDate(alias: String) = Date()
        override fun engineSetKeyEntry(alias: String, key: Key?, password: CharArray?, chain: Array<Certificate>) {
            keys[alias] = key to chain
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>) =
            throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) {
            keys[alias] = null to arrayOf(cert)
        }
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases() = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys[alias]?.first != null
        override fun engineIsCertificateEntry(alias: String) = alias in keys && keys[alias]?.first == null
        override fun engineGetCertificateAlias(cert: Certificate) = keys.entries.firstOrNull { it.value.second.firstOrNull() == cert }?.key
        override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) = Unit
    }

    class MemoryCAStore : MemoryKeyStore(caCertificates)

    /** The device's AES key generator: the key goes into the store under the spec's alias. */
    class MemoryKeyGenerator : KeyGeneratorSpi() {
        private var alias = ""
        override fun engineInit(random: SecureRandom?) = Unit
        override fun engineInit(keysize: Int, random: SecureRandom?) = Unit
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
        }
        override fun engineGenerateKey(): SecretKey =
            KeyGenerator.getInstance("AES", "SunJCE").apply { init(256) }.generateKey()
                .also { MemoryKeyStore.deviceKeys[alias] = it to arrayOf() }
    }
}
