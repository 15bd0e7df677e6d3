/*
 * Checked exception built from either a message or a wrapped cause.
 */
package com.elrero.core.security.keystore;

public class MiKeyStoreException extends Exception {

	public MiKeyStoreException(Throwable throwable) {
		initCause(throwable);
	}

	public MiKeyStoreException(String message) {
		super(message);
	}

}
