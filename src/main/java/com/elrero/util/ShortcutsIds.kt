/*
 * Contract that exposes shortcut entries, each pairing a string with a class.
 */
package com.elrero.util

interface ShortcutsIds {
    val shortcutsList: List<Pair<String, Class<*>>>
}
