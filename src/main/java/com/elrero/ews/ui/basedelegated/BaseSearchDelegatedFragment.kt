/*
 * Lets the user pick one recipient from a chips autocomplete field and confirm it with a Done menu
 * action, which passes the chosen address and display name to the subclass's addAccount. The
 * recipient stored in ownerEmail.currentRecipient is the shared state. Recipient callbacks, text
 * edits, the end icon and state restore all set or read it, and each then refreshes the Done item
 * through updateDoneMenuItemState. The views are looked up with requireView, so they can be read
 * only while the fragment has a view.
 */
package com.elrero.ews.ui.basedelegated

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.android.emailcommon.Rfc822TokenizerEmailPlus
import com.android.ex.chips.RecipientEntry
import com.google.android.material.textfield.TextInputLayout
import com.elrero.androidcommon.architecture.BasePermissionFragmentSupport
import com.elrero.androidcommon.di.CommonComponent
import com.elrero.androidcommon.di.Holder
import com.elrero.chips.ChipsAdapter
import com.elrero.colorselector.ColorsSelector
import com.elrero.core.R
import com.elrero.logger.Logger
import com.elrero.search.DaggerSearchComponent
import com.elrero.search.SearchResultModule
import com.elrero.util.KeyboardUtil
import com.elrero.util.later

abstract class BaseSearchDelegatedFragment :
    BasePermissionFragmentSupport(),
    AddDelegatedAutoCompleteView.RecipientAddedListener, TextWatcher, DoneMenuItemView {

    private var doneMenuItem: MenuItem? = null

    protected abstract val defaultAccountEmailAddress: String

    /**
     * The adapter is created with the fragment context and injected before it is returned. That
     * injection reads defaultAccountEmailAddress, so a subclass must have that value ready by the
     * first access, which happens in onViewCreated through initEmailInput.
     */
    protected val adapter: ChipsAdapter by later {
        ChipsAdapter(requireContext()).also {
            injectAdapter(it)
        }
    }
    protected val colorSelector by later { requireView().requireViewById<ColorsSelector>(R.id.colorSelector) }
    protected val progress by later { requireView().requireViewById<View>(R.id.progress) }
    protected val ownerEmail by later { requireView().requireViewById<AddDelegatedAutoCompleteView>(R.id.ownerEmail) }
    protected val ownerEmailLayout by later { requireView().requireViewById<TextInputLayout>(R.id.ownerEmailLayout) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.add_delegated_fragment, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        initEmailInput()
        colorSelector.selectDefaultColor()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // onViewStateRestored reads the recipient and the error shown under the field back with
        // the same two keys.
        outState.putParcelable(RECIPIENT_KEY, ownerEmail.currentRecipient)
        outState.putCharSequence(ERROR_KEY, ownerEmailLayout.error)
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // On a fresh start the bundle is null, so the recipient becomes null and
        // updateDoneMenuItemState clears the entry. The error is restored only after that call,
        // because clearEntry sets the error to null.
        ownerEmail.currentRecipient = savedInstanceState?.getParcelable(RECIPIENT_KEY)
        updateDoneMenuItemState()
        ownerEmailLayout.error = savedInstanceState?.getCharSequence(ERROR_KEY, null)
    }

    private fun initEmailInput() {
        ownerEmail.setAdapter(adapter)
        ownerEmail.setTokenizer(Rfc822TokenizerEmailPlus())
        adapter.setAllDomainSafe()

        ownerEmail.setRecipientEntryItemListener(this)
        // Emptying the text here fires onTextChanged with no recipient, which sets GAL search back
        // on.
        ownerEmailLayout.setEndIconOnClickListener {
            ownerEmail.currentRecipient = null
            disableDoneMenuItem()
            ownerEmail.setText("")
        }

        KeyboardUtil.showSoftKeyboard(ownerEmail)
        ownerEmail.addTextChangedListener(this)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
    }

    private fun clearEntry() {
        ownerEmailLayout.error = null
        ownerEmail.currentRecipient = null
        disableDoneMenuItem()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.add_delegated_menu, menu)
        // doneMenuItem stays null until the menu exists, which is why enable and disable use safe
        // calls. The update that follows syncs the new item with any recipient already chosen.
        doneMenuItem = menu.findItem(R.id.done)
        updateDoneMenuItemState()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.done) {
            done()
        }
        // The return value comes from super even when Done was handled.
        return super.onOptionsItemSelected(item)
    }

    override fun close() {
        Toast.makeText(activity, R.string.calendar_added, Toast.LENGTH_SHORT).show()
        activity?.onBackPressed()
    }

    override fun showError(str: String) {
        ownerEmailLayout.error = str
        KeyboardUtil.showSoftKeyboard(ownerEmail)
    }

    override fun showProgress() {
        progress.isVisible = true
        KeyboardUtil.hideKeyboard(ownerEmail)
    }

    override fun hideProgress() {
        progress.isGone = true
    }

    /**
     * With no recipient this also erases any error message, not only the Done state.
     */
    protected fun updateDoneMenuItemState() {
        if (ownerEmail.currentRecipient == null) {
            clearEntry()
        } else {
            enableDoneMenuItem()
        }
    }

    override fun enableDoneMenuItem() {
        doneMenuItem?.isEnabled = true
        doneMenuItem?.setIcon(R.drawable.ic_done_enabled_24)
    }

    override fun disableDoneMenuItem() {
        doneMenuItem?.isEnabled = false
        // The disabled state removes the icon instead of swapping in another drawable.
        doneMenuItem?.icon = null
    }

    private fun done() {
        KeyboardUtil.hideKeyboard(ownerEmail)
        val currentRecipient = ownerEmail.currentRecipient
        currentRecipient?.destination?.let { email ->
            val name = currentRecipient.displayName ?: email
            addAccount(email, name)
        }
    }

    private fun injectAdapter(adapter: ChipsAdapter) {
        DaggerSearchComponent
            .builder()
            .commonComponent(Holder.get(CommonComponent::class.java))
            .searchResultModule(SearchResultModule(defaultAccountEmailAddress, adapter, false))
            .build()
            .inject(adapter)
    }

    override fun onRecipientAdded(entry: RecipientEntry?) {
        ownerEmail.currentRecipient = entry
        updateDoneMenuItemState()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // nop
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // While a recipient is selected, typed input is reverted to the recipient's address
        if (ownerEmail.currentRecipient != null) {
            // count > before means text was inserted. Typing one character gives before 0 and
            // count 1. The setText below fires this method again: the old text was the address
            // plus one character (n+1) and is replaced by n characters, so count < before and the
            // reset does not repeat. Deletions fall through and leave the edited text in place.
            if (count > before) {
                adapter.setGalSearchOff(true)
                ownerEmail.setText(ownerEmail.currentRecipient?.destination)
                ownerEmail.setSelection(ownerEmail.text.length)
            }
        } else {
            adapter.setGalSearchOff(false)
        }

        // This runs for every change, including the nested one from setText, so the Done state
        // follows currentRecipient and not the field's text.
        updateDoneMenuItemState()
    }

    override fun afterTextChanged(s: Editable?) {
        // nop
    }

    /**
     * Receives the confirmed address and a name that falls back to that address, so neither is
     * null.
     */
    protected abstract fun addAccount(email: String, name: String)

    companion object {
        private val logger = Logger.create(BaseSearchDelegatedFragment::class.java)

        const val RECIPIENT_KEY = "recipient_key"
        const val ERROR_KEY = "error_key"
    }
}
