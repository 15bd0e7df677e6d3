/*
 * Immutable value of an organizer's id, address, name and mailbox type.
 */
package com.elrero.ews.repository.model

data class Organizer(
    val id: String,
    val address: String,
    val name: String,
    val mailboxType: String
)
