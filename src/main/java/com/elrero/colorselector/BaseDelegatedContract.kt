/*
 * Declares the view contract for showing or hiding progress, reporting an error message, and
 * closing.
 */
package com.elrero.colorselector

interface BaseDelegatedContract {
  interface View {
    fun showProgress()
    fun hideProgress()
    fun showError(message: String)
    fun close()
  }
}
