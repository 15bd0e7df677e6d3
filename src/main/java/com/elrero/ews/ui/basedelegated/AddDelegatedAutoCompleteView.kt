/*
 * A multi-autocomplete text field for picking a recipient, which reports picks and removals to a
 * RecipientAddedListener. The constructor builds a DropdownChipsLayout and registers the view as
 * its own item-click listener. setAdapter hands that layout to the chips adapter. Choosing a
 * dropdown entry writes its destination into the field and reports the entry. Pressing delete
 * while currentRecipient is set reports null instead. The inner InputConnection turns a single
 * soft-keyboard backspace into DEL key events, so dispatchKeyEvent sees it even when the field is
 * empty.
 */
package com.elrero.ews.ui.basedelegated

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnectionWrapper
import android.widget.AdapterView
import android.widget.Filterable
import android.widget.ListAdapter
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import com.android.ex.chips.RecipientEntry
import com.elrero.chips.BaseChipsAdapter
import com.elrero.chips.DropdownChipsLayout
import com.elrero.core.R

class AddDelegatedAutoCompleteView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatMultiAutoCompleteTextView(context, attrs), AdapterView.OnItemClickListener {

    /**
     * Assigned in init and later read by setAdapter, which passes it to the adapter.
     */
    private lateinit var dropdownChipLayout: DropdownChipsLayout

    init {
        setDropdownChipLayouter(
            DropdownChipsLayout(
                LayoutInflater.from(context),
                context,
                context.getColor(R.color.app_primary)
            )
        )
        // Sends dropdown clicks to onItemClick below.
        onItemClickListener = this
    }

    /**
     * The adapter must be a BaseChipsAdapter; any other type, or null, makes the cast throw.
     */
    override fun <T> setAdapter(adapter: T) where T : ListAdapter?, T : Filterable? {
        super.setAdapter(adapter)
        (adapter as BaseChipsAdapter).setDropdownChipLayouter(dropdownChipLayout)
    }

    private fun setDropdownChipLayouter(dropdownChipLayouter: DropdownChipsLayout) {
        dropdownChipLayout = dropdownChipLayouter
    }

    interface RecipientAddedListener {
        fun onRecipientAdded(recipientEntry: RecipientEntry?)
    }

    var recipientEntryItemClickedListener: RecipientAddedListener? = null

    fun setRecipientEntryItemListener(listener: RecipientAddedListener) {
        recipientEntryItemClickedListener = listener
    }

    /**
     * Set by the owner of the view; while it is non-null, a DEL key reports a removal as
     * onRecipientAdded(null).
     */
    var currentRecipient: RecipientEntry? = null

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        when (event.keyCode) {
            // The key action is not checked, so a press that arrives as both down and up reports
            // null for each.
            KeyEvent.KEYCODE_DEL -> if (currentRecipient != null) recipientEntryItemClickedListener?.onRecipientAdded(
                null
            )
        }
        // The key still goes on to normal handling, so text deletion is not blocked.
        return super.dispatchKeyEvent(event)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): android.view.inputmethod.InputConnection? {
        return InputConnection(super.onCreateInputConnection(outAttrs), true)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        /* There is no reason to attempt clicking the item at POSITION_NONE
         * corresponds to some kind of error or edge case (such as a heading). */
        val itemPosition: Int = position
        // Negative positions and separator rows are skipped, so only real rows are read from the
        // adapter.
        if (itemPosition >= 0 && !getAdapter().isSeparator(itemPosition)) {

            val recipientEntry = getAdapter().getItem(itemPosition) as RecipientEntry

            /* This click was not relevant to a contact entry */
            if (recipientEntry.viewType == RecipientEntry.ViewType.GAL_SEPARATOR) {
                return
            }

            val value = recipientEntry.destination
            setText(value)
            setSelection(value.length)
            // Clears any pending IME composition so the keyboard does not write its old composing
            // text over the chosen value.
            clearComposingText()
            recipientEntryItemClickedListener?.onRecipientAdded(recipientEntry)
        }
    }

    /**
     * Replace the default InputConnection implementation in TextView,
     * so that we can detect backspaces being pressed, even if there is
     * no text inside EditText.
     */
    private inner class InputConnection(target: android.view.inputmethod.InputConnection?, mutable: Boolean) :
        InputConnectionWrapper(target, mutable) {
        override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
            // A one-character backward delete is what a keyboard sends for backspace. It is
            // replayed as DEL down then up, and the up event is sent only if the down event
            // succeeded.
            return if (beforeLength == 1 && afterLength == 0) {
                /* BackSpace is pressed */
                sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL))
            } else super.deleteSurroundingText(beforeLength, afterLength)
        }
    }

    /**
     * Narrows the return type so callers can use isSeparator; the same BaseChipsAdapter rule as
     * setAdapter applies.
     */
    override fun getAdapter() = super.getAdapter() as BaseChipsAdapter
}
