/*
 * Runs ActivationActivity against a managed configuration and checks which dialog it ends with,
 * how many licence reports reach the server, and that no account or activation state is left
 * behind. setUp holds the work manager's worker runs in a queue, points a licence server at the
 * app's configured port, reports a validated network and installs the configuration bundle.
 * dialogMessageAfterActivation then starts the activity and runs the queued work step by step,
 * idling the main looper between steps. Only one test installs a managing agent, through
 * installManagingAgent.
 */
package com.android.activation


import com.android.app.AppTestRunner
import android.app.AlertDialog
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.RestrictionsManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.android.activation.license.LicenseServerStandIn
import com.android.activation.mdm.MDMVerifier
import com.android.app.EmailPlus
import com.android.emailcommon.provider.Account
import com.elrero.android.emailplus.R
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * A managed configuration reaches ActivationActivity; the MDM check and the licence report stay in
 * force, and the licence stand-in refuses every report.
 */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class ActivationTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    /**
     * Started in setUp and stopped in tearDown, so each test counts its own requests.
     */
    private lateinit var licenceServer: LicenseServerStandIn
    /** The workers' executor: doWork waits here, so the activity sees the work RUNNING first. */
    private val pendingWork = java.util.ArrayDeque<Runnable>()

    @Before
    fun setUp() {
        // The task executor runs inline, while the worker executor only queues. PRESERVE_EXECUTORS
        // keeps both rather than replacing them, so no worker body runs until
        // dialogMessageAfterActivation polls it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder()
            .setTaskExecutor(SynchronousExecutor()).setExecutor { pendingWork.add(it) }.build(),
            WorkManagerTestInitHelper.ExecutorsMode.PRESERVE_EXECUTORS)
        // Listening on the port of license_server_url makes the app's licence report reach this
        // server.
        val port = android.net.Uri.parse(app.getString(R.string.license_server_url)).port
        licenceServer = LicenseServerStandIn(port).start()
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The active network reports the VALIDATED capability.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) })
        val restrictions = app.getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager
        // These keys form the managed configuration that ActivationActivity reads.
        shadowOf(restrictions).setApplicationRestrictions(Bundle().apply {
            putString(AccountActivationConfig.KEY_EMAIL_ADDRESS, "user@example.com")
            putString(AccountActivationConfig.KEY_EMAIL_EXCHANGE_HOST, "127.0.0.1")
            putString(AccountActivationConfig.KEY_EMAIL_USERNAME, "user")
            putString(AccountActivationConfig.KEY_EMAIL_DEVICE_ID, "device1")
            putString(AccountActivationConfig.KEY_EMAIL_PASSWORD, "secret")
        })
    }

    @After
    fun tearDown() = licenceServer.stop()

    @Test
    fun configFromAnUntrustedAgentIsRefused() {
        // No managing agent is installed here, so the expected text is error_mdm_incorrect filled
        // with the brand that checkMDMClient reports.
        val expected = app.getString(R.string.error_mdm_incorrect, MDMVerifier.checkMDMClient(app).brand)
        assertEquals(expected, dialogMessageAfterActivation())
        // Zero requests shows the refusal happens before any licence report is sent.
        assertEquals(0, licenceServer.requests())
        assertFalse(Holder.get(CommonComponent::class.java).preferences().isActivated())
    }

    @Test
    fun licenceServerRefusalStopsTheFirstActivation() {
        // With the agent installed, the flow gets past the MDM check to the licence report.
        installManagingAgent()
        assertEquals(app.getString(R.string.account_activation_failed_conn_error), dialogMessageAfterActivation())
        // Exactly one report is sent, and the server's refusal ends the activation with no account
        // created.
        assertEquals(1, licenceServer.requests())
        assertTrue(Account.getAllAccounts(app).isEmpty())
        assertFalse(Holder.get(CommonComponent::class.java).preferences().isActivated())
    }

    @Test
    fun debugConfigWithoutBundleFailsWithoutCrash() {
        // A null bundle returns false without throwing.
        assertFalse(AppConfigCallback.onConfigReceived(app, null))
        // Any work posted to the main thread runs before the request count is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, licenceServer.requests())
    }

    /** Stand-in for the MDM agent: the profile owner, signed with the certificate MDMVerifier pins. */
    private fun installManagingAgent() {
        // The package carries the signature MDMVerifier pins, under its expected package name.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = MDMVerifier.MI_CLIENT_PKG_NAME
            applicationInfo = ApplicationInfo().apply { packageName = MDMVerifier.MI_CLIENT_PKG_NAME }
            signatures = arrayOf(Signature(MDMVerifier.SIGNATURE_MICLIENT))
        })
        val dpm = app.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        // Registering the package's component as profile owner makes it the managing agent of this
        // profile.
        shadowOf(dpm).setProfileOwner(ComponentName(MDMVerifier.MI_CLIENT_PKG_NAME, "Admin"))
    }

    private fun dialogMessageAfterActivation(): String {
        // setup() creates, starts and resumes the activity, which queues its work.
        Robolectric.buildActivity(ActivationActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        // A worker may queue further work, so the loop runs until the queue is empty, idling after
        // each run so the main thread handles its results.
        while (pendingWork.isNotEmpty()) {
            pendingWork.poll()!!.run()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The cast expects the latest dialog to be a platform AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        return shadowOf(dialog).message.toString()
    }
}
