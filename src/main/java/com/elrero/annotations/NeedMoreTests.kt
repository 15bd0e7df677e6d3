package com.elrero.annotations

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * This annotation is being used for those functions that require an automated test to cover the code that is inside of
 * the function body. Once the implemented functionality is completely covered with automated tests(unit and/or integration)
 * then annotation must be deleted.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.SOURCE)
annotation class NeedMoreTests
