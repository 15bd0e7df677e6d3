/*
 * Marker interface with no members; implementers share only the type.
 */
package com.android.ex.chips;

public interface SearchResultItem {
}
