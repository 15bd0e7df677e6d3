/*
 * Backs a RecyclerView navigation list of mail accounts. updateAccounts filters and sorts the
 * accounts, then updateIndexes turns the per-kind counts into positions for the expand/collapse
 * button, the section headers and the add button. getItemCount, getItemViewType and
 * onBindViewHolder all read that IndexesCache to lay out the rows. While collapsed, main accounts
 * past the fourth are hidden, and toggling the button recomputes the cache and notifies the
 * inserted or removed range. Row clicks go from the view holders to the adapter, which passes them
 * to the listener it was built with.
 */
package com.elrero.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.emailcommon.provider.Account
import com.android.emailcommon.provider.AccountKind
import com.android.emailcommon.widgets.LetterImageView
import com.elrero.core.R
import com.elrero.core.account.AccountUtils
import com.elrero.util.AccountsUIComparator
import kotlinx.android.extensions.LayoutContainer

/**
 * The adapter is its own InternalAccountsListener, so view holders hold only the adapter, and each
 * callback is passed unchanged to listener.
 */
class AccountsNavigationAdapter(private val listener: InternalAccountsListener)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>(), InternalAccountsListener, OnExpandCollapseClickListener {
    private var allAccounts: List<Account> = emptyList()
    private var selectedAccountId: Long = -1L
    private var areCollaborativeDisplayed = false
    /**
     * Read only when indexes are recomputed and when the button is bound, so assigning it has no
     * effect on layout until updateIndexes runs again.
     */
    var isExpanded = false
    /**
     * Starts with every marker at -1 and both counts at zero, so getItemCount returns 0 until the
     * first updateAccounts.
     */
    private var indexesCache = IndexesCache()

    fun updateAccounts(accounts: List<Account>, selectedAccountId: Long, shouldDisplayCollaborative: Boolean) {
        val oldList = this.allAccounts
        this.selectedAccountId = selectedAccountId
        this.areCollaborativeDisplayed = shouldDisplayCollaborative
        this.allAccounts = accounts.removeCollaborativeIfNeeded(shouldDisplayCollaborative)
                .sortedWith(AccountsUIComparator())
        // The expanded state is chosen only when the previous list was empty, so later updates
        // keep the user's toggle; for example, three main accounts start expanded and six start
        // collapsed.
        if (oldList.isEmpty()) {
            val nonCollaborativeCount = this.allAccounts.count { account -> account.isNonCollaborative }
            isExpanded = nonCollaborativeCount <= COLLAPSED_ACCOUNTS_LIST_SIZE
        }
        // Indexes must be rebuilt before notifyDataSetChanged, because the RecyclerView then asks
        // again for the count and view types, and both are read from indexesCache.
        updateIndexes()
        notifyDataSetChanged()

    }

    fun getAccounts() = allAccounts

    override fun onChangeAccount(account: Account) = listener.onChangeAccount(account)
    override fun onAccountSettingsClicked(account: Account) = listener.onAccountSettingsClicked(account)
    override fun onAddAccountClicked() = listener.onAddAccountClicked()

    // Recomputes the adapter positions of the expand/collapse button, headers and add button
    private fun updateIndexes() {
        // The position maths treats allAccounts as main accounts first, then shared, then
        // delegated. Example, collapsed with 6 main, 2 shared and 1 delegated: visible 4, hidden
        // 2, button at 4, offset 5, shared header 5, delegated header 8, add button 10.
        val nonCollaborativeCount = allAccounts.count { account -> account.kind == AccountKind.Main }
        val sharedCount = allAccounts.count { account -> account.kind == AccountKind.Shared }
        val delegatedCount = allAccounts.count { account -> account.kind == AccountKind.Delegated }
        val isSharedMailboxDisplayed = sharedCount > 0
        val isDelegatedMailboxDisplayed = delegatedCount > 0
        val isExpandCollapseButtonDisplayed = nonCollaborativeCount > COLLAPSED_ACCOUNTS_LIST_SIZE
        // The button appears only with more than four main accounts, and only then can any be
        // hidden.
        val nonCollaborativeVisibleCount = if (isExpandCollapseButtonDisplayed && !isExpanded) COLLAPSED_ACCOUNTS_LIST_SIZE else nonCollaborativeCount
        val hiddenMainCount = nonCollaborativeCount - nonCollaborativeVisibleCount
        val offset = nonCollaborativeVisibleCount + (if (isExpandCollapseButtonDisplayed) 1 else 0)
        val sharedBlockSize = if (isSharedMailboxDisplayed) sharedCount + 1 else 0
        val sharedHeaderIndex = if (isSharedMailboxDisplayed) offset else -1
        val delegatedBlockSize = if (isDelegatedMailboxDisplayed) delegatedCount + 1 else 0
        val delegatedHeaderIndex = if (isDelegatedMailboxDisplayed) offset + sharedBlockSize else -1
        // The add button follows every section whenever collaborative display is on, even if no
        // shared or delegated accounts exist.
        val addCollaborativeMailboxButtonIndex = if (areCollaborativeDisplayed) offset + sharedBlockSize + delegatedBlockSize else -1
        indexesCache = IndexesCache(if (isExpandCollapseButtonDisplayed) nonCollaborativeVisibleCount else -1,
                sharedHeaderIndex,
                delegatedHeaderIndex,
                addCollaborativeMailboxButtonIndex,
                nonCollaborativeCount,
                hiddenMainCount)
    }

