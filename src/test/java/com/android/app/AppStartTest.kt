/*
 * Checks app start-up under the custom runner: the dependency graph exists once the application is
 * up, and starting it again keeps the same injector. It also checks how Welcome routes: to
 * activation when no account is stored, and to the inbox after activation with one account saved.
 * nextActivityFromWelcome polls the main looper until Welcome starts its next activity.
 */
package com.android.app

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.android.activation.ActivationActivity
import com.android.email.activity.EmailActivity
import com.android.email.activity.Welcome
import com.android.emailcommon.provider.Account
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app starts as Android starts it: StartDaggerProvider builds the graph, then EmailPlus runs. */
@RunWith(AppTestRunner::class)
@Config(application = EmailPlus::class)
class AppStartTest {
    /**
     * The test runner installs the manifest's providers, so this application already has its
     * graph.
     */
    private val app: EmailPlus = ApplicationProvider.getApplicationContext()

    @Test
    fun providerBuildsTheGraphBeforeTheApplicationStarts() {
        assertNotNull(app.androidInjector())
        // A second start (another provider calling DaggerStarter) keeps the graph already built.
        val injector = app.androidInjector()
        // Calling initDaggerForApp again must not replace the injector; assertSame compares
        // identity.
        StartDaggerProvider.initDaggerForApp(app)
        assertSame(injector, app.androidInjector())
        assertNotNull(Holder.get(AppComponent::class.java).activator())
    }

    @Test
    fun welcomeRoutesToActivationWithoutAccount() {
        assertEquals(ActivationActivity::class.java.name, nextActivityFromWelcome().component!!.className)
    }

    @Test
    fun welcomeRoutesToInboxWithAnAccount() {
        // The activated flag and a stored account together lead Welcome to the inbox.
        Holder.get(CommonComponent::class.java).preferences().setActivated(true)
        Account().apply {
            mEmailAddress = "user@test"
            mDisplayName = "user@test"
        }.save(app)
        assertEquals(EmailActivity::class.java.name, nextActivityFromWelcome().component!!.className)
    }

    private fun nextActivityFromWelcome(): Intent {
        val welcome = Robolectric.buildActivity(Welcome::class.java).setup().get()
        var next: Intent? = null
        // Up to 50 rounds of idling plus a 20 ms sleep give Welcome about one second. The sleep
        // leaves time for work off the main thread to post its result.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            // A start seen in an earlier round is kept even if a later round finds none.
            next = shadowOf(welcome).nextStartedActivity ?: next
            if (next != null) break
            Thread.sleep(20)
        }
        // The !! throws if Welcome started nothing within the rounds.
        return next!!
    }
}
