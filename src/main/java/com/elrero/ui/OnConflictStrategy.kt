/*
 * Three conflict strategies; Args uses KeepOld unless told otherwise.
 */
package com.elrero.ui

@Suppress("EnumEntryName")
enum class OnConflictStrategy { KeepOld, KeepBoth, Replace }
