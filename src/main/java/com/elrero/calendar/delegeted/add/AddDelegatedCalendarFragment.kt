/*
 * Screen for adding a delegated calendar by owner email, built on the shared search-delegated
 * base. Its host activity's component injects it. It forwards create, destroy, save and restore
 * events to the injected presenter and gives it the view while shown. It also passes the entered
 * email and name, with the checked color, to the presenter's addAccount.
 */
package com.elrero.calendar.delegeted.add

import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.elrero.calendar.R
import com.elrero.core.account.AccountManager
import com.elrero.ews.ui.basedelegated.BaseSearchDelegatedFragment
import com.elrero.logger.Logger
import javax.inject.Inject

class AddDelegatedCalendarFragment : BaseSearchDelegatedFragment(),
    AddDelegatedCalendarContract.View {

  @Inject lateinit var accountManager: AccountManager

  @Inject lateinit var injectedPresenter: AddDelegatedCalendarContract.Presenter

  /**
   * Injection must run before onCreate reads the presenter; a host without the provider leaves the
   * lateinit fields unset, and onCreate would then throw.
   */
  override fun onAttach(context: Context) {
    if (context is AddDelegatedCalendarComponentProvider) {
      context.addDelegatedCalendarComponent.inject(this)
    }
    super.onAttach(context)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    injectedPresenter.onCreated()
  }

  override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
    // The presenter gets the view on creation and on every resume, and drops it on pause and again
    // when the view is destroyed.
    injectedPresenter.takeView(this)
    super.onViewCreated(view, savedInstanceState)
    colorSelector.checkedColor =
        ContextCompat.getColor(requireContext(), R.color.selector_color_9)
  }

  override fun onResume() {
    super.onResume()
    injectedPresenter.takeView(this)
  }

  override fun onPause() {
    injectedPresenter.dropView()
    super.onPause()
  }

  override fun onDestroyView() {
    injectedPresenter.dropView()
    super.onDestroyView()
  }

  override fun onDestroy() {
    super.onDestroy()
    injectedPresenter.onDestroyed()
  }

  /**
   * The owner field's recipient and error text go under this class's keys before the base class
   * and the presenter save their own state.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    outState.putParcelable(RECIPIENT_KEY, ownerEmail.currentRecipient)
    outState.putCharSequence(ERROR_KEY, ownerEmailLayout.error)
    super.onSaveInstanceState(outState)
    injectedPresenter.onSaveState(outState)
  }

  override fun onViewStateRestored(savedInstanceState: Bundle?) {
    super.onViewStateRestored(savedInstanceState)
    injectedPresenter.onRestoreState(savedInstanceState)
  }

  override fun addAccount(email: String, name: String) {
    // Uses the color checked at submit time: selector_color_9 unless the user picked another.
    injectedPresenter.addAccount(email, name, colorSelector.checkedColor)
  }

  override val defaultAccountEmailAddress: String
    get() = accountManager.defaultAccount.mEmailAddress

  companion object {
    @JvmStatic
    fun newInstance(): AddDelegatedCalendarFragment {
      return AddDelegatedCalendarFragment()
    }

    const val RECIPIENT_KEY = "recipient_key"
    const val ERROR_KEY = "error_key"

    private val L =
        Logger.create(AddDelegatedCalendarFragment::class.java)
  }
}
