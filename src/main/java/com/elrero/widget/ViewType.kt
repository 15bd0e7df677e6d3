/*
 * Lists the row kinds; of(index) maps an ordinal back to its constant.
 */
package com.elrero.widget

enum class ViewType {
    AccountEntry,
    ExpandCollapseButton,
    SharedHeader,
    DelegatedHeader,
    AddMailboxButton;

    companion object {
        fun of(index: Int): ViewType {
            return values()[index]
        }
    }
}
