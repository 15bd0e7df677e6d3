/*
 * Merges DMAccountListener and OnChangeAccountListener into one type to implement.
 */
package com.elrero.widget

interface InternalAccountsListener : DMAccountListener, OnChangeAccountListener
