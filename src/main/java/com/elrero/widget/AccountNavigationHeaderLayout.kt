/*
 * Drives an account header whose selected-account row can expand into a list of every account.
 * After inflation it injects dependencies and builds the list. The caller must then call
 * setApplicationType before onAccountUpdate or any click on the row. onAccountUpdate loads
 * accounts on an IO thread and picks the selected one. On the main thread it fills both the header
 * and the adapter from one shared list. The adapter reports picks back through this view's
 * listener methods. A query that is still running when the view is detached is disposed and
 * restarted on attach, and saved state keeps the list's visibility and the adapter's expansion.
 */
package com.elrero.widget

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.emailcommon.provider.Account
import com.elrero.androidcommon.di.ActivityScope
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.commoncore.settings.ApplicationType
import com.elrero.core.R
import com.elrero.core.account.AccountManager
import com.elrero.logger.Logger

import dagger.Component

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class AccountNavigationHeaderLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr, defStyleRes), InternalAccountsListener,
    OnChangeAccountListener {

    /**
     * Built by the generated DaggerAccountNavigationHeaderLayout_BinderComponent in
     * onFinishInflate, with CommonComponent as its dependency, to fill accountManager.
     */
    @ActivityScope
    @Component(dependencies = [CommonComponent::class])
    interface BinderComponent {

        fun inject(view: AccountNavigationHeaderLayout)
    }

    @Inject
    lateinit var accountManager: AccountManager

    /**
     * Cleared and refilled on each update and handed to both the header and the adapter, so they
     * read the same contents; its size decides whether the arrow is shown.
     */
    private val accounts = mutableListOf<Account>()
    lateinit var adapter: AccountsNavigationAdapter
        private set
    private lateinit var navigationHeader: NavigationHeader
    private lateinit var accountsRView: RecyclerView
    /**
     * Holds the running account query; a non-null value that is not yet disposed means a result is
     * still due.
     */
    private var accountDisposable: Disposable? = null
    private var pendingAccountUpdate = false
    private val analytics = Holder.get(CommonComponent::class.java).analytics()
    var dmAccountsListener: DMAccountListener? = null
    var onChangeAccountListener: OnChangeAccountListener? = null
    /**
     * Set on each onAccountUpdate: true only if the preference is on and type is MAIL.
     */
    private var isDelegatedShareMailboxSupported: Boolean = false
    /**
     * Read by onAccountUpdate and by clicks on the account row, so setApplicationType must run
     * before either, or the lateinit access throws.
     */
    private lateinit var type: ApplicationType

    override fun onFinishInflate() {
        // Injection runs first because accountManager is used later by onAccountUpdate and the
        // listener methods.
        DaggerAccountNavigationHeaderLayout_BinderComponent
            .builder()
            .commonComponent(Holder[CommonComponent::class])
            .build().inject(this)
        super.onFinishInflate()
        initView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A query that was still running when the view was detached is started again.
        if (pendingAccountUpdate) {
            pendingAccountUpdate = false
            onAccountUpdate()
        }
    }

    /**
     * Only a query that has not finished is marked pending; a completed one needs no restart.
     */
    override fun onDetachedFromWindow() {
        accountDisposable?.let {
            if (!it.isDisposed) {
                pendingAccountUpdate = true
                it.dispose()
            }
        }
        super.onDetachedFromWindow()
    }

    private fun initView() {
        navigationHeader = findViewById(R.id.navigation_header_container)
        adapter = AccountsNavigationAdapter(this)
        accountsRView = findViewById(R.id.accounts_recyclerview)
        accountsRView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        accountsRView.addItemDecoration(
            AccountsListDividerItemDecorator(
                ContextCompat.getDrawable(context, R.drawable.picker_divider)
            )
        )
        accountsRView.adapter = adapter
    }

    fun onAccountUpdate() {
        // Disposing the previous query first means only the latest request can reach
        // updateNavigationHeader.
        accountDisposable?.dispose()
        isDelegatedShareMailboxSupported =
            Holder.get(CommonComponent::class.java).preferences().isDelegatedSharedMailboxSupported && type == ApplicationType.MAIL
        // A result of -1 means no account is stored; the method returns with the old query already
        // disposed and the header left as it was.
        val lastSelectedAccountId = accountManager.getLastSelectedAccountId(type != ApplicationType.MAIL)
        if (lastSelectedAccountId == -1L) {
            L.d("Primary account is null, must go to config")
            return
        }
        // Runs on the IO thread. If the stored id is missing from the list, the default account is
        // used instead. For example, a stored id of 7 with ids [3, 5] falls back to
        // getDefaultAccount().
        accountDisposable = accountManager
            .getAccountsWithProperName(isDelegatedShareMailboxSupported)
            .map { accounts ->
                val account = accounts.firstOrNull { it.id == lastSelectedAccountId }
                    ?: accountManager.getDefaultAccount()
                Pair(accounts, account)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The listener fires only when the header already had a selection that differs, so
                // the first load does not report a change.
                if (navigationHeader.hasSelectedAccount() && !navigationHeader.isSelectedAccount(it.second)) {
                    onChangeAccountListener?.onChangeAccount(it.second)
                }
                updateNavigationHeader(it.first, it.second)
            }, { L.e(it) })
    }

    private fun updateNavigationHeader(
        accounts: List<Account>,
        selectedAccount: Account
    ) {
        this.accounts.clear()
        this.accounts.addAll(accounts)
        navigationHeader.setupAccounts(this.accounts, selectedAccount)
        when {
            // With zero or one account and no delegated support, the arrow is hidden and no click
            // listener is set here.
            this.accounts.size <= 1 && !isDelegatedShareMailboxSupported -> navigationHeader.hideArrowIcon()
            else -> {
                navigationHeader.updateArrowIcon(accountsRView.visibility == View.GONE)
                // Each click toggles the list: if it is gone it is shown, and otherwise it is
                // hidden.
                navigationHeader.setOnAccountLayoutClickListener {
                    updateAccountsView(showAccountsView = accountsRView.visibility == View.GONE)
                }
            }
        }
        updateAccounts(selectedAccount)
    }

    fun setApplicationType(type: ApplicationType) {
        this.type = type
    }

    override fun onAccountSettingsClicked(account: Account) {
        dmAccountsListener?.onAccountSettingsClicked(account)
    }

    override fun onAddAccountClicked() {
        dmAccountsListener?.onAddAccountClicked()
    }

    /**
     * Called by the adapter, which receives this view in initView. It saves the choice, collapses
     * the list, resets the arrow to collapsed and then forwards the change outward.
     */
    override fun onChangeAccount(
        account: Account
    ) {
        saveAccountToPref(account)
        updateAccounts(account)
        accountsRView.visibility = View.GONE
        navigationHeader.selectAccount(account)
        navigationHeader.updateArrowIcon(true)
        onChangeAccountListener?.onChangeAccount(account)
    }

    /**
     * With delegated support on, a collaborative account updates only the including-collaborative
     * id. Every other case updates both ids.
     */
    private fun saveAccountToPref(account: Account) {
        if (isDelegatedShareMailboxSupported) {
            if (account.isCollaborative) {
                accountManager.setLastUsedAccountIdIncludingCollaborative(account)
            } else {
                accountManager.setLastUsedAccountIdIncludingCollaborative(account)
                accountManager.setLastUsedAccountIdExcludingCollaborative(account)
            }
        } else {
            accountManager.setLastUsedAccountIdIncludingCollaborative(account)
            accountManager.setLastUsedAccountIdExcludingCollaborative(account)
        }
    }

    private fun updateAccounts(selectedAccount: Account) {
        adapter.updateAccounts(accounts, selectedAccount.id, isDelegatedShareMailboxSupported)
    }

    /**
     * Hides the accounts list.
     */
    fun hideAccountsView() {
        updateAccountsView(showAccountsView = false)
    }

    /**
     * Shows or hides the accounts list and updates the arrow icon to match.
     */
    private fun internalShowAccountsView(showAccountsView: Boolean) {
        // The argument is true when the list is hidden, which matches the calls in
        // updateNavigationHeader and onChangeAccount.
        navigationHeader.updateArrowIcon(!showAccountsView)
        accountsRView.visibility = if (showAccountsView) View.VISIBLE else View.GONE
    }

    private fun updateAccountsView(showAccountsView: Boolean) {
        // isDelegatedShareMailboxSupported already requires MAIL, so this is the same test used in
        // updateNavigationHeader.
        val isEmailApplication = isDelegatedShareMailboxSupported && type == ApplicationType.MAIL
        if (accounts.size <= 1 && !isEmailApplication) {
            navigationHeader.hideArrowIcon()
            accountsRView.visibility = View.GONE
        } else {
            internalShowAccountsView(showAccountsView = showAccountsView)
        }
    }

    private val isAccountsShown: Boolean
        get() = accountsRView.visibility != View.GONE
    /**
     * The list counts as shown for any visibility other than GONE, so INVISIBLE is saved as shown.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        savedState.isAccountsShown = isAccountsShown
        savedState.isAccountsListExpanded = adapter.isExpanded
        return savedState
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // State from another source goes straight to the superclass.
        if (state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }
        super.onRestoreInstanceState(state.superState)
        // Restores through internalShowAccountsView, which skips the account-count check in
        // updateAccountsView.
        internalShowAccountsView(state.isAccountsShown)
        adapter.isExpanded = state.isAccountsListExpanded
    }

    @Suppress("RedundantSetter")
    class SavedState : BaseSavedState {
        var isAccountsShown = false
        var isAccountsListExpanded = false

        constructor(superSate: Parcelable?) : super(superSate)
        /**
         * Fields are read in the same order writeToParcel writes them, shown and then expanded,
         * each as 1 or 0.
         */
        private constructor(src: Parcel) : super(src) {
            isAccountsShown = src.readInt() == 1
            isAccountsListExpanded = src.readInt() == 1
        }

        override fun writeToParcel(
            out: Parcel,
            flags: Int
        ) {
            super.writeToParcel(out, flags)
            out.writeInt(if (isAccountsShown) 1 else 0)
            out.writeInt(if (isAccountsListExpanded) 1 else 0)
        }

        companion object {
            @JvmField
            val CREATOR: Creator<SavedState> = object : Creator<SavedState> {
                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        /**
         * The !! throws at class initialisation if Logger.create returns null.
         */
        private val L = Logger.create(AccountNavigationHeaderLayout::class.java)!!
    }
}
