/*
 * Declares a message-less IllegalStateException subtype that code can throw and catch by type.
 */
package com.android.email.activity.attachment

class EmptyFileException : IllegalStateException()
