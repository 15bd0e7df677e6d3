/*
 * Holds the folder class string that marks ordinary mail folders.
 */
package com.elrero.ews.utils

object FolderClassConstants {
    const val IPF_NOTE = "IPF.Note"
}
