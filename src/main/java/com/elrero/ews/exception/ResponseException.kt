package com.elrero.ews.exception

/** An EWS error response, told by its [error] code. */
class ResponseException(val error: ResponseError, cause: Throwable) : Exception(error.name, cause)
