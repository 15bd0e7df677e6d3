/*
 * A base settings dialog for one delegated component. Its toolbar closes the dialog and its remove
 * button asks for confirmation. Confirming runs the subclass's removeDelegatedComponent, with the
 * message text from getDeleteMessageRes. Views are looked up lazily through requireView, so they
 * must only be used after the view exists. The remove button appears once
 * setDelegatedComponentInfo has run. showProgress and hideProgress toggle a progress view.
 */
package com.elrero.ews.ui.basedelegated

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import com.elrero.core.R
import com.elrero.dialog.BaseColorsSettingsScreenDialog
import com.elrero.ui.SimpleDialogSpec
import com.elrero.ui.registerDialogCallbacks
import com.elrero.ui.showSimpleDialog
import com.elrero.util.KeyboardUtil
import com.elrero.util.later

abstract class BaseDelegatedSettingsDialog(@LayoutRes id: Int) : BaseColorsSettingsScreenDialog(id),
    BaseDelegatedSettingsComponentContract {

    private val toolbar by later { requireView().requireViewById<Toolbar>(R.id.toolbar) }
    /**
     * Found with findViewById, so the result may be null; a layout without this field still works,
     * and showProgress then skips hiding the keyboard.
     */
    private val ownerEmail: EditText? by later { requireView().findViewById<EditText>(R.id.ownerEmail) }
    private val progress by later { requireView().requireViewById<View>(R.id.progress) }
    private val removeView by later { requireView().requireViewById<View>(R.id.removeView) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.setNavigationOnClickListener { dismiss() }

        // Listens for results under the same tag the remove prompt is shown with.
        registerDialogCallbacks()

        removeView.setOnClickListener {
            showSimpleDialog(DIALOG_REMOVE_ENTITY) {
                title(R.string.are_you_sure)
                message(getDeleteMessageRes())
                positiveButton(R.string.remove)
                negativeButton(R.string.cancel)
            }
        }
    }

    private fun registerDialogCallbacks() {
        registerDialogCallbacks(DIALOG_REMOVE_ENTITY) { event, _ ->
            when (event) {
                // Only the positive button removes anything; cancel and other events do nothing.
                SimpleDialogSpec.Event.OnPositive -> removeDelegatedComponent()
                else -> { }
            }
        }
    }

    override fun setDelegatedComponentInfo(name: String, email: String, color: Int) {
        super.setDelegatedComponentInfo(name, email, color)
        // The remove button is shown only once component info has been set.
        removeView.visibility = View.VISIBLE
    }

    @StringRes
    protected abstract fun getDeleteMessageRes(): Int

    override fun showProgress() {
        progress.visibility = View.VISIBLE
        ownerEmail?.let { KeyboardUtil.hideKeyboard(it) }
    }

    override fun hideProgress() {
        progress.visibility = View.GONE
    }

    abstract fun removeDelegatedComponent()

    companion object {
        private const val DIALOG_REMOVE_ENTITY = "DIALOG_REMOVE_ENTITY"
    }
}
