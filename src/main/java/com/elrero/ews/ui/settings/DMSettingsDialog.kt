/*
 * Shows the settings dialog for one delegated mailbox account. The account is passed in the
 * fragment arguments and read back on attach, and Dagger injects the view model factory at the
 * same point. Once the view exists, the dialog shows the account's name, email and color, relabels
 * the remove button and sets the toolbar title. Removal runs the suspend delete in the lifecycle
 * scope and then closes the dialog. Color changes go straight to the view model, while toolbar
 * navigation and a released back key close the hosting activity.
 */
package com.elrero.ews.ui.settings

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.android.emailcommon.provider.Account
import com.google.android.material.button.MaterialButton
import com.elrero.core.R
import com.elrero.dialog.showDialogIfNeeded
import com.elrero.ews.ui.basedelegated.BaseDelegatedSettingsDialog
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject
import kotlinx.coroutines.launch

class DMSettingsDialog : BaseDelegatedSettingsDialog(R.layout.dialog_settings_component) {
    /**
     * Set in onAttach, so reading it before the fragment attaches throws.
     */
    private lateinit var account: Account

    @Inject
    lateinit var factory: DMSettingsViewModelFactory
    /**
     * Built lazily on first access, which happens after onAttach has injected factory.
     */
    private val viewModel: DMSettingsViewModel by viewModels { factory }

    override fun getDeleteMessageRes() = R.string.folders_and_messages_will_be_deleted

    companion object {
        private const val DIALOG_TAG = "settings_delegated_mailbox"
        private const val DELEGATED_MAILBOX_ACCOUNT = "DELEGATED_MAILBOX_ACCOUNT"

        @JvmStatic
        fun show(activity: AppCompatActivity, account: Account) {
            activity.showDialogIfNeeded(DIALOG_TAG) { newInstance(account) }
        }

        fun newInstance(account: Account) = DMSettingsDialog().apply {
            // The arguments bundle is kept when the system recreates the fragment, so onAttach can
            // read the account back from it.
            arguments = bundleOf(DELEGATED_MAILBOX_ACCOUNT to account)
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so factory is set before anything can touch
        // viewModel.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // Throws IllegalArgumentException when the dialog was built without newInstance and so has
        // no account argument.
        account = requireNotNull(arguments?.getParcelable(DELEGATED_MAILBOX_ACCOUNT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setDelegatedComponentInfo(
            name = account.displayName, email = account.emailAddress,
            color = account.color
        )

        view.requireViewById<MaterialButton>(R.id.removeView)
            .setText(R.string.remove_mailbox)

        view.requireViewById<Toolbar>(R.id.toolbar).apply {
            setTitle(R.string.mailbox_settings)
            // Closes the dialog and also finishes the host activity, so the whole settings screen
            // goes away.
            setNavigationOnClickListener {
                dismiss()
                activity?.finish()
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // Releasing the back key closes the hosting activity
        dialog.setOnKeyListener { _: DialogInterface?, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                // Returning true consumes the key release, so the dialog's default back handling
                // does not run as well.
                activity?.finish()
                true
            } else {
                // Other keys, and the back key's press-down, fall through to default handling.
                false
            }
        }
        return dialog
    }

    override fun removeDelegatedComponent() {
        // The coroutine is cancelled if the fragment's lifecycle is destroyed first, and then
        // dismiss and finish are skipped.
        lifecycleScope.launch {
            viewModel.deleteCollaborativeMailbox(requireContext(), account)
            // Runs only after the delete returns, and is skipped if it throws.
            dismiss()
            activity?.finish()
        }
    }

    override fun updateColor(color: Int) {
        viewModel.updateAccountColor(requireContext(), account, color)
    }
}
