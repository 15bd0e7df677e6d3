package com.elrero.ews.exception

/** The user has no (more) access to the shared mailbox. */
class SharedPermissionsException : Exception()
