package com.elrero.ews.ui.basedelegated

/**
 * Progress hooks a delegated settings screen shows around long-running operations.
 */
interface BaseDelegatedSettingsComponentContract {

    /**
     * Provide UI for progress operation
     */
    fun showProgress()

    /**
     * Hide progress after operation
     */
    fun hideProgress()
}
