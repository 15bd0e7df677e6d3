package com.android.emailcommon.mail

/**
 * Exception thrown when a problem occurs trying to read/write a message not suitable in any way.
 */
class MessageInvalidException : MessagingException {

    /**
     * The forms without an explicit type use exception type 21.
     */
    constructor(message: String) : super(21, message)

    constructor(exceptionType: Int, message: String) : super(exceptionType, message)

    constructor(message: String, throwable: Throwable) : super(
        21, message, throwable)
}
