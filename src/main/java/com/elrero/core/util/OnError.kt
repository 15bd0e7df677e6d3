package com.elrero.core.util

/**
 * Generic enumeration used to indicate what to do if error happens during processing
 */
enum class OnError {
    /** Default value. If exception is thrown, it will be re-thrown and processing will be terminated */
    Throw,

    /** If exception is happening, ignore it and continue */
    Ignore
}
