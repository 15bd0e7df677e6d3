package com.android.email.mail;

/**
 * The connection a Store reaches its server through; each protocol's store supplies its own.
 */
public interface Transport {
}
