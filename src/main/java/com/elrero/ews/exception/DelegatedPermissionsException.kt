package com.elrero.ews.exception

/** The user has no (more) access to the delegated mailbox. */
class DelegatedPermissionsException : Exception()
