package com.android.emailcommon.provider;

/** Thrown when the email provider gives no cursor or fails a batch. */
public class ProviderUnavailableException extends RuntimeException {
    public ProviderUnavailableException() {
    }

    public ProviderUnavailableException(Throwable cause) {
        super(cause);
    }
}
