/*
 * Main-account mail settings screen that adds only a factory and dependency injection to the base
 * fragment, which does all loading and saving.
 */
package com.android.app.settings.fragment.mail

import android.content.Context
import android.os.Bundle
import com.android.emailcommon.provider.Account
import dagger.android.support.AndroidSupportInjection

/**
 * This class includes Main Account mail settings logic.
 *
 * Set, load and save main account settings.
 */
class MainAccountMailPreferenceFragment: BaseAccountMailPreferenceFragment() {

    companion object {
        /**
         * The account is stored under "keyAccount", the same argument key the delegated fragment
         * uses.
         */
        fun newInstance(account: Account): MainAccountMailPreferenceFragment {
            val fragment = MainAccountMailPreferenceFragment()
            val arguments = Bundle()
            arguments.putParcelable("keyAccount", account)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onAttach(activity: Context) {
        // Injection runs before super.onAttach, as in the delegated fragment.
        AndroidSupportInjection.inject(this)
        super.onAttach(activity)
    }

}
