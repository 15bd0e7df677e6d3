/*
 * Shows an account's settings screen, choosing one of two XML preference layouts by whether the
 * account is collaborative. The account arrives as a parcelable argument set by newInstance.
 * onCreate reads it, inflates the layout, then reloads the account by id on an I/O thread and
 * swaps the fresh copy in on the main thread. onResume titles the activity with the account's
 * email address, and onDestroy disposes the pending reload.
 */
package com.android.app.settings.fragment

import android.content.Context
import android.os.Bundle

import androidx.preference.PreferenceFragmentCompat

import com.android.email.Preferences
import com.android.emailcommon.provider.Account
import com.elrero.android.emailplus.R
import com.elrero.core.util.RxUtils
import com.elrero.logger.Logger

import dagger.android.support.AndroidSupportInjection

import io.reactivex.disposables.Disposable

import javax.inject.Inject

class AccountPreferenceFragment : PreferenceFragmentCompat() {

    companion object {
        const val KEY_MAIL = "mail"
        const val KEY_SERVER_SETTINGS = "server_settings"
        const val KEY_NOTIFICATION = "notifications"

        private const val KEY_ACCOUNT = "keyAccount"

        private val L = Logger.create(AccountPreferenceFragment::class.java)

        /**
         * Create the fragment through this method, since onCreate throws a null-pointer exception
         * when the account argument is absent.
         */
        fun newInstance(account: Account): AccountPreferenceFragment {
            val fragment = AccountPreferenceFragment()
            val arguments = Bundle()
            arguments.putParcelable(KEY_ACCOUNT, account)
            fragment.arguments = arguments
            return fragment
        }
    }

    private lateinit var account: Account
    private var disposable: Disposable? = null
    @Inject lateinit var mPreferences: Preferences

    override fun onAttach(activity: Context) {
        // Injection runs before super.onAttach so mPreferences is set before any later lifecycle
        // callback reads it.
        AndroidSupportInjection.inject(this)
        super.onAttach(activity)
    }

    /**
     * Inflates nothing here, because the screen is added in onCreate once the account type is
     * known.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) =
        Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        L.d("onCreate")
        super.onCreate(savedInstanceState)

        account = arguments!!.getParcelable<Account>(KEY_ACCOUNT)!!
        addPreferencesFromResource(getPreferencesScreenResourceId(account.isCollaborative()))

        val maybe = RxUtils.nullableMaybeFromCallable {
            Account.restoreAccountWithId(requireActivity(), account.getId())
        }.compose(RxUtils.ioToMainTransformerMaybe())
        // Reload errors are only logged, so the account from the arguments stays in use.
        disposable = maybe.subscribe({ onAccountLoaded(it) }) { L.e(it) }
    }

    private fun getPreferencesScreenResourceId(isDelegatedAccount: Boolean) =
        if (isDelegatedAccount)
            R.xml.delegated_account_settings
        else
            R.xml.main_account_settings

    override fun onResume() {
        super.onResume()

        val activity = requireActivity()
        activity.title = account.getEmailAddress()
    }

    private fun onAccountLoaded(acc: Account) {
        account = acc
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing drops a reload still in flight, so onAccountLoaded does not run after the
        // fragment is destroyed.
        disposable?.dispose()
    }
}