    override fun onExpandCollapseClicked() {
        isExpanded = !isExpanded
        // The button's old index, taken before updateIndexes moves it, is notified so that it
        // rebinds with its new label.
        notifyItemChanged(indexesCache.expandCollapseButton)
        updateIndexes()
        if (isExpanded) {
            // With six main accounts this inserts 2 rows at position 4, the rows that were hidden.
            notifyItemRangeInserted(COLLAPSED_ACCOUNTS_LIST_SIZE, indexesCache.totalMainCount - COLLAPSED_ACCOUNTS_LIST_SIZE)
        } else {
            // hiddenMainCount has just been recomputed for the collapsed state, so it equals the
            // number of rows leaving; with six main accounts that is 2 rows at position 4.
            notifyItemRangeRemoved(COLLAPSED_ACCOUNTS_LIST_SIZE, indexesCache.hiddenMainCount)
        }
    }

    /**
     * Cache entries of -1 never equal a position, so rows that are absent fall through to
     * AccountEntry.
     */
    override fun getItemViewType(position: Int): Int = when (position) {
        indexesCache.expandCollapseButton -> ViewType.ExpandCollapseButton
        indexesCache.addMailboxButton -> ViewType.AddMailboxButton
        indexesCache.sharedHeader -> ViewType.SharedHeader
        indexesCache.delegatedHeader -> ViewType.DelegatedHeader
        else -> ViewType.AccountEntry
    }.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (ViewType.of(viewType)) {
            ViewType.AccountEntry -> AccountEntryVH.newInstance(parent, this)
            ViewType.ExpandCollapseButton -> ExpandCollapseButtonVH.newInstance(parent, this)
            ViewType.SharedHeader -> SharedHeaderVH.newInstance(parent)
            ViewType.DelegatedHeader -> DelegatedHeaderVH.newInstance(parent)
            ViewType.AddMailboxButton -> AddMailboxButtonVH.newInstance(parent, this)
        }
    }

    /**
     * Counts the visible accounts plus one row for each marker present; in the collapsed example,
     * 9 - 2 + 4 = 11.
     */
    override fun getItemCount(): Int {
        var count = allAccounts.size - indexesCache.hiddenMainCount
        if (indexesCache.expandCollapseButton != -1) count++
        if (indexesCache.sharedHeader != -1) count++
        if (indexesCache.delegatedHeader != -1) count++
        if (indexesCache.addMailboxButton != -1) count++
        return count
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AccountEntryVH -> {
                // Converts the adapter position to an index in allAccounts by subtracting each
                // marker row before it, then skipping the hidden main accounts. In the collapsed
                // example, position 9 gives 9 - 3 + 2 = 8, the delegated account.
                var accountPosition = position
                if (indexesCache.expandCollapseButton != -1 && position >= indexesCache.expandCollapseButton) {
                    accountPosition--
                }
                if (indexesCache.sharedHeader != -1 && position >= indexesCache.sharedHeader) {
                    accountPosition--
                }
                if (indexesCache.delegatedHeader != -1 && position >= indexesCache.delegatedHeader) {
                    accountPosition--
                }
                // Rows after the button come after the hidden main accounts in allAccounts;
                // hiddenMainCount is 0 whenever the button is absent, so the -1 marker never
                // counts here.
                if (indexesCache.hiddenMainCount > 0 && position > indexesCache.expandCollapseButton) {
                    accountPosition += indexesCache.hiddenMainCount
                }
                val account = allAccounts[accountPosition]
                holder.bind(account, account.id == selectedAccountId)
            }
            is ExpandCollapseButtonVH -> {
                // The header and add-button holders are not bound, because their content is set at
                // creation.
                holder.bind(indexesCache.totalMainCount, isExpanded)
            }
        }
    }

    class AccountEntryVH(override val containerView: View, val listener: InternalAccountsListener)
        : RecyclerView.ViewHolder(containerView),
                LayoutContainer {

        fun bind(account: Account, isSelected: Boolean) {
            accountEmail.text = account.emailAddress
            accountEmail.setTextColor(ContextCompat.getColor(containerView.context, R.color.accounts_selector_text_color))
            selectedIcon.visibility = if (isSelected) View.VISIBLE else View.GONE
            settingsIcon.visibility = if (account.isCollaborative) View.VISIBLE else View.GONE
            accountLetterIcon.setText(AccountUtils.getAccountAbbreviation(account), account.color)
            // The listeners are set again on every bind, because a recycled holder must report the
            // account it now shows.
            itemView.setOnClickListener {
                listener.onChangeAccount(account)
            }
            settingsIcon.setOnClickListener {
                listener.onAccountSettingsClicked(account)
            }
        }

        companion object {
            fun newInstance(parent: ViewGroup, listener: InternalAccountsListener): AccountEntryVH {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_account_navigation, parent, false)
                return AccountEntryVH(v, listener)
            }
        }

        /**
         * These are looked up once at construction; property initializers run before any bind call
         * even though they are declared after it.
         */
        val accountEmail: TextView = itemView.findViewById(R.id.account_name)
        private val accountLetterIcon: LetterImageView = itemView.findViewById(R.id.account_photo)
        private val selectedIcon: ImageView = itemView.findViewById(R.id.selected_icon)
        private val settingsIcon: ImageView = itemView.findViewById(R.id.settings_icon)
    }

    class ExpandCollapseButtonVH(private val containerView: View, val listener: OnExpandCollapseClickListener) : RecyclerView.ViewHolder(containerView) {

        init {
            // The listener is set once, because the action does not depend on bound data.
            itemView.setOnClickListener { listener.onExpandCollapseClicked() }
        }

        companion object {
            fun newInstance(parent: ViewGroup, listener: OnExpandCollapseClickListener): ExpandCollapseButtonVH {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.view_accounts_footer_expand_collapse, parent, false)
                return ExpandCollapseButtonVH(v, listener)
            }
        }

        private val tvExpand: TextView = containerView.findViewById(R.id.tvExpandAllAccounts)

        fun bind(accountsNumber: Int, isExpanded: Boolean) {
            // The collapsed label receives the total main-account count as a format argument, not
            // only the hidden ones.
            tvExpand.text = if (isExpanded) containerView.context.getString(R.string.collapse)
                            else containerView.context.getString(R.string.expand_all_accounts, accountsNumber)
        }
    }

    class AddMailboxButtonVH(override val containerView: View, val listener: InternalAccountsListener)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        init {
            itemView.setOnClickListener {
                listener.onAddAccountClicked()
            }
        }

        companion object {
            fun newInstance(parent: ViewGroup, listener: InternalAccountsListener): AddMailboxButtonVH {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.delegated_footer_layout, parent, false)
                return AddMailboxButtonVH(v, listener)
            }
        }
    }

    class DelegatedHeaderVH(override val containerView: View)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        companion object {
            fun newInstance(parent: ViewGroup): DelegatedHeaderVH {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.collaborative_mailbox_header_layout, parent, false)
                // The header text is fixed at inflation, so this holder needs no bind step.
                v.findViewById<TextView>(R.id.text).setText(R.string.delegated_mailboxes)
                return DelegatedHeaderVH(v)
            }
        }
    }


    class SharedHeaderVH(override val containerView: View)
        : RecyclerView.ViewHolder(containerView), LayoutContainer {

        companion object {
            fun newInstance(parent: ViewGroup): DelegatedHeaderVH {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.collaborative_mailbox_header_layout, parent, false)
                v.findViewById<TextView>(R.id.text).setText(R.string.shared_mailboxes)
                return DelegatedHeaderVH(v)
            }
        }
    }

    companion object {
        /**
         * This is both the number of main rows shown while collapsed and the threshold above which
         * the button appears.
         */
        const val COLLAPSED_ACCOUNTS_LIST_SIZE = 4
    }
}

/**
 * Returns the receiver itself when collaborative accounts are kept; otherwise it returns a new
 * filtered list.
 */
private fun List<Account>.removeCollaborativeIfNeeded(keepCollaborativeAccounts: Boolean): List<Account> {
    return if (keepCollaborativeAccounts) this else this.filterNot { it.isCollaborative }
}
