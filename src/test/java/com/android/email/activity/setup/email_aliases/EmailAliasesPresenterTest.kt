/*
 * Checks that EmailAliasesPresenter keeps aliases in the account preferences under the account id
 * and reports refusals to its view. The private Screen class stands in for the view and records
 * what it is shown, so the presenter's checks see exactly the aliases already appended. The test
 * adds aliases, detaches and reattaches a view to see the stored list shown again, and looks at
 * another account id.
 */
package com.android.email.activity.setup.email_aliases


import com.android.app.AppTestRunner
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** Aliases added on the screen are kept per account; empty and repeated ones are refused. */
@RunWith(AppTestRunner::class)
class EmailAliasesPresenterTest {
    private val preferences = Holder.get(CommonComponent::class.java).accountPreferences()

    /** The screen's list of aliases and the errors it was told to show. */
    private class Screen : EmailAliasesContract.View {
        // getAliases returns this same list, so the presenter's duplicate check sees every alias
        // appended so far.
        val shown = mutableListOf<String>()
        val errors = mutableListOf<String>()
        override fun showAliases(aliases: List<String>) { shown.addAll(aliases) }
        override fun showAddAliasDialog() {}
        override fun getAliases(): List<String> = shown
        override fun showEmptyAliasError() { errors += "empty" }
        override fun appendAlias(email: String) { shown += email }
        override fun showAlreadyExistsAlias() { errors += "exists" }
    }

    @Test
    fun editAliases() {
        val presenter = EmailAliasesPresenter(preferences)
        // Set before takeView; the aliases stored and shown afterwards are those of account 7.
        presenter.setAccountId(7)
        val screen = Screen()
        presenter.takeView(screen)

        presenter.onAddAlias("team@test")
        presenter.onAddAlias("")
        // This differs from "team@test" only in case and is still refused as existing, so the
        // comparison ignores case.
        presenter.onAddAlias("TEAM@test")

        assertEquals(listOf("team@test"), preferences.getEmailAliases(7))
        assertEquals(listOf("empty", "exists"), screen.errors)
        val reopened = Screen()
        presenter.dropView()
        // A newly attached view is given the stored list, "team@test", when it is taken.
        presenter.takeView(reopened)
        assertEquals(listOf("team@test"), reopened.shown)
        // Account 8 never had anything added, so its list is empty.
        assertTrue(preferences.getEmailAliases(8).isEmpty())
    }
}
