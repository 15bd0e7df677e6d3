package com.elrero.delegated.add

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.android.mi.email.R
import com.elrero.core.R as CoreR
import com.elrero.ews.ui.basedelegated.BaseSearchDelegatedFragment
import dagger.android.HasAndroidInjector

/**
 * Fragment for displaying delegated mailbox page that has search address field
 * and color picker for choosing delegated mailbox account color.
 * */
class AddDelegatedMailboxFragment : BaseSearchDelegatedFragment() {

    private val viewModel: AddDelegatedMailboxViewModel by viewModels()

    override fun addAccount(email: String, name: String) {
        showProgressBar()
        viewModel.addMailboxAccount(requireContext(), email, name, colorSelector.checkedColor)
    }

    /**
     * Get default address for delegated mailbox.
     * */
    override val defaultAccountEmailAddress: String
        get() = viewModel.getDefaultAccountEmailAddress()

    // Inject the view model's dependencies through the application's injector.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws unless the Application implements HasAndroidInjector. Reading viewModel
        // here creates the lazy ViewModel. After recreation this injects the retained instance
        // again.
        context.applicationContext.let {
            (it as HasAndroidInjector).androidInjector().inject(viewModel)
        }
    }

    /**
     * This re-enables Done after an error so the user can retry.
     */
    override fun showError(str: String) {
        super.showError(str)
        hideProgress()
        enableDoneMenuItem()
    }

    /**
     * Called immediately after [.onCreateView]
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created.  The fragment's
     * view hierarchy is not however attached to its parent at this point.
     * @param view The View returned by [.onCreateView].
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set default color of Delegated Mailbox account that user is adding. Color selector.
        colorSelector.checkedColor = ContextCompat.getColor(requireContext(),
                R.color.selector_color_9)
        updateHintForUser()
        // Populate result of add action for Collaborative Mailbox account.
        viewModel.responses.observe(viewLifecycleOwner) { result ->
            hideProgress()
            when (result) {
                AddDMResult.SuccessAddCollaborativeMailbox -> {
                    Toast.makeText(context, CoreR.string.mailbox_added_msg, Toast.LENGTH_SHORT).show()
                    activity?.finish()
                }
                AddDMResult.SuccessAddDMAndDC -> {
                    // finish() only schedules closing, so context is still usable and both toasts
                    // still show.
                    activity?.finish()
                    Toast.makeText(context, CoreR.string.mailbox_added_msg, Toast.LENGTH_SHORT).show()
                    Toast.makeText(context, CoreR.string.calendar_added, Toast.LENGTH_SHORT).show()
                }
                AddDMResult.ErrorAlreadyAddedDelegatedMailbox -> {
                    showError(getString(R.string.delegated_mailbox_already_added_error))
                }
                AddDMResult.ErrorAlreadyAddedSharedMailbox -> {
                    showError(getString(R.string.shared_mailbox_already_added_error))
                }
                AddDMResult.ErrorAddOwnMailbox -> {
                    showError(getString(R.string.mailbox_add_own_error))
                }
                AddDMResult.ErrorAccess -> {
                    showError(getString(R.string.mailbox_add_access_error))
                }
                AddDMResult.ErrorNetworkProblems -> {
                    // A network error shows a toast instead of showError. Done is recomputed here
                    // rather than re-enabled unconditionally.
                    Toast.makeText(context, CoreR.string.status_network_error, Toast.LENGTH_SHORT).show()
                    updateDoneMenuItemState()
                }
                else -> {
                }
            }
        }
    }

    private fun showProgressBar() {
        showProgress()
        disableDoneMenuItem()
    }

    private fun updateHintForUser() {
        (view?.findViewById<View>(R.id.tvHint) as TextView)
                .setText(getString(CoreR.string.add_collaborative_mailbox_hint))
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment.
         * @return A new instance of fragment AddDelegatedMailboxFragment.
         */
        @JvmStatic
        fun newInstance(): AddDelegatedMailboxFragment {
            return AddDelegatedMailboxFragment()
        }
    }
}
