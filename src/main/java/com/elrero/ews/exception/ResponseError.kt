package com.elrero.ews.exception

import microsoft.exchange.webservices.data.core.enumeration.misc.error.ServiceError

/** The EWS error codes, by the names the server sends. */
typealias ResponseError = ServiceError
