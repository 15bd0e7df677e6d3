/*
 * Shows a settings dialog where the color of one email account can be viewed and changed. The
 * account email comes from the fragment arguments in onAttach. onViewCreated observes the view
 * model's account, asks it to load that email, and fills the base dialog's header with the name,
 * address and color. When the base class reports a picked color through updateColor, the cached
 * account and color go to the view model to be saved.
 */
package com.elrero.calendar.calendar_colors_settings

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.android.emailcommon.provider.Account
import com.elrero.calendar.R
import com.elrero.dialog.BaseColorsSettingsScreenDialog
import com.elrero.dialog.showDialogIfNeeded
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class ColorsSettingsDialog : BaseColorsSettingsScreenDialog(R.layout.dialog_settings_component) {

    @Inject
    lateinit var factory: ColorsSettingsViewModelFactory
    /**
     * Created lazily, so factory is already injected in onAttach before the view model is first
     * read in onViewCreated.
     */
    private val viewModel by viewModels<ColorsSettingsViewModel> { factory }

    private lateinit var accountName: String
    private lateinit var account: Account

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        // A missing email argument throws, so the dialog must be built through newInstance.
        accountName = arguments?.getString(ACCOUNT_EMAIL_EXTRA) ?: throw IllegalArgumentException()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to viewLifecycleOwner, and each emission replaces the cached
        // account and redraws the header.
        viewModel.account.observe(viewLifecycleOwner) {
            account = it
            setDelegatedComponentInfo(account.displayName, account.emailAddress, account.color)
        }
        viewModel.getAccount(accountName)

        view.findViewById<Toolbar>(com.elrero.core.R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }
    }

    /**
     * This depends on the observer having delivered an account first; before that, reading the
     * lateinit account throws.
     */
    override fun updateColor(color: Int) {
        viewModel.updateAccountColor(requireContext(), account, color)
    }

    companion object {
        private const val ACCOUNT_EMAIL_EXTRA = "account_email_extra"
        private const val DIALOG_TAG = "colors_settings_dialog"

        fun newInstance(accountEmail: String) = ColorsSettingsDialog().apply {
            arguments = bundleOf(ACCOUNT_EMAIL_EXTRA to accountEmail)
        }

        @JvmStatic
        fun show(
            activity: AppCompatActivity,
            accountEmail: String
        ) {
            activity.showDialogIfNeeded(DIALOG_TAG) {
                newInstance(accountEmail)
            }
        }
    }

}
