/*
 * Declares an empty class with no properties, constructor parameters or behavior.
 */
package com.elrero.ews.mail.model

class DelegatedMailboxAccount
