/*
 * Builds the settings screen: after the preferences loaded from XML, it lists each mail account as
 * an entry that opens that account's settings. onCreate loads the XML, starts observing
 * accountsLiveData and registers a receiver for account removal. onResume and that receiver call
 * loadAllAccounts, which trims the screen, queries accounts on an IO thread and publishes them
 * through accountsLiveData. The observer then groups the accounts by kind and rebuilds the
 * entries. Pending queries are cleared in onDestroyView.
 */
package com.android.app.settings.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat

import com.android.app.settings.fragment.mail.BaseAccountMailPreferenceFragment
import com.android.email.Preferences
import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.AccountKind
import com.elrero.core.broadcasts.LocalBroadcasts
import com.elrero.util.AccountsUIComparator
import com.elrero.util.later

import dagger.android.support.AndroidSupportInjection

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class MainPreferenceFragment : PreferenceFragmentCompat() {

    @Inject
    lateinit var localBroadcasts: LocalBroadcasts

    @Inject
    lateinit var preferences: Preferences

    /**
     * Written only by loadAllAccounts; its single observer in observeAccountsListChanges turns
     * each published array into preferences.
     */
    private val accountsLiveData = MutableLiveData<Array<Account>>()
    val loadedAccountsList: LiveData<Array<Account>> = accountsLiveData

    private val destroyViewDisposable = CompositeDisposable()
    private lateinit var preferenceView: View
    /**
     * The initializer reads preferenceView, a lateinit set only in onViewCreated, so the listener
     * must not be read before the view exists.
     */
    private val addAccountListener by later {
        AddAccountListener(requireContext(), preferenceView)
    }


    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(com.elrero.android.emailplus.R.xml.main_settings)
        // Entries without an explicit order are shown in insertion order, so main accounts come
        // first, then the shared category, then the delegated category.
        preferenceScreen?.setOrderingAsAdded(true)
        observeAccountsListChanges()
        localBroadcasts.registerDmAccountRemovedReciever(accountRemovedReciever)
    }

    override fun onDestroy() {
        localBroadcasts.unregisterDmAccountRemovedReciever(accountRemovedReciever)
        super.onDestroy()
    }

    private fun observeAccountsListChanges() {

        // Only adds preferences, so it relies on loadAllAccounts having removed the previous
        // entries. Example: [Main a, Shared b, Shared c] gives a at top level and a shared
        // category holding b and c; no delegated category is created because that group is null.
        // Accounts of any other kind are not shown.
        accountsLiveData.observe(this) { list ->
            val groupedAccounts = list.groupBy { it.kind }
            val mainAccountList = groupedAccounts[AccountKind.Main]
            val sharedAccountList = groupedAccounts[AccountKind.Shared]
            val delegatedAccounts = groupedAccounts[AccountKind.Delegated]

            mainAccountList?.forEach { account ->
                preferenceScreen.addPreference(createAccountPreference(account))
            }

            if (sharedAccountList?.isNotEmpty() == true) {
                val sharedMailboxCategory = createSharedMailboxCategory()
                preferenceScreen.addPreference(sharedMailboxCategory)
                sharedAccountList.forEach { account ->
                    sharedMailboxCategory.addPreference(createAccountPreference(account))
                }
            }
            if (delegatedAccounts?.isNotEmpty() == true) {
                val delegatedMailboxCategory = createDelegatedMailboxCategory()
                preferenceScreen.addPreference(delegatedMailboxCategory)
                delegatedAccounts.forEach { account ->
                    delegatedMailboxCategory.addPreference(createAccountPreference(account))
                }
            }
            // The same flag makes provideAccounts return only main accounts when it is off, so the
            // button and the extra kinds appear together.
            if (preferences.isDelegatedSharedMailboxSupported()) {
                preferenceScreen.addPreference(createAddMailboxButtonPreference())
            }
        }
    }

    private fun createSharedMailboxCategory(): PreferenceCategory {
        return PreferenceCategory(requireContext()).apply {
            key = KEY_SHARED_MAILBOX_CATEGORY
            title = getString(com.android.mi.email.R.string.shared_mailboxes)
            isOrderingAsAdded = true
        }
    }

    private fun createDelegatedMailboxCategory(): PreferenceCategory {
        return PreferenceCategory(requireContext()).apply {
            key = KEY_DELEGATED_MAILBOX_CATEGORY
            title = getString(com.android.mi.email.R.string.delegated_mailboxes)
            isOrderingAsAdded = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().setTitle(com.elrero.core.R.string.settings)
        preferenceView = view
    }

    override fun onResume() {
        super.onResume()
        loadAllAccounts()
    }

    fun loadAllAccounts() {
        // Keep only the first preference from the XML, drop the previously added account entries
        while (preferenceScreen.preferenceCount > 1) {
            // Removing index 1 shifts the next entry into index 1; removing a category also
            // removes its child entries.
            preferenceScreen.removePreference(preferenceScreen.getPreference(1))
        }

        // The query runs on the IO scheduler and the result reaches the observer through
        // accountsLiveData, which rebuilds the list.
        Single.fromCallable { provideAccounts() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {accounts ->
                    accountsLiveData.postValue(accounts)
                }
                .also { destroyViewDisposable.add(it) }
    }


    private fun provideAccounts(): Array<Account> {
        // With support on, every account is fetched and sorted by AccountsUIComparator; otherwise
        // only main accounts are fetched, unsorted here.
        return if (preferences.isDelegatedSharedMailboxSupported()) {
            Account.getAllAccounts(requireContext())
                    .sortedWith(AccountsUIComparator())
                    .toTypedArray()
        } else {
            Account.getMainAccounts(requireContext().contentResolver)
        }
    }

    private fun createAccountPreference(account: Account): Preference {
        return Preference(requireContext()).apply {
            // Every account entry uses the same key, so the account in the extras is what tells
            // the opened fragment which account to show.
            extras.putParcelable(KEY_EXTRAS_ACCOUNT, account)
            key = KEY_ACCOUNT_SETTING
            title = account.emailAddress
            fragment = BaseAccountMailPreferenceFragment::class.java.canonicalName
        }
    }

    private fun createAddMailboxButtonPreference(): Preference {
        return Preference(requireContext()).apply {
            layoutResource = com.elrero.core.R.layout.delegated_footer_layout_settings
            onPreferenceClickListener = addAccountListener
            // Set explicitly so insertion-order numbering leaves it alone and the button sorts
            // after the account entries.
            order = PreferenceOrder.ADD_MAILBOX_BUTTON_PLACE_ORDER.position
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; any removal broadcast triggers a full
     * reload of the list.
     */
    private val accountRemovedReciever = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadAllAccounts()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes in-flight loads but keeps the container usable, so loads started after
        // the view is recreated can still be added.
        destroyViewDisposable.clear()
    }

    companion object {
        const val KEY_EXTRAS_ACCOUNT = "extras_account_key"
        const val KEY_GENERAL_SETTING = "pref_general_settings_key"
        const val KEY_ACCOUNT_SETTING = "pref_account_settings_key"
        const val KEY_SHARED_MAILBOX_CATEGORY = "shared_mailbox_category"
        const val KEY_DELEGATED_MAILBOX_CATEGORY = "delegated_mailbox_category"
    }

}
