package com.android.exchange;

import java.io.IOException;

/** The server refused the account's credentials (HTTP 401). */
public class EasAuthenticationException extends IOException {
}
